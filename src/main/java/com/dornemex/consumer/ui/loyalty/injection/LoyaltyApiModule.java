/*
 * Dagger module supplying the loyalty user and reward services, each scoped as a singleton. Both
 * providers build their implementation from the injected NetworkService together with that
 * service's session.
 */
package com.dornemex.consumer.ui.loyalty.injection;

import com.dornemex.consumer.network.NetworkService;
import com.dornemex.core.service.loyalty.LoyaltyRewardService;
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.service.loyalty.LoyaltyUserServiceImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LoyaltyApiModule {

    @Singleton
    @Provides
    LoyaltyUserService provideLoyaltyUserService(NetworkService networkService) {
        return new LoyaltyUserServiceImpl(networkService, networkService.getSession());
    }

    @Singleton
    @Provides
    LoyaltyRewardService provideLoyaltyRewardService(NetworkService networkService) {
        return new LoyaltyRewardServiceImpl(networkService, networkService.getSession());
    }
}
