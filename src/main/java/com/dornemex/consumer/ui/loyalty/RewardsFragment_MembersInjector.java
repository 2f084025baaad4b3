/*
 * Fills the fragment's injected reward service field. injectMembers takes a service from the
 * stored provider on every call and assigns it through the static helper, which writes the
 * package-visible field directly.
 */
package com.dornemex.consumer.ui.loyalty;

import com.dornemex.core.service.loyalty.LoyaltyRewardService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsFragment_MembersInjector implements MembersInjector<RewardsFragment> {
  private final Provider<LoyaltyRewardService> loyaltyRewardServiceProvider;

  public RewardsFragment_MembersInjector(Provider<LoyaltyRewardService> loyaltyRewardServiceProvider) {
    this.loyaltyRewardServiceProvider = loyaltyRewardServiceProvider;
  }

  public static MembersInjector<RewardsFragment> create(Provider<LoyaltyRewardService> loyaltyRewardServiceProvider) {
    return new RewardsFragment_MembersInjector(loyaltyRewardServiceProvider);
  }

  @Override
  public void injectMembers(RewardsFragment instance) {
    injectLoyaltyRewardService(instance, loyaltyRewardServiceProvider.get());
  }

  public static void injectLoyaltyRewardService(RewardsFragment instance,
      LoyaltyRewardService loyaltyRewardService) {
    instance.loyaltyRewardService = loyaltyRewardService;
  }
}
