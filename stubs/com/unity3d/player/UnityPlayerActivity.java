// Stand-in for Unity's engine class UnityPlayerActivity: on start it becomes
// UnityPlayer.currentActivity, as Unity's engine does; it runs no game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
