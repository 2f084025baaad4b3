/*
 * Fetches a user's loyalty coins, history and rewards as lazy RxJava Observables. Each
 * subscription builds a request from the loyalty client id and endpoint in connectionDetail plus
 * the given token and user id. It then wraps its emitter in an EmitterNetworkResponseListener and
 * sends the request with sendSessionRequest. Coin and reward results arrive as response wrappers,
 * which a map step unwraps and which turn a missing payload into an error. History results need no
 * unwrapping.
 */
package com.dornemex.core.service.loyalty;

import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.data.model.loyalty.LoyaltyHistory;
import com.dornemex.core.data.model.loyalty.RewardEntity;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.loyalty.BeePointsRequest;
import com.dornemex.core.network.request.loyalty.LoyaltyHistoriesRequest;
import com.dornemex.core.network.request.loyalty.UserRewardRequest;
import com.dornemex.core.network.response.BeeCoinsResponse;
import com.dornemex.core.network.response.UserRewardResponse;
import com.dornemex.core.service.BaseServiceImpl;
import com.dornemex.core.session.BaseSession;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoyaltyUserServiceImpl extends BaseServiceImpl implements LoyaltyUserService {
    public LoyaltyUserServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<BeeCoins> fetchBeePointsData(final String accessToken, final String userId) {
        // The emitter carries BeeCoinsResponse, and the map below converts it, which is why the
        // returned type is BeeCoins.
        return Observable.create(new Action1<Emitter<BeeCoinsResponse>>() {
            @Override
            public void call(final Emitter<BeeCoinsResponse> emitter) {
                BeePointsRequest request = new BeePointsRequest(connectionDetail.getLoyaltyClientId(), accessToken, userId, connectionDetail.getLoyaltyEndpoint());
                request.setResponseListener(new EmitterNetworkResponseListener<BeeCoinsResponse>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE)
                .map(new Func1<BeeCoinsResponse, BeeCoins>() {
                    @Override
                    public BeeCoins call(final BeeCoinsResponse beeCoinsResponse) {
                        // A null response or null coin details is thrown as a
                        // NullPointerException, which RxJava delivers to the subscriber's onError
                        // instead of emitting null.
                        if (beeCoinsResponse == null || beeCoinsResponse.getCoinDetails() == null) {
                            throw new NullPointerException();
                        }
                        return beeCoinsResponse.getCoinDetails();
                    }
                });
    }

    @Override
    public Observable<List<LoyaltyHistory>> fetchLoyaltyHistories(final String accessToken, final String userId) {
        return Observable.create(new Action1<Emitter<List<LoyaltyHistory>>>() {
            @Override
            public void call(final Emitter<List<LoyaltyHistory>> emitter) {
                // History lists are emitted as they arrive, with no null check, unlike the coin
                // and reward results.
                LoyaltyHistoriesRequest request = new LoyaltyHistoriesRequest(connectionDetail.getLoyaltyClientId(), accessToken, userId, connectionDetail.getLoyaltyEndpoint());
                request.setResponseListener(new EmitterNetworkResponseListener<List<LoyaltyHistory>>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    @Override
    public Observable<List<RewardEntity>> fetchUserRewards(final String accessToken, final String userId) {
        return Observable.create(new Action1<Emitter<UserRewardResponse>>() {
            @Override
            public void call(final Emitter<UserRewardResponse> emitter) {
                UserRewardRequest request = new UserRewardRequest(connectionDetail.getLoyaltyClientId(), accessToken, userId, connectionDetail.getLoyaltyEndpoint());
                request.setResponseListener(new EmitterNetworkResponseListener<UserRewardResponse>(emitter));
                networkService.sendSessionRequest(request);
            }
        }, Emitter.BackpressureMode.NONE)
                .map(new Func1<UserRewardResponse, List<RewardEntity>>() {
                    @Override
                    public List<RewardEntity> call(final UserRewardResponse userRewardResponse) {
                        // Only a null list counts as an error; an empty list is a normal result,
                        // so a user with no rewards receives an empty List.
                        if (userRewardResponse == null || userRewardResponse.getRewardEntities() == null) {
                            throw new NullPointerException();
                        }
                        return userRewardResponse.getRewardEntities();
                    }
                });
    }
}
