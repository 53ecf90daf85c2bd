/*
 * Receives the alarm broadcast that LocalPush schedules and posts its notification. The ticker,
 * title, body, default flags and icon id all come from the intent extras. Tapping the notification
 * opens UnityPlayerActivity, and auto-cancel removes it.
 */
package co.alvatro.androidpushmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.unity3d.player.UnityPlayerActivity;

public class UnityNotificationManager extends BroadcastReceiver {
    String INTENT_ACTION = Intent.ACTION_BOOT_COMPLETED;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent activityIntent = new Intent(context, UnityPlayerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = null;
        // On API 26+ the builder must name the channel that RegisterForNotifications created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new Notification.Builder(context, AlarmActivity.channelId);
        else
            builder = new Notification.Builder(context);

        // A missing ResIcon extra falls back to 0, and a missing Option falls back to 0, meaning
        // no sound, vibration or lights defaults.
        builder
                .setSmallIcon(intent.getIntExtra("ResIcon", 0))
                .setTicker(intent.getStringExtra("Ticker"))
                .setWhen(System.currentTimeMillis())
                .setNumber(1)
                .setContentTitle(intent.getStringExtra("Title"))
                .setContentText(intent.getStringExtra("Body"))
                .setDefaults(intent.getIntExtra("Option", 0))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(Color.WHITE);

        // The fixed id 1 makes each new notification replace the one already shown.
        notificationManager.notify(1, builder.build());
    }
}
