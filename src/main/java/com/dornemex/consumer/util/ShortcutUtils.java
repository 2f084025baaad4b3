/*
 * Publishes up to four launcher shortcuts for the services currently offered, each opening a view
 * intent whose URI host is the service type value. It acts only on API level 25 (N_MR1) and above,
 * where ShortcutManager exists, and does nothing on older devices. Services are taken in the order
 * returned, skipping any that are unavailable or have no label string.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.network.response.Service;

import java.util.ArrayList;

public final class ShortcutUtils {

    private ShortcutUtils() {
        //non-instantiable
    }

    public static void setupShortcuts(Context context, AvailableServices availableServices) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> shortcuts = new ArrayList<>(4);
            for (Service service : availableServices.getServices()) {
                // setShortLabel rejects an empty label, so services without one are skipped before
                // a builder is made.
                if (TextUtils.isEmpty(ResourceUtils.getVerticalString(context, service.getServiceType())) ||
                        !service.isAvailable()) {
                    continue;
                }

                // The service type value doubles as the shortcut ID, so repeat calls reuse the
                // same ID for the same service.
                shortcuts.add(
                        new ShortcutInfo.Builder(context, service.getServiceType().getValue())
                                .setShortLabel(ResourceUtils.getVerticalString(context, service.getServiceType()))
                                .setIcon(Icon.createWithResource(context, ResourceUtils.getVerticalIconResId(service.getServiceType())))
                                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s://%s", "dornemex", service.getServiceType().getValue()))))
                        .build()
                );

                if (shortcuts.size() == 4) {
                    break;
                }
            }

            // Replaces all of the app's previous dynamic shortcuts, so a service that is no longer
            // listed loses its shortcut.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }
}
