/*
 * Implements the loyalty reward calls as lazy RxJava Observables built with the Emitter API. Each
 * subscription creates one request, attaches an EmitterNetworkResponseListener that wraps that
 * subscription's emitter, and sends the request with sendSessionRequest, so results and errors
 * arrive through that listener. The reward list and reward detail requests also carry the loyalty
 * client id and endpoint from connectionDetail, while the purchase and spending requests take only
 * a token and ids. Purchase responses get an extra check that turns an error embedded in a
 * successful response into an Observable error.
 */
package com.dornemex.core.service.loyalty;

import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.exception.LoyaltyAPIException;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.error.loyalty.LoyaltyError;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.loyalty.LoyaltySpendingRequest;
import com.dornemex.core.network.request.loyalty.RewardDetailRequest;
import com.dornemex.core.network.request.loyalty.RewardPurchaseRequest;
import com.dornemex.core.network.request.loyalty.RewardsRequest;
import com.dornemex.core.network.response.RewardPurchasedResponse;
import com.dornemex.core.service.BaseServiceImpl;
import com.dornemex.core.session.BaseSession;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoyaltyRewardServiceImpl extends BaseServiceImpl implements LoyaltyRewardService {

    public LoyaltyRewardServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<List<Reward>> fetchAllRewards(final String accessToken, final String userId) {
        // BackpressureMode.NONE passes emissions straight through with no buffering or dropping
        // policy.
        return Observable.create(new Action1<Emitter<List<Reward>>>() {
            @Override
            public void call(final Emitter<List<Reward>> emitter) {
                // connectionDetail is inherited from BaseServiceImpl and is read when a subscriber
                // arrives, not when the Observable is built.
                RewardsRequest request = new RewardsRequest(connectionDetail.getLoyaltyClientId(), accessToken, userId, connectionDetail.getLoyaltyEndpoint());
                request.setResponseListener(new EmitterNetworkResponseListener<List<Reward>>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    @Override
    public Observable<Reward> fetchRewardDetail(final String accessToken, final String userId, final String rewardId) {
        return Observable.create(new Action1<Emitter<Reward>>() {
            @Override
            public void call(final Emitter<Reward> emitter) {
                RewardDetailRequest request = new RewardDetailRequest(connectionDetail.getLoyaltyClientId(), accessToken, userId, rewardId, connectionDetail.getLoyaltyEndpoint());
                request.setResponseListener(new EmitterNetworkResponseListener<Reward>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * The first parameter is handed to the request as its access token.
     */
    @Override
    public Observable<RewardPurchasedResponse> purchaseReward(final String accessToken, final String rewardId) {
        return Observable.create(new Action1<Emitter<RewardPurchasedResponse>>() {
            @Override
            public void call(final Emitter<RewardPurchasedResponse> emitter) {
                RewardPurchaseRequest request = new RewardPurchaseRequest(accessToken, rewardId);
                request.setResponseListener(new EmitterNetworkResponseListener<RewardPurchasedResponse>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE)
                .map(new Func1<RewardPurchasedResponse, RewardPurchasedResponse>() {
                    @Override
                    public RewardPurchasedResponse call(RewardPurchasedResponse rewardPurchasedResponse) {
                        // A response that arrives as a success may still carry a LoyaltyError.
                        // Throwing inside map turns it into onError with a LoyaltyAPIException. An
                        // error object whose message is null does not count, so that response is
                        // emitted as a normal result.
                        final LoyaltyError error = rewardPurchasedResponse.getError();
                        if (error != null && error.getMessage() != null) {
                            throw new LoyaltyAPIException(rewardPurchasedResponse.getError());
                        }
                        return rewardPurchasedResponse;
                    }
                });
    }

    @Override
    public Observable<LoyaltySpending> fetchLoyaltySpending(final String accessToken, final String userId) {
        return Observable.create(new Action1<Emitter<LoyaltySpending>>() {
            @Override
            public void call(final Emitter<LoyaltySpending> emitter) {
                // Unlike the reward list and detail requests, no client id or endpoint is passed
                // here.
                LoyaltySpendingRequest request = new LoyaltySpendingRequest(accessToken, userId);
                request.setResponseListener(new EmitterNetworkResponseListener<LoyaltySpending>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE);
    }
}
