/*
 * Posts a notification with the given title and text. Tapping it opens the deep link when one is
 * given, and the splash screen otherwise. The launcher bitmap is decoded once and reused. The
 * notification id decides whether a new notification stacks or replaces an earlier one: SMS
 * notifications stack, while others with the same text replace each other.
 */
package com.dornemex.consumer.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.onboarding.SplashActivity;
import com.dornemex.core.utils.LogUtils;

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Shared across calls for the life of the process, so the resource is decoded only on first
     * use.
     */
    private static Bitmap cachedLargeIcon;

    public static void showNotification(Context context, String title, String text,
                                        String deepLinkUri, boolean isSmsNotification) {

        if (cachedLargeIcon == null) {
            cachedLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        // An empty or null title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }

        PendingIntent pendingIntent;
        // Without a deep link the notification opens SplashActivity, and FLAG_UPDATE_CURRENT lets
        // that shared PendingIntent be sent from every such notification.
        if (TextUtils.isEmpty(deepLinkUri)) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // The deep link is opened with ACTION_VIEW on the parsed URI. Any component registered
            // for it may handle the tap.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUri));
            pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        // From API 26 the builder is given a channel id.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, "com.dornemex.consumer");
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }
        notificationBuilder
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(cachedLargeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The time cast to int gives each SMS notification a new id, so they stack. Other
        // notifications use the text's hash, so identical text replaces the earlier one. Empty
        // non-SMS text shares id 0.
        int notificationId = 0;
        if (isSmsNotification) {
            notificationId = (int) System.currentTimeMillis();
        } else if (!TextUtils.isEmpty(text)) {
            notificationId = text.hashCode();
        }

        // The full message body is written to the debug log.
        LogUtils.d(TAG, "messageBody=" + text + " noti_id=" + notificationId);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
