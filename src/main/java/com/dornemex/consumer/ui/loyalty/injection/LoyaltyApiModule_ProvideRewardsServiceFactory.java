/*
 * Factory that produces the loyalty reward service from LoyaltyApiModule. get takes a
 * NetworkService from its provider and calls provideLoyaltyRewardService, so it builds a new
 * instance on every call. The static proxy does the same with a NetworkService passed in directly.
 * Both throw with the message shown if the module returns null, because that provider method is
 * not marked nullable.
 */
package com.dornemex.consumer.ui.loyalty.injection;

import com.dornemex.consumer.network.NetworkService;
import com.dornemex.core.service.loyalty.LoyaltyRewardService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoyaltyApiModule_ProvideRewardsServiceFactory implements Factory<LoyaltyRewardService> {
  private final LoyaltyApiModule module;

  private final Provider<NetworkService> networkServiceProvider;

  public LoyaltyApiModule_ProvideRewardsServiceFactory(
      LoyaltyApiModule module,
      Provider<NetworkService> networkServiceProvider) {
    this.module = module;
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public LoyaltyRewardService get() {
    return Preconditions.checkNotNull(
        module.provideLoyaltyRewardService(networkServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoyaltyApiModule_ProvideRewardsServiceFactory create(
      LoyaltyApiModule module,
      Provider<NetworkService> networkServiceProvider) {
    return new LoyaltyApiModule_ProvideRewardsServiceFactory(module, networkServiceProvider);
  }

  public static LoyaltyRewardService proxyProvideRewardsService(
      LoyaltyApiModule instance,
      NetworkService networkService) {
    return Preconditions.checkNotNull(
        instance.provideLoyaltyRewardService(networkService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
