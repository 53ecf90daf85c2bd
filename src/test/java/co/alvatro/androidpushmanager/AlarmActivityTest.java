/*
 * Robolectric tests that call AlarmActivity's static entry points the way a Unity script would and
 * check their effect on the shadowed alarm and notification services. Each test starts from a
 * newly launched activity with the plug-in's static intent and manager cleared, so no state leaks
 * between tests. The registration flags become a bit mask in AlarmActivity.option and a
 * notification channel. LocalPush schedules one broadcast to UnityNotificationManager, CancelAll
 * removes it, and firing the alarm's PendingIntent yields the notification the tests inspect.
 */
package co.alvatro.androidpushmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    AlarmActivity activity;
    /**
     * Shadow of the activity's AlarmManager, used to read what LocalPush scheduled.
     */
    ShadowAlarmManager alarms;
    /**
     * Resource id of the drawable named notification_small_icon; the icon extras and the small
     * icon are compared against it.
     */
    int icon;

    @Before
    public void launch() {
        // A new process: the plug-in's statics start empty.
        AlarmActivity.pendingIntent = null;
        AlarmActivity.alarmManager = null;
        activity = Robolectric.setupActivity(AlarmActivity.class);
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // getIdentifier returns 0 when no such drawable exists, so a later assertion checks that
        // this id is nonzero.
        icon = activity.getResources().getIdentifier("notification_small_icon", "drawable", activity.getPackageName());
    }

    @Test
    public void registerSetsOnlyAskedBitsAndChannel() {
        // Launching the activity must make it UnityPlayer.currentActivity, since the statics take
        // their context from there.
        assertEquals(activity, UnityPlayer.currentActivity);
        // The flags map to bits 1, 2 and 4 in argument order, so false, true, true gives 2 + 4 =
        // 6.
        AlarmActivity.RegisterForNotifications(false, true, true);
        assertEquals(6, AlarmActivity.option);
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel("kjy_BlueScreenGames");
        assertEquals("BlueScreenGames", channel.getName());
        assertEquals("BlueScreenGames Notification", channel.getDescription());
        assertTrue(channel.shouldShowLights());
        assertEquals(Color.GREEN, channel.getLightColor());
        assertTrue(channel.shouldVibrate());

        // A second call replaces the mask rather than adding to it: true, false, false leaves only
        // bit 1.
        AlarmActivity.RegisterForNotifications(true, false, false);
        assertEquals(1, AlarmActivity.option);
    }

    @Test
    public void localPushSchedulesOneAlarmThatANewerPushReplaces() {
        AlarmActivity.RegisterForNotifications(false, true, false);
        long now = System.currentTimeMillis();
        AlarmActivity.LocalPush("tick", "Title", "Body", "notification_small_icon", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is in seconds, so 60 becomes now + 60000 ms, with 2000 ms allowed for the time
        // the call takes.
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 2000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UnityNotificationManager.class.getName(), intent.getComponent().getClassName());
        assertEquals("tick", intent.getStringExtra("Ticker"));
        assertEquals("Title", intent.getStringExtra("Title"));
        assertEquals("Body", intent.getStringExtra("Body"));
        // Option carries the mask from the earlier registration, which set only the second flag,
        // so it is 2.
        assertEquals(2, intent.getIntExtra("Option", -1));
        assertNotEquals(0, icon);
        assertEquals(icon, intent.getIntExtra("ResIcon", -1));

        // An unknown icon name resolves to 0, and the new push takes the place of the earlier
        // alarm instead of adding one.
        AlarmActivity.LocalPush("t2", "T2", "B2", "no_such_icon", 120);
        assertEquals(1, alarms.getScheduledAlarms().size());
        intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("T2", intent.getStringExtra("Title"));
        assertEquals(0, intent.getIntExtra("ResIcon", -1));
    }

    @Test
    public void cancelAllRemovesThePendingAlarm() {
        // Called before any push to check that cancelling with nothing scheduled does not throw.
        AlarmActivity.CancelAll();
        AlarmActivity.LocalPush("tick", "Title", "Body", "notification_small_icon", 60);
        AlarmActivity.CancelAll();
        assertEquals(0, alarms.getScheduledAlarms().size());

        AlarmActivity.LocalPush("tick", "Title", "Body", "notification_small_icon", 60);
        // Clearing the statics mimics a restarted process, and CancelAll must still find and
        // remove the alarm scheduled before.
        AlarmActivity.pendingIntent = null;
        AlarmActivity.alarmManager = null;
        AlarmActivity.CancelAll();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void firedAlarmShowsTheNotification() throws Exception {
        AlarmActivity.RegisterForNotifications(true, true, false);
        AlarmActivity.LocalPush("tick", "Title", "Body", "notification_small_icon", 60);
        // send() only posts the broadcast; idling the main looper runs the receiver so the
        // notification exists before it is read.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("kjy_BlueScreenGames", n.getChannelId());
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("tick", n.tickerText);
        assertEquals(icon, n.getSmallIcon().getResId());
        // A defaults value of 3 is DEFAULT_SOUND | DEFAULT_VIBRATE, matching the mask 1 + 2 from
        // registering the first two flags.
        assertEquals(3, n.defaults);
        assertEquals(Color.WHITE, n.color);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens UnityPlayerActivity, and the auto-cancel flag removes the
        // notification after that tap.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
