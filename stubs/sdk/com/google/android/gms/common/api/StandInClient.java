// Stand-in for a Play services API's client, shared by the wallet and location stand-ins (neither API's package is had
// here with its Play services app): a GoogleApiClient client that needs no Play services app and connects at once on
// the client's looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class StandInClient implements Api.Client {

    private final String name;
    private final Context context;
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private volatile boolean connected;

    public StandInClient(String name, Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        this.name = name;
        this.context = context;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
    }

    /** The context the GoogleApiClient was built with: results of the API's requests go to it. */
    public Context getContext() {
        return context;
    }

    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        handler.post(() -> {
            connected = true;
            callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
            connectionCallbacks.onConnected(null);
        });
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        // This stays false even while connect's post is pending, where a real Play services client
        // reports that it is connecting.
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        // GoogleApiClient asks for this once connected; the API's work is done in this process, so there is nothing remote to fetch.
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        throw new UnsupportedOperationException("Not a sign in API");
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("stand-in ").append(name).append(" client, connected=").println(connected);
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
