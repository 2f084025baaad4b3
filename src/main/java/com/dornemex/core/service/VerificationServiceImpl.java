/*
 * Sends phone verification requests through the plain, non-session network path. Creating a
 * verification simply forwards the response to the subscriber. Sending the code also logs the user
 * in: on success it stores the login response in the session and runs the network service's login
 * hooks before emitting. On failure it calls the network service's login-error hook.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CreateVerificationRequest;
import com.dornemex.core.network.request.UpdateVerificationRequest;
import com.dornemex.core.network.response.CreateVerificationResponse;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;

import rx.Observable;

public class VerificationServiceImpl extends BaseServiceImpl implements VerificationService {
    private static final String TAG = "VerificationServiceImpl";

    public VerificationServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    /**
     * The listener is raw-typed so that both the default and the custom listeners can be passed
     * in. The request is always sent with sendRequest, because no session exists yet.
     */
    private void sendCreateVerificationRequest(String phoneType, String phoneNumber, String cartId, NetworkResponseListener listener) {
        CreateVerificationRequest request = new CreateVerificationRequest(phoneType, phoneNumber, cartId);
        request.setResponseListener(listener);
        networkService.sendRequest(request);
    }

    @Override
    public Observable<CreateVerificationResponse> createVerificationObs(String phoneType, String phoneNumber, String cartId) {
        return Observable.create(subscriber -> {
            sendCreateVerificationRequest(phoneType, phoneNumber, cartId, new DefaultNetworkResponseListener<>(subscriber));
        });
    }

    private void sendUpdateVerificationRequest(int hbNumber, String otp, String cartId, NetworkResponseListener listener) {
        UpdateVerificationRequest request = new UpdateVerificationRequest(hbNumber, otp, cartId);
        // Attaches the client id from the inherited connection details before sending.
        request.setClientId(connectionDetail.getClientId());
        request.setResponseListener(listener);
        networkService.sendRequest(request);
    }

    /**
     * On success the steps run in order: save the login response to the session, update the
     * install data and connection details, register the channel, call onLoggedIn, and only then
     * emit. Subscribers therefore see a session that is already updated. Errors are passed on as
     * the HBError itself, not its Volley error, and the null check only guards the log line.
     */
    @Override
    public Observable<LoginResponse> updateVerificationObs(int hbNumber, String otp, String cartId) {
        return Observable.create(subscriber -> {
            NetworkResponseListener<LoginResponse> listener = new NetworkResponseListener<LoginResponse>() {
                @Override
                public void handleResponse(HashMap<String, String> headers, LoginResponse loginResponse, Bundle extra) {
                    LogUtils.i(TAG, "Successfully logged in as user");
                    session.setLoginResponse(loginResponse);
                    networkService.updateParseInstallationData();
                    networkService.updateConnectionDetails(loginResponse.getUser());
                    networkService.registerParseChannel(loginResponse);
                    networkService.onLoggedIn(loginResponse);
                    subscriber.onNext(loginResponse);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(HBError error) {
                    LogUtils.d(TAG, "login error");
                    if (error != null) {
                        LogUtils.d(TAG, "--> message: " + error.toString());
                    }
                    networkService.onLoginError();
                    subscriber.onError(error);
                }
            };
            sendUpdateVerificationRequest(hbNumber, otp, cartId, listener);
        });
    }
}
