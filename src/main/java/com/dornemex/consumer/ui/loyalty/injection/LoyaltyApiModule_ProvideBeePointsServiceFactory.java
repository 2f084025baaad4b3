/*
 * Factory that produces the loyalty user service from LoyaltyApiModule. get takes a NetworkService
 * from its provider and calls provideLoyaltyUserService, so it builds a new instance on every
 * call. The static proxy does the same with a NetworkService passed in directly. Both throw with
 * the message shown if the module returns null, because that provider method is not marked
 * nullable.
 */
package com.dornemex.consumer.ui.loyalty.injection;

import com.dornemex.consumer.network.NetworkService;
import com.dornemex.core.service.loyalty.LoyaltyUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoyaltyApiModule_ProvideBeePointsServiceFactory implements Factory<LoyaltyUserService> {
  private final LoyaltyApiModule module;

  private final Provider<NetworkService> networkServiceProvider;

  public LoyaltyApiModule_ProvideBeePointsServiceFactory(
      LoyaltyApiModule module,
      Provider<NetworkService> networkServiceProvider) {
    this.module = module;
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public LoyaltyUserService get() {
    return Preconditions.checkNotNull(
        module.provideLoyaltyUserService(networkServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoyaltyApiModule_ProvideBeePointsServiceFactory create(
      LoyaltyApiModule module,
      Provider<NetworkService> networkServiceProvider) {
    return new LoyaltyApiModule_ProvideBeePointsServiceFactory(module, networkServiceProvider);
  }

  public static LoyaltyUserService proxyProvideBeePointsService(
      LoyaltyApiModule instance,
      NetworkService networkService) {
    return Preconditions.checkNotNull(
        instance.provideLoyaltyUserService(networkService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
