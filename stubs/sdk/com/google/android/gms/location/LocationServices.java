// Stand-in for play-services-location's LocationServices (its fused location needs the Play services app): the API connects a GoogleApiClient at once without that app, and the client reads Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.StandInClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class LocationServices {

    private static final Api.ClientKey<StandInClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<StandInClient, Api.ApiOptions.NoOptions>() {
                @Override
                public StandInClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                  GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
                    return new StandInClient("location", context, looper, connectionCallbacks);
                }
            }, CLIENT_KEY);

    private LocationServices() {
    }

    /**
     * Unlike the library's client, which asks the Play services app for a fused fix, this stub's
     * client reads Android's LocationManager directly.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
