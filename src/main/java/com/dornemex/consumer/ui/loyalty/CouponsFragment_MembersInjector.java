package com.dornemex.consumer.ui.loyalty;

import com.dornemex.core.service.loyalty.LoyaltyUserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the loyalty user service into the fragment's field. Each injectMembers call asks the
 * provider again, so scoping decides whether the instance is shared.
 */
public final class CouponsFragment_MembersInjector implements MembersInjector<CouponsFragment> {
  private final Provider<LoyaltyUserService> loyaltyUserServiceProvider;

  public CouponsFragment_MembersInjector(Provider<LoyaltyUserService> loyaltyUserServiceProvider) {
    this.loyaltyUserServiceProvider = loyaltyUserServiceProvider;
  }

  public static MembersInjector<CouponsFragment> create(Provider<LoyaltyUserService> loyaltyUserServiceProvider) {
    return new CouponsFragment_MembersInjector(loyaltyUserServiceProvider);
  }

  @Override
  public void injectMembers(CouponsFragment instance) {
    injectLoyaltyUserService(instance, loyaltyUserServiceProvider.get());
  }

  /**
   * Static and public so a component can inject a service it already holds; the field is written
   * directly, so it must stay at least package-private, and null is stored as given.
   */
  public static void injectLoyaltyUserService(CouponsFragment instance,
      LoyaltyUserService loyaltyUserService) {
    instance.loyaltyUserService = loyaltyUserService;
  }
}
