/*
 * Posts a reminder notification each time its broadcast arrives. It first makes sure the
 * "reminder" channel exists, then wraps an intent for Server_Activity in an immutable
 * PendingIntent, so tapping the notification opens that screen and clears the notification.
 */
package com.belrolia.oreo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallator.app.R;

/**
 * Receives the one-hour alarm that a server tap schedules, and reminds the user with a
 * notification whose tap opens Server_Activity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists only updates it, so doing this on every
        // broadcast is harmless. The builder below must name the same "reminder" ID.
        manager.createNotificationChannel(new NotificationChannel("reminder",
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(context, Server_Activity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, "reminder")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Because the ID is always 0, a new reminder replaces one that is still showing instead of
        // stacking beside it.
        manager.notify(0, notification);
    }
}
