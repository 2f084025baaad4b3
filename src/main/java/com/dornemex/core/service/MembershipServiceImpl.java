/*
 * Wraps each membership endpoint call in an RxJava Observable. Every public method gives
 * HBObservable an action that builds one request object, attaches an
 * EmitterNetworkResponseListener bound to that action's emitter, and hands the request to the
 * inherited networkService. Results and errors reach the subscriber through that listener.
 * Overloads without the optional arguments delegate to the fuller versions with a default filled
 * in. The program listing picks plain or session sending from the current login state; every other
 * call uses sendSessionRequest.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipPerks;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.MembershipCreateRequest;
import com.dornemex.core.network.request.MembershipDeleteRequest;
import com.dornemex.core.network.request.MembershipPerksRequest;
import com.dornemex.core.network.request.MembershipProgramRequest;
import com.dornemex.core.network.request.MembershipSubscribeRequest;
import com.dornemex.core.network.request.MembershipUpdateRequest;
import com.dornemex.core.network.request.MembershipV2Request;
import com.dornemex.core.session.BaseSession;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class MembershipServiceImpl extends BaseServiceImpl
        implements MembershipService {

    /**
     * Passes both collaborators to BaseServiceImpl, which exposes them as the networkService and
     * session fields that every request method here reads.
     */
    public MembershipServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<Membership> createMembership(final int membershipProgramId,
                                                   final String countryCode) {
        // The request is built and sent inside the emitter action, so nothing goes to the network
        // until HBObservable runs that action. The listener created there is what later emits the
        // Membership or the error.
        return HBObservable.createDefaultObservable(new Action1<Emitter<Membership>>() {
            @Override
            public void call(Emitter<Membership> emitter) {
                MembershipCreateRequest membershipCreateRequest =
                        new MembershipCreateRequest(membershipProgramId, countryCode);
                membershipCreateRequest.setResponseListener(
                        new EmitterNetworkResponseListener<>(emitter));
                // Unlike fetchMembershipPrograms, this goes out on the session path without first
                // checking whether the user is logged in.
                networkService.sendSessionRequest(membershipCreateRequest);
            }
        });
    }

    @Override
    public Observable<Response> deleteMembership(final int membershipId) {
        // The listener is typed on the generic Response, so a delete yields a Response rather than
        // a Membership.
        return HBObservable.createDefaultObservable(new Action1<Emitter<Response>>() {
            @Override
            public void call(Emitter<Response> emitter) {
                MembershipDeleteRequest membershipDeleteRequest =
                        new MembershipDeleteRequest(membershipId);
                membershipDeleteRequest.setResponseListener(
                        new EmitterNetworkResponseListener<>(emitter));
                networkService.sendSessionRequest(membershipDeleteRequest);
            }
        });
    }

    @Override
    public Observable<Membership> updateMembership(final int membershipProgramId,
                                                   final String countryCode) {
        // Same arguments and flow as createMembership; only the request class differs.
        return HBObservable.createDefaultObservable(new Action1<Emitter<Membership>>() {
            @Override
            public void call(Emitter<Membership> emitter) {
                MembershipUpdateRequest membershipUpdateRequest =
                        new MembershipUpdateRequest(membershipProgramId, countryCode);
                membershipUpdateRequest.setResponseListener(
                        new EmitterNetworkResponseListener<>(emitter));
                networkService.sendSessionRequest(membershipUpdateRequest);
            }
        });
    }

    @Override
    public Observable<List<Membership>> getUserMemberships(final String countryCode) {
        // The listener is typed explicitly as List<Membership>, so the reply for the country is
        // delivered as a whole list in one emission.
        return HBObservable.createDefaultObservable(new Action1<Emitter<List<Membership>>>() {
            @Override
            public void call(Emitter<List<Membership>> emitter) {
                MembershipV2Request membershipGetRequest =
                        new MembershipV2Request(countryCode);
                membershipGetRequest.setResponseListener(
                        new EmitterNetworkResponseListener<List<Membership>>(emitter));
                networkService.sendSessionRequest(membershipGetRequest);
            }
        });
    }


    @Override
    public Observable<List<MembershipProgram>> getMembershipProgramsOfCountry(String countryCode) {
        // Defaults isOffline to false, so requests from this overload carry ShippingMode.REGULAR.
        return getMembershipProgramsOfCountry(countryCode, false);
    }

    @Override
    public Observable<List<MembershipProgram>> getMembershipProgramsOfCountry(
            final String countryCode, final boolean isOffline) {

        // The emitter is passed to fetchMembershipPrograms as a raw Emitter; the listener built
        // there fixes the element type to List<MembershipProgram>.
        return HBObservable.createDefaultObservable(emitter ->
                fetchMembershipPrograms(countryCode, isOffline, emitter));
    }

    private void fetchMembershipPrograms(String countryCode, boolean isOffline, Emitter emitter) {
        MembershipProgramRequest membershipProgramRequest = new MembershipProgramRequest(countryCode);
        // true maps to OFFLINE and false to REGULAR. For example, the one-argument overload passes
        // false, so its request is marked REGULAR.
        membershipProgramRequest.setShippingMode(isOffline ? ShippingMode.OFFLINE : ShippingMode.REGULAR);
        membershipProgramRequest.setResponseListener(
                new EmitterNetworkResponseListener<List<MembershipProgram>>(emitter));
        // Logged-in users send through the session path, while guests send a plain request, so
        // program listings can still be requested without a login.
        if (session.isLoggedIn()) {
            networkService.sendSessionRequest(membershipProgramRequest);
        } else {
            networkService.sendRequest(membershipProgramRequest);
        }
    }

    @Override
    public Observable<Membership> subscribeMembership(final int programId,
                                                      final String paymentDeviceId,
                                                      final String gatewayName,
                                                      final String paymentToken) {

        // Passes null as countryCode, which goes straight into the MembershipSubscribeRequest
        // constructor.
        return subscribeMembership(programId, paymentDeviceId, gatewayName, paymentToken, null);
    }

    @Override
    public Observable<Membership> subscribeMembership(final int programId,
                                                      final String paymentDeviceId, final String gatewayName,
                                                      final String paymentToken, final String countryCode) {

        // All four payment values and the optional country are forwarded unchanged to
        // sendSubscribeRequest when the action runs.
        return HBObservable.createDefaultObservable(
                emitter -> sendSubscribeRequest(
                        programId, paymentDeviceId, gatewayName, paymentToken, countryCode, emitter));
    }

    private void sendSubscribeRequest(int programId, String paymentDeviceId,
                                      String gatewayName,
                                      String paymentToken,
                                      String countryCode,
                                      Emitter emitter) {
        // Uses the five-argument constructor carrying the gateway name, payment token and country
        // code; the Unity path uses a different constructor.
        MembershipSubscribeRequest request = new MembershipSubscribeRequest(
                programId, paymentDeviceId, gatewayName, paymentToken, countryCode);
        request.setResponseListener(
                new EmitterNetworkResponseListener<Membership>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Membership> subscribeMembershipWithUnity(final int programId,
                                                               final String paymentDeviceId,
                                                               final String currency,
                                                               final String token) {
        // Unity subscriptions take a currency and token instead of the gateway name, payment token
        // and country used by subscribeMembership.
        return HBObservable.createDefaultObservable(emitter ->
                sendUnitySubscribeRequest(programId, paymentDeviceId, currency, token, emitter));
    }

    private void sendUnitySubscribeRequest(int programId,
                                           String paymentDeviceId,
                                           String currency,
                                           String token,
                                           Emitter emitter) {
        // Uses the four-argument MembershipSubscribeRequest constructor; the reply is still parsed
        // as a Membership.
        MembershipSubscribeRequest request = new MembershipSubscribeRequest(
                programId, paymentDeviceId, currency, token);
        request.setResponseListener(
                new EmitterNetworkResponseListener<Membership>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<List<MembershipPerks>> getMembershipPerks(final String countryCode) {
        // Builds one perks request per run of the action and sends it on the session path,
        // emitting the list of perks for the country.
        return HBObservable.createDefaultObservable(new Action1<Emitter<List<MembershipPerks>>>() {
            @Override
            public void call(Emitter<List<MembershipPerks>> emitter) {

                MembershipPerksRequest request =
                        new MembershipPerksRequest(countryCode);
                request.setResponseListener(
                        new EmitterNetworkResponseListener<List<MembershipPerks>>(emitter));
                networkService.sendSessionRequest(request);
            }
        });
    }
}
