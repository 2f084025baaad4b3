package com.dornemex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver that remembers whether it is registered, so registering twice or unregistering
 * while not registered does nothing instead of leaking or throwing.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {

    private boolean registered;

    /**
     * Synchronized so two threads cannot both see false and register the receiver twice.
     */
    public synchronized void register(Context context, IntentFilter filter) {
        if (!registered) {
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    /**
     * The flag is per receiver, not per context. Unregistering with another context still passes
     * the check.
     */
    public synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
