/*
 * Schedules one local notification through Unity's current activity. RegisterForNotifications
 * turns the sound, vibrate and lights choices into default flags and, on Android 8.0+, creates the
 * notification channel. LocalPush packs the text, those flags and a drawable id into a broadcast
 * for UnityNotificationManager and sets an alarm that many seconds ahead. CancelAll cancels that
 * alarm through the shared static alarmManager and pendingIntent. Call RegisterForNotifications
 * before LocalPush, or the flags stay 0 and the channel may not exist.
 */
package co.alvatro.androidpushmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class AlarmActivity extends UnityPlayerActivity {
    public static String channelId = "kjy_BlueScreenGames";
    public static String channelDesc = "BlueScreenGames Notification";
    public static String channelName = "BlueScreenGames";

    // Bit flags passed to Notification.Builder.setDefaults (1 = sound, 2 = vibrate, 4 = lights)
    static int option = 0;
    static AlarmManager alarmManager;
    static PendingIntent pendingIntent;

    public static void RegisterForNotifications(boolean sound, boolean vibrate, boolean lights) {
        // Reset first so flags from an earlier call never carry over; sound plus lights, for
        // example, gives 1 | 4 = 5.
        option = 0;
        if (sound) {
            if (option == 0) option = Notification.DEFAULT_SOUND;
            else option |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            if (option == 0) option = Notification.DEFAULT_VIBRATE;
            else option |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            if (option == 0) option = Notification.DEFAULT_LIGHTS;
            else option |= Notification.DEFAULT_LIGHTS;
        }


        // Channels exist only from API 26; on older versions the flags sent with each notification
        // alone control sound, vibration and lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(channelDesc);
            notificationChannel.enableLights(lights);
            if (lights)
                notificationChannel.setLightColor(Color.GREEN);

            notificationChannel.enableVibration(vibrate);
            if (vibrate)
                notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * time is seconds from now; the resource is looked up by its name in the app package.
     */
    public static void LocalPush(String ticker, String title, String body, String icon, int time) {
        Resources res = UnityPlayer.currentActivity.getResources();

        alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(UnityPlayer.currentActivity, UnityNotificationManager.class);

        alarmIntent.putExtra("Ticker", ticker);
        alarmIntent.putExtra("Title", title);
        alarmIntent.putExtra("Body", body);
        alarmIntent.putExtra("Option", option);
        // getIdentifier yields 0 when no drawable with that name exists.
        alarmIntent.putExtra("ResIcon", res.getIdentifier(icon, "drawable", UnityPlayer.currentActivity.getPackageName()));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a second LocalPush replaces the pending alarm instead of adding another.
        pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // For example, time 3600 moves the trigger one hour past the current wall-clock time.
        calendar.add(Calendar.SECOND, time);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }


    public static void CancelAll() {
        if (pendingIntent == null) {
            // With no stored PendingIntent, for example after a process restart, an equal one is
            // rebuilt; intent matching ignores extras, so it still finds the alarm LocalPush set.
            Intent alarmIntent = new Intent(UnityPlayer.currentActivity, UnityNotificationManager.class);
            pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        }

        if (pendingIntent != null) {
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
