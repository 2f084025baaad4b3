// Stand-in for Appboy's AppboyLocationService (com.appboy:android-sdk-ui, not served by any registry here): the service is started on request but collects no location, as there is no Braze server to send it to, and stops itself.
package com.appboy.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class AppboyLocationService extends Service {

    public static void requestInitialization(Context context) {
        context.startService(new Intent(context, AppboyLocationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
