// Stand-in for Fabric (io.fabric.sdk.android:fabric 1.4.8, not served by any registry here): keeps the kits registered by Fabric.with; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    private static Fabric singleton;

    private final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            singleton.kits.put(kit.getClass(), kit);
        }
        return singleton;
    }

    /** The kit of that class registered through with(), or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        if (singleton == null) {
            throw new IllegalStateException("no kit is registered before Fabric.with runs");
        }
        return kitClass.cast(singleton.kits.get(kitClass));
    }
}
