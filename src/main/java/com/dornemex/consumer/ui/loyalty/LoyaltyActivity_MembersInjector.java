/*
 * Sets the loyaltyUserService field of a LoyaltyActivity from a Provider. create builds the
 * injector; injectMembers takes one value from the provider per call and assigns it through the
 * static helper, which can also be called directly with a ready service.
 */
package com.dornemex.consumer.ui.loyalty;

import com.dornemex.core.service.loyalty.LoyaltyUserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoyaltyActivity_MembersInjector implements MembersInjector<LoyaltyActivity> {
  private final Provider<LoyaltyUserService> loyaltyUserServiceProvider;

  public LoyaltyActivity_MembersInjector(Provider<LoyaltyUserService> loyaltyUserServiceProvider) {
    this.loyaltyUserServiceProvider = loyaltyUserServiceProvider;
  }

  public static MembersInjector<LoyaltyActivity> create(
      Provider<LoyaltyUserService> loyaltyUserServiceProvider) {
    return new LoyaltyActivity_MembersInjector(loyaltyUserServiceProvider);
  }

  @Override
  public void injectMembers(LoyaltyActivity instance) {
    injectLoyaltyUserService(instance, loyaltyUserServiceProvider.get());
  }

  public static void injectLoyaltyUserService(LoyaltyActivity instance,
      LoyaltyUserService loyaltyUserService) {
    // A direct field write, so the field must stay non-private and in this package.
    instance.loyaltyUserService = loyaltyUserService;
  }
}
