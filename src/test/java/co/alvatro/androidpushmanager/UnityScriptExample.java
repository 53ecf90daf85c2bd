/*
 * Walks the plug-in's whole path as a usage example. It launches AlarmActivity so it becomes
 * Unity's current activity, registers all three flags, schedules a push an hour ahead, fires its
 * alarm at once, prints the resulting notification and cancels.
 */
package co.alvatro.androidpushmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Android launches AlarmActivity, a Unity script calls the statics, the alarm fires. */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {
    @Test
    public void run() throws Exception {
        AlarmActivity app = Robolectric.setupActivity(AlarmActivity.class);

        // What a Unity script calls through AndroidJavaClass("co.alvatro.androidpushmanager.AlarmActivity").
        AlarmActivity.RegisterForNotifications(true, true, true);
        // The delay of 3600 seconds is one hour, and the icon is looked up by its drawable name.
        AlarmActivity.LocalPush("Road Cat misses you", "Road Cat", "Come back and play!", "notification_small_icon", 3600);

        // Android fires the alarm an hour later.
        shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        // Running the main looper lets the receiver post the notification before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("Notification 1 on " + n.getChannelId() + ": " + n.extras.getString(Notification.EXTRA_TITLE)
                + " / " + n.extras.getString(Notification.EXTRA_TEXT) + " (ticker: " + n.tickerText + ", defaults " + n.defaults + ")");

        // Leaves no alarm scheduled, as the test class checks for CancelAll.
        AlarmActivity.CancelAll();
    }
}
