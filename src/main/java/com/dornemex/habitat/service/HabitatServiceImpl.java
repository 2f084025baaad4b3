/*
 * Implements HabitatService by turning each call into a network request whose outcome is pushed
 * into an rx Observable. Each public method hands HBObservable.createDefaultObservable a lambda
 * that calls a private send method with the emitter; that method builds the request, attaches an
 * EmitterNetworkResponseListener wrapping the emitter, and passes it to the inherited
 * networkService. Most requests are addressed with connectionDetail.getHabitatEndpoint() and
 * dispatched with sendRequest; the cart-status update and checkout use other dispatch methods, and
 * checkout gets no endpoint.
 */
package com.dornemex.habitat.service;

import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.habitat.network.response.QrCodeResponse;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.HabitatCheckoutRequest;
import com.dornemex.core.network.response.HabitatCheckoutResponse;
import com.dornemex.core.service.BaseServiceImpl;
import com.dornemex.core.session.BaseSession;
import com.dornemex.habitat.model.HabitatLocation;
import com.dornemex.habitat.model.HabitatUser;
import com.dornemex.habitat.model.Status;
import com.dornemex.habitat.network.request.GetHabitatPackagesRequest;
import com.dornemex.habitat.network.request.GetHabitatQRCodeTokenRequest;
import com.dornemex.habitat.network.request.GetHabitatTokenRequest;
import com.dornemex.habitat.network.request.GetHabitatUserRequest;
import com.dornemex.habitat.network.request.HabitatLocationRequest;
import com.dornemex.habitat.network.request.UpdateHabitatUserLocationRequest;
import com.dornemex.habitat.network.request.UpdateHabitatUserRequest;

import java.util.List;

import rx.Emitter;
import rx.Observable;

public class HabitatServiceImpl extends BaseServiceImpl implements HabitatService {

    /**
     * Both collaborators go to BaseServiceImpl; the networkService and connectionDetail fields
     * used below are not declared in this class, so they come from that base.
     */
    public HabitatServiceImpl(final NetworkServiceBase networkService, final BaseSession baseSession) {
        super(networkService, baseSession);
    }

    @Override
    public Observable<HabitatUser> fetchUser(final int userId, final String accessToken) {
        // No request is built at this point; sending happens only when HBObservable invokes this
        // lambda with an emitter.
        return HBObservable.createDefaultObservable(emitter ->
                sendUserRequest(userId, accessToken, emitter));
    }

