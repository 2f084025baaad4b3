package com.dornemex.consumer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.core.utils.LogUtils;

/**
 * Hands a reward partner's e-mail address, phone number or website to the app that handles it.
 * Without such an app the request is logged and dropped.
 */
public class OpenExternalServiceUtil {

    private static final String TAG = OpenExternalServiceUtil.class.getSimpleName();

    private OpenExternalServiceUtil() {
    }

    public static void openEmailApp(Context context, String email, String subject, String body) {
        // SENDTO with a mailto address offers only e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    public static void openPhoneApp(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the number and needs no call permission.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
    }

    /**
     * A url without a scheme is opened as http.
     */
    public static void openWebApp(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Without this, a bare host name would have no scheme and no app would take it.
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught; the user gets no message.
            LogUtils.e(TAG, "no app for " + intent.getData(), e);
        }
    }
}
