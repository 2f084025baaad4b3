/*
 * Holds one process-wide actor, built from a context, session, cart actor and zone service. It
 * also offers a static check of whether a postal-code lookup and an address point at the same
 * place. build must run before getInstance, because build stores the new object as the shared
 * instance and registers it on the default EventBus.
 */
package com.dornemex.consumer.actor;

import android.content.Context;

import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.actor.CartActor;
import com.dornemex.core.service.ZoneService;

import de.greenrobot.event.EventBus;

public class AddressMonitorActor {
    public static final String TAG = AddressMonitorActor.class.getSimpleName();

    CartActor cartActor;
    ZoneService zoneService;
    Session session;
    Context context;

    static AddressMonitorActor instance;

    private AddressMonitorActor() {

    }

    /**
     * Each call creates a new object and replaces the shared instance with it, so getInstance
     * returns whichever build ran last.
     */
    public static AddressMonitorActor build(Context context, Session session, CartActor cartActor, ZoneService zoneService) {
        AddressMonitorActor addressMonitorActor = new AddressMonitorActor();
        addressMonitorActor.session = session;
        addressMonitorActor.cartActor = cartActor;
        addressMonitorActor.zoneService = zoneService;
        addressMonitorActor.context = context;

        instance = addressMonitorActor;
        EventBus.getDefault().register(addressMonitorActor);

        return instance;
    }

    public static AddressMonitorActor getInstance() {
        // Fails through Preconditions when build has not yet run in this process.
        Preconditions.checkNotNull(instance, "You need to call build() first before calling getInstance");

        return instance;
    }

    public static boolean isTechnicallyEquals(AddressFromPostalCode previousAddress, Address newAddress) {
        boolean result = false;

        if(previousAddress == null || newAddress == null) {
            return false;
        }
        // Coordinates decide only when all four strings are non-empty, and they are compared as
        // exact text, so 1.5 and 1.50 count as different.
        if(!Strings.isNullOrEmpty(previousAddress.getLatitude()) && !Strings.isNullOrEmpty(previousAddress.getLongitude())
                && !Strings.isNullOrEmpty(newAddress.getLatitude()) && !Strings.isNullOrEmpty(newAddress.getLongitude())) {
            if(previousAddress.getLatitude().equals(newAddress.getLatitude())
                    && previousAddress.getLongitude().equals(newAddress.getLongitude())) {
                result = true;
            }
        } else if(!Strings.isNullOrEmpty(newAddress.getPostalCode()) && newAddress.getPostalCode().equals(previousAddress.getPostalCode())) {
            result = true;
        }


        return result;
    }
}
