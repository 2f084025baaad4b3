/*
 * Exposes dining-voucher calls as Rx observables, each built by
 * HBObservable.createDefaultObservable from an action that fills a request object, wraps the given
 * emitter in an EmitterNetworkResponseListener and hands the request to the inherited
 * networkService. The calls differ only in request type and send method. Voucher lists and single
 * vouchers go out as session requests when session.isLoggedIn() is true and as plain requests
 * otherwise. Redemption and redemption history always go as session requests, and the onboarding
 * list goes through sendSynchronizedRequest. Nothing is kept between calls; the wrapped emitter is
 * the only link from the network reply back to the observable.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.DiningVoucherRedemption;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.DiningVoucherListRequest;
import com.dornemex.core.network.request.DiningVoucherOnboardingListRequest;
import com.dornemex.core.network.request.DiningVoucherRedeemRequest;
import com.dornemex.core.network.request.DiningVoucherRedemptionListRequest;
import com.dornemex.core.network.request.DiningVoucherRequest;
import com.dornemex.core.session.BaseSession;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class DiningVoucherServiceImpl extends BaseServiceImpl implements DiningVoucherService {
    /**
     * Both collaborators go to BaseServiceImpl, and the methods below read them back as the
     * networkService and session fields.
     */
    public DiningVoucherServiceImpl(@NonNull NetworkServiceBase networkService, @NonNull BaseSession session) {
        super(networkService, session);
    }

    /**
     * membershipId may be null and is copied into the request unchanged. serviceType must be
     * non-null, because getValue() is called on it inside the action. The login state is also read
     * inside the action rather than here, so it decides the send method at the moment the action
     * runs.
     */
    @Override
    public Observable<List<DiningVoucher>> getDiningVoucherList(@Nullable String membershipId, @NonNull Address address, @NonNull ServiceType serviceType) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<List<DiningVoucher>>>() {
            @Override
            public void call(Emitter<List<DiningVoucher>> listEmitter) {
                fetchDiningVoucherList(listEmitter);
            }

            public void fetchDiningVoucherList(Emitter<List<DiningVoucher>> emitter) {
                DiningVoucherListRequest request = new DiningVoucherListRequest();
                request.setMemberShipId(membershipId);
                request.setAddress(address);
                request.setServiceType(serviceType.getValue());
                // The listener wraps the emitter this action was given, so the reply to this one
                // request is what reaches the observable's subscriber.
                request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));

                // Logged-in users get sendSessionRequest and anyone else a plain sendRequest;
                // getDiningVoucher uses the same split.
                if (session.isLoggedIn()) {
                    networkService.sendSessionRequest(request);
                } else {
                    networkService.sendRequest(request);
                }
            }
        });
    }

    @Override
    public Observable<List<DiningVoucher>> getDiningVoucherOnboardingList(@NonNull final String membershipId, @NonNull ServiceType serviceType, final int page) {
        return HBObservable.createDefaultObservable(
                emitter -> requestDiningVoucherOnboardingList(membershipId, serviceType, page, emitter)
        );
    }

    /**
     * page is passed to the request as given, with no range check here. The emitter parameter is
     * untyped, so its element type comes only from the caller's lambda.
     */
    private void requestDiningVoucherOnboardingList(@NonNull final String membershipId, @NonNull ServiceType serviceType, final int page, Emitter emitter) {
        DiningVoucherOnboardingListRequest request = new DiningVoucherOnboardingListRequest(membershipId, serviceType);
        request.setPage(page);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        // This call uses sendSynchronizedRequest whatever the login state, unlike the other
        // voucher calls.
        networkService.sendSynchronizedRequest(request);
    }


    /**
     * pinCode has no nullability annotation and goes into DiningVoucherRequest unchanged, next to
     * voucherId and membershipId.
     */
    @Override
    public Observable<DiningVoucher> getDiningVoucher(@NonNull final String voucherId, @NonNull final String membershipId, final String pinCode) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<DiningVoucher>>() {
            @Override
            public void call(Emitter<DiningVoucher> diningVoucherEmitter) {
                fetchDiningVoucher(diningVoucherEmitter);
            }

            public void fetchDiningVoucher(Emitter<DiningVoucher> emitter) {
                DiningVoucherRequest request = new DiningVoucherRequest(voucherId, membershipId, pinCode);
                request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));

                if (session.isLoggedIn()) {
                    networkService.sendSessionRequest(request);
                } else {
                    networkService.sendRequest(request);
                }
            }
        });
    }

    /**
     * All five arguments go straight into DiningVoucherRedeemRequest. The Boolean result type is
     * fixed by the emitter, not checked against the reply here.
     */
    @Override
    public Observable<Boolean> diningVoucherRedeem(@NonNull final String membershipId, @NonNull final String voucherId, @NonNull final ServiceType serviceType,
                                                   @NonNull final String pinCode, @NonNull final String pinCodeKey) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> voucherRedeemEmitter) {
                redeemDiningVoucher(voucherRedeemEmitter);
            }

            public void redeemDiningVoucher(Emitter<Boolean> emitter) {
                DiningVoucherRedeemRequest request = new DiningVoucherRedeemRequest(membershipId, voucherId, serviceType, pinCode, pinCodeKey);
                request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
                // Redemption never branches on isLoggedIn; it is always sent as a session request.
                networkService.sendSessionRequest(request);
            }
        });
    }

    @Override
    public Observable<List<DiningVoucherRedemption>> getDiningVoucherRedemptionList(@NonNull final String membershipId) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<List<DiningVoucherRedemption>>>() {
            @Override
            public void call(final Emitter<List<DiningVoucherRedemption>> listEmitter) {
                fetchDiningVoucherRedemptionList(listEmitter);
            }

            // Only the membership id is sent, and like redemption it always goes out as a session
            // request.
            public void fetchDiningVoucherRedemptionList(Emitter<List<DiningVoucherRedemption>> emitter) {
                DiningVoucherRedemptionListRequest request = new DiningVoucherRedemptionListRequest(membershipId);
                request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
                networkService.sendSessionRequest(request);
            }
        });
    }

}