    private void sendUserRequest(final int userId, final String accessToken,
                                 final Emitter emitter) {
        GetHabitatUserRequest request = new GetHabitatUserRequest(userId, accessToken,
                connectionDetail.getHabitatEndpoint());
        // Attached before the request is sent so the listener is in place when the response
        // arrives; it is what feeds the emitter behind the returned Observable.
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<HabitatUser> updateUser(final HabitatUser user, final String accessToken) {
        return HBObservable.createDefaultObservable(emitter ->
                sendUpdateUserRequest(user, accessToken, emitter));
    }

    private void sendUpdateUserRequest(final HabitatUser user, final String accessToken,
                                       final Emitter emitter) {
        // The whole user object is sent; sendScanNGoCartStatusRequest reuses this request type
        // with a user built from just an id and one flag.
        UpdateHabitatUserRequest request = new UpdateHabitatUserRequest(user, accessToken,
                connectionDetail.getHabitatEndpoint());
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<HabitatUser> updateUserLocation(final int userId, final String accessToken,
                                                      final boolean receivesEmailPush,
                                                      final int locationId) {
        // The interface names the flag pushEmailEnabled; here it is receivesEmailPush, but it is
        // the same third argument.
        return HBObservable.createDefaultObservable(emitter ->
                sendUpdateUserLocationRequest(userId, accessToken, receivesEmailPush, locationId, emitter));
    }

    private void sendUpdateUserLocationRequest(final int userId, final String accessToken,
                                               final boolean receivesEmailPush,
                                               final int locationId, final Emitter emitter) {
        // Constructor order differs from the method's: the endpoint comes third, before the push
        // flag and location id, so keep these positions aligned when editing.
        UpdateHabitatUserLocationRequest request =
                new UpdateHabitatUserLocationRequest(userId, accessToken,
                        connectionDetail.getHabitatEndpoint(), receivesEmailPush, locationId);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<HabitatUser> updateUserScanNGoCartStatus(final String accessToken, final int userId,
                                                               final boolean hasScanNGoItems) {
        // Callers pass accessToken first, but the sender takes userId and the flag first; the
        // lambda reorders them, so ("t", 7, true) becomes sendScanNGoCartStatusRequest(7, true,
        // "t", emitter).
        return HBObservable.createDefaultObservable(emitter ->
                sendScanNGoCartStatusRequest(userId, hasScanNGoItems, accessToken, emitter));
    }

    private void sendScanNGoCartStatusRequest(final int userId, final boolean hasScanNGoItems,
                                              final String accessToken, final Emitter emitter) {
        // The user is built from the id alone, with only hasScanNGo set here, and passed to the
        // same request type that updateUser uses.
        HabitatUser user = new HabitatUser(userId);
        user.setHasScanNGo(hasScanNGoItems);
        UpdateHabitatUserRequest request = new UpdateHabitatUserRequest(user, accessToken,
                connectionDetail.getHabitatEndpoint());
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        // Unlike every other send in this class, this goes through sendSynchronizedRequest instead
        // of sendRequest; switching it would change how the network service dispatches this
        // update.
        networkService.sendSynchronizedRequest(request);
    }

    @Override
    public Observable<String> fetchAccessToken(final String code) {
        // No access token is involved: the request is built from the code and the endpoint alone.
        return HBObservable.createDefaultObservable(emitter ->
                sendTokenRequest(code, emitter));
    }

    private void sendTokenRequest(final String code, final Emitter emitter) {
        GetHabitatTokenRequest request = new GetHabitatTokenRequest(code,
                connectionDetail.getHabitatEndpoint());
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<QrCodeResponse> fetchQRCodeToken(final int userId, final String accessToken) {
        return HBObservable.createDefaultObservable(emitter ->
                sendQRCodeTokenRequest(userId, accessToken, emitter));
    }

    private void sendQRCodeTokenRequest(final int userId, final String accessToken, final Emitter emitter) {
        GetHabitatQRCodeTokenRequest request = new GetHabitatQRCodeTokenRequest(userId,
                accessToken, connectionDetail.getHabitatEndpoint());
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<List<com.dornemex.habitat.model.Package>> fetchPackages(final int userId, final String accessToken,
                                                   final List<Status> statusList, final int page) {
        return HBObservable.createDefaultObservable(emitter ->
                sendPackagesRequest(userId, accessToken, statusList, page, emitter));
    }

    private void sendPackagesRequest(final int userId, final String accessToken,
                                     final List<Status> statusList, final int page,
                                     final Emitter emitter) {
        // The status filter is passed through unchanged; the page number is set afterwards with
        // setPage rather than through the constructor.
        GetHabitatPackagesRequest request = new GetHabitatPackagesRequest(userId,
                accessToken, statusList, connectionDetail.getHabitatEndpoint());
        request.setPage(page);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<HabitatCheckoutResponse> checkout(final String clientUserId, final String cartId,
                                                        final String onBehalfOfId,
                                                        final String accessToken) {
        return HBObservable.createDefaultObservable(emitter ->
                sendCheckoutRequest(clientUserId, cartId, onBehalfOfId, accessToken, emitter));
    }

    private void sendCheckoutRequest(final String clientUserId, final String cartId,
                                     final String onBehalfOfId, final String accessToken,
                                     final Emitter emitter) {
        // Unlike the other requests, this one is not given connectionDetail.getHabitatEndpoint();
        // all four arguments are forwarded in the caller's order.
        HabitatCheckoutRequest request = new HabitatCheckoutRequest(
                clientUserId, cartId, onBehalfOfId, accessToken);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        // Dispatched with sendSessionRequest, the only use of that method in this class, in place
        // of sendRequest.
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<HabitatLocation> fetchLocations(final double latitude, final double longitude) {
        return HBObservable.createDefaultObservable(emitter ->
                sendLocationsRequest(latitude, longitude, emitter));
    }

    private void sendLocationsRequest(final double latitude, final double longitude,
                                      final Emitter emitter) {
        // Besides the token request, the only call without an access token; the endpoint comes
        // first and the coordinates follow as latitude then longitude.
        HabitatLocationRequest request = new HabitatLocationRequest(
                connectionDetail.getHabitatEndpoint(), latitude, longitude);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }
}
