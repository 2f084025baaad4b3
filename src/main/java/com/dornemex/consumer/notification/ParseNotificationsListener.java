/*
 * Parse push receiver whose onReceive has an empty body, so Parse broadcasts trigger nothing; it
 * only supplies the small notification icon.
 */
package com.dornemex.consumer.notification;

import android.content.Context;
import android.content.Intent;

import com.dornemex.consumer.R;
import com.parse.ParsePushBroadcastReceiver;

public class ParseNotificationsListener extends ParsePushBroadcastReceiver {

    @Override
    public int getSmallIconId(Context context, Intent intent) {
        return R.mipmap.ic_notification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Parse push broadcasts are deliberately ignored.
    }
}
