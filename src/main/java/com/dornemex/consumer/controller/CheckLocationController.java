/*
 * Compares the device's last known location with a given address and asks the listener to show
 * address tips when they are more than 300 m apart. The check starts with startChecking, and the
 * result comes back through a LocationHelper listener set up in the constructor. After a tip is
 * shown, the session's timestamp keeps further tips away for six hours.
 */
package com.dornemex.consumer.controller;

import android.app.Activity;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.dornemex.consumer.helper.LocationHelper;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.habitat.model.HabitatLocation;

import java.util.concurrent.TimeUnit;

public class CheckLocationController {

    /**
     * Pop-up threshold limit: the pop-up is shown when the user's location is
     * more than this distance away from the address.
     */
    public static final float TOO_FAR_AWAY_THRESHOLD_IN_METERS = 300F;

    private static final String logTag = CheckLocationController.class.getSimpleName();
    /**
     * Six hours, which is 21,600,000 ms, measured from the last time the tip was shown.
     */
    private static final long checkIntervalMillis = TimeUnit.HOURS.toMillis(6);

    private final Address address;
    private final Session session;

    private final LocationHelper locationHelper;

    public CheckLocationController(@NonNull final Activity activity,
                                   final Address address,
                                   final Session session,
                                   final FusedLocationProviderClient locationClient,
                                   final Listener listener) {

        this.address = address;
        this.session = session;

        // Success and failure both go to onFetchLastLocation; failure passes a null location,
        // which the guard there turns into a no-op.
        locationHelper = new LocationHelper(activity, locationClient, new LocationHelper.Listener() {

            @Override
            public void onFetchLastLocation(Location location) {
                CheckLocationController.this.onFetchLastLocation(location, listener);
            }

            @Override
            public void onFetchLastLocationFailed() {
                CheckLocationController.this.onFetchLastLocation(null, listener);
            }
        });
    }

    public void startChecking() {
        // Starts the asynchronous location lookup; nothing is decided until the helper calls back.
        locationHelper.checkLastLocation(true);
    }


    @VisibleForTesting
    public void onFetchLastLocation(Location location, Listener listener) {

        // Does nothing without a location, without an address, or while the six-hour window since
        // the last tip is still open.
        if (location == null || address == null || wasCheckedRecently()) {
            return;
        }

        if (isTooFarFromAddress(location.getLatitude(), location.getLongitude())) {

            if (listener != null) {
                listener.showTNBAddressTips();
            }

            // The timestamp is recorded only when the user is too far away, so closer readings
            // never start the six-hour window.
            session.setCheckLocationPopupLastTimestamp(System.currentTimeMillis());
        }
    }

    private boolean wasCheckedRecently() {
        long popupLastTime = session.getCheckLocationPopupLastTimestamp();
        // For example, a tip shown 5 hours ago gives 18,000,000 ms, which is under 21,600,000, so
        // the check is skipped; at 7 hours it runs again.
        boolean result = System.currentTimeMillis() - popupLastTime < checkIntervalMillis;
        return result;
    }

    /**
     * Parses the address coordinates as doubles and measures the distance to the user; for
     * example, 350 m exceeds 300 and returns true, while exactly 300 m returns false.
     */
    private boolean isTooFarFromAddress(double userLatitude, double userLongitude) {

        if (address == null) {
            return false;//logically, if there is no address then you're not too far away from it!
        }

        // An address with a missing or unparsable lat/lng is treated as "not too far away".
        try {
            double addressLatitude = Double.valueOf(address.getLatitude());
            double addressLongitude = Double.valueOf(address.getLongitude());

            float distanceInMeters = AddressUtils.getDistanceBetweenLatLng(
                    addressLatitude, addressLongitude,
                    userLatitude, userLongitude
            );
            boolean isTooFar = distanceInMeters > TOO_FAR_AWAY_THRESHOLD_IN_METERS;
            return isTooFar;
        } catch (NumberFormatException e) {
            // An unparsable coordinate is only logged at debug level.
            LogUtils.d(logTag, "[isTooFarAwayFromCurrentAddress] " + e.toString());
            return false;
        } catch (NullPointerException e) {
            // A null coordinate is logged locally and also sent to the remote logger as invalid
            // data, with the address appended.
            LogUtils.e(logTag, "[isTooFarAwayFromCurrentAddress] The address has no lat/long!" + address);
            RemoteLogger.getInstance().logError("invalid_data","[isTooFarAwayFromCurrentAddress] The address has no lat/lng!" + address);
            return false;
        }
    }

    public interface Listener {
        void showRetailBanner(HabitatLocation.Location location);
        void showTNBAddressTips();
    }
}
