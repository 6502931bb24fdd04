/*
 * Receives Firebase Cloud Messaging data messages, passes their ids around the app and posts a
 * notification for each one. onMessageReceived copies the payload's title, body and ids into
 * instance fields. It then sends them as a local broadcast with action "noti" and calls
 * sendNotification, which reads the collected shop id from the field rather than from a parameter.
 * sendNotification opens the login or splash screen depending on the saved login state, and uses a
 * counter kept in PreferenceHelper as the PendingIntent request code. onNewToken stores each
 * refreshed messaging token in the same preferences.
 */
package com.valteza.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valteza.CouponShop;
import com.valteza.R;
import com.valteza.activity.LoginActivity;
import com.valteza.activity.SplashActivity;
import com.valteza.data.PreferenceHelper;
import com.valteza.util.NotificationHelper;

public class MyFirebaseMessagingServiceNew extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";
    String title = "";
    String body = "";
    String mcqStudentId = "";
    String studentId = "";
    String couponId = "";
    String collectedShopId = "";
    /**
     * True from API 21 (Lollipop) upward; sendNotification then tints the notification with
     * colorPrimary instead of transparent.
     */
    boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "Notification Message Data: " + remoteMessage.getData());

        try {
            // Title and body come from the data payload, not a notification payload, and are null
            // when their keys are missing.
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");

            // Each message starts from empty ids, and an id is set only when its key is present.
            mcqStudentId = studentId = collectedShopId = "";
            if (remoteMessage.getData().containsKey("mcqstudent_id")) {
                mcqStudentId = remoteMessage.getData().get("mcqstudent_id");
            }
            if (remoteMessage.getData().containsKey("student_id")) {
                studentId = remoteMessage.getData().get("student_id");
            }

            // coupon_id is read without a containsKey check, so a message without it sets couponId
            // to null instead of "".
            couponId = remoteMessage.getData().get("coupon_id");

            if (remoteMessage.getData().containsKey("collected_shop_id")) {
                collectedShopId = remoteMessage.getData().get("collected_shop_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Receivers registered in this process for the "noti" action get the four ids; the
        // broadcast goes out for every message, before the notification is built.
        Intent intent = new Intent("noti");
        intent.putExtra("mcqstudent_id", mcqStudentId);
        intent.putExtra("student_id", studentId);
        intent.putExtra("coupon_id", couponId);
        intent.putExtra("collected_shop_id", collectedShopId);
        LocalBroadcastManager.getInstance(CouponShop.newInstance()).sendBroadcast(intent);

        // The collected shop id is not passed here; sendNotification reads the collectedShopId
        // field set above.
        sendNotification(title, body, mcqStudentId, studentId, couponId);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title        notification title received.
     * @param body         notification body received.
     * @param mcqStudentId
     * @param studentId
     * @param couponId
     */
    private void sendNotification(String title, String body, String mcqStudentId, String studentId, String couponId) {

        Intent intent;
        // A logged-out user is sent to the login screen without the ids; only the splash route
        // carries them on.
        if (!PreferenceHelper.newInstance().isLoggedIn()) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("mcqstudent_id", mcqStudentId);
            intent.putExtra("student_id", studentId);
            intent.putExtra("coupon_id", couponId);
            intent.putExtra("collected_shop_id", collectedShopId);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The counter cycles: a stored 100 is reset to 0 before use. For example, a stored 99 is
        // used as the request code and saved as 100, and the next message resets it and uses 0.
        if (PreferenceHelper.newInstance().getNotificationNo() == 100) {
            PreferenceHelper.newInstance().SavePrefValueInt(PreferenceHelper.newInstance().notificationNo, 0);
        }

        // The counter is the request code, so recent notifications each get their own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras when a code comes round again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                PreferenceHelper.newInstance().getNotificationNo(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationHelper notificationHelper = new NotificationHelper(this);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "serviceNotif")
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setColor(whiteIcon ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(android.R.color.transparent));

        // Every notification is posted with the same id 1 through NotificationHelper, built for
        // the "serviceNotif" channel.
        notificationHelper.notify(1, notificationBuilder);

        // Incremented only after posting, so the next message gets the next request code.
        PreferenceHelper.newInstance().SavePrefValueInt(PreferenceHelper.newInstance().notificationNo, PreferenceHelper.newInstance().getNotificationNo() + 1);
    }

    /**
     * @return the small icon resource used for notifications
     */
    private int getNotificationIcon() {
        // Both branches return the launcher mipmap, so the icon is the same on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_launcher;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        // Saves the refreshed token to preferences for later use by the app.
        PreferenceHelper.newInstance().setFCMToken(s);
    }
}
