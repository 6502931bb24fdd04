package com.valteza.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts notifications on the "serviceNotif" channel, creating the channel first on API 26+.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "serviceNotif";
    private static final String CHANNEL_NAME = "Coupon requests";

    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creating an existing channel again is a no-op, so this is safe on every call.
     */
    public void notify(int id, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(id, builder.build());
    }
}
