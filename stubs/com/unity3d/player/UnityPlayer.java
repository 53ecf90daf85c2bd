// Stand-in for Unity's engine class UnityPlayer: only the static that the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
