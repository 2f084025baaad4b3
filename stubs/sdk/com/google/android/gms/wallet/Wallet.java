// Stand-in for Wallet (play-services-wallet is not served by any registry here): its API connects a GoogleApiClient to the stand-in wallet in this process (no Play services app needed); Payments answers from that wallet's own state.
package com.google.android.gms.wallet;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.StandInClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds in-process clients that need no Play services, and Payments is one shared object whose
 * test-set card serves every client; the library's Payments is an interface answered by Play
 * services.
 */
public final class Wallet {

    static final Api.ClientKey<StandInClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<WalletOptions> API = new Api<>("Wallet.API", new Api.AbstractClientBuilder<StandInClient, WalletOptions>() {
        @Override
        public StandInClient buildClient(Context context, Looper looper, ClientSettings clientSettings, WalletOptions options,
                                        GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return new StandInClient("wallet", context, looper, connectionCallbacks);
        }
    }, CLIENT_KEY);

    public static final Payments Payments = new Payments();

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {

        public final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {

            private int environment = WalletConstants.ENVIRONMENT_TEST;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
