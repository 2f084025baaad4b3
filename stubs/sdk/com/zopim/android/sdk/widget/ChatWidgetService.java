// Stand-in for Zopim's ChatWidgetService (com.zopim.android:sdk, not served by any registry here): the service behind the floating chat widget; it runs until stopped and draws no overlay.
package com.zopim.android.sdk.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChatWidgetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
