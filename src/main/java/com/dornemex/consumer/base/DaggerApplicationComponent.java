/*
 * Dagger-generated implementation of ApplicationComponent. The Builder collects the two modules,
 * and the constructor wires four providers. Each provider is wrapped by DoubleCheck, so the first
 * get() creates the instance and later calls reuse it. Context feeds NetworkService, which feeds
 * both loyalty services. The inject methods then set a service on the target through the generated
 * members injectors. Providers are created when the component is built, but the objects they
 * supply are created only when first requested.
 */
package com.dornemex.consumer.base;

import android.content.Context;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.ui.loyalty.CouponsFragment;
import com.dornemex.consumer.ui.loyalty.CouponsFragment_MembersInjector;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity_MembersInjector;
import com.dornemex.consumer.ui.loyalty.LoyaltyHistoriesActivity;
import com.dornemex.consumer.ui.loyalty.RewardDetailActivity;
import com.dornemex.consumer.ui.loyalty.RewardsFragment;
import com.dornemex.consumer.ui.loyalty.RewardsFragment_MembersInjector;
import com.dornemex.consumer.ui.loyalty.injection.LoyaltyApiModule;
import com.dornemex.consumer.ui.loyalty.injection.LoyaltyApiModule_ProvideBeePointsServiceFactory;
import com.dornemex.consumer.ui.loyalty.injection.LoyaltyApiModule_ProvideRewardsServiceFactory;
import com.dornemex.core.service.loyalty.LoyaltyRewardService;
import com.dornemex.core.service.loyalty.LoyaltyUserService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> contextProvider;

  private Provider<NetworkService> networkServiceProvider;

  private Provider<LoyaltyUserService> loyaltyUserServiceProvider;

  private Provider<LoyaltyRewardService> loyaltyRewardServiceProvider;

  private DaggerApplicationComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here: each provider is built from ones assigned above it, so moving a line would
   * hand a null provider to a factory.
   */
  private void initialize(final Builder builder) {  

    this.contextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesContextFactory.create(builder.applicationModule));

    this.networkServiceProvider = DoubleCheck.provider(
        ApplicationModule_ProvidesNetworkServiceFactory.create(
            builder.applicationModule, this.contextProvider));

    // Both loyalty services are built from the same cached NetworkService instance.
    this.loyaltyUserServiceProvider = DoubleCheck.provider(
        LoyaltyApiModule_ProvideBeePointsServiceFactory.create(
            builder.loyaltyApiModule, this.networkServiceProvider));

    this.loyaltyRewardServiceProvider = DoubleCheck.provider(
        LoyaltyApiModule_ProvideRewardsServiceFactory.create(
            builder.loyaltyApiModule, this.networkServiceProvider));
  }

  /**
   * ApplicationEx, RewardDetailActivity and LoyaltyHistoriesActivity get no fields set, so
   * injecting them has no effect.
   */
  @Override
  public void inject(ApplicationEx app) {
  }

  @Override
  public void inject(LoyaltyActivity activity) {
    injectLoyaltyActivity(activity);
  }

  @Override
  public void inject(RewardsFragment activity) {
    injectRewardsFragment(activity);
  }

  @Override
  public void inject(CouponsFragment fragment) {
    injectCouponsFragment(fragment);
  }

  @Override
  public void inject(RewardDetailActivity activity) {
  }

  @Override
  public void inject(LoyaltyHistoriesActivity activity) {
  }

  /**
   * This get() creates the user service on the first injection of either LoyaltyActivity or
   * CouponsFragment, and both then receive that same instance.
   */
  private LoyaltyActivity injectLoyaltyActivity(LoyaltyActivity instance) {  
    LoyaltyActivity_MembersInjector.injectLoyaltyUserService(
        instance, this.loyaltyUserServiceProvider.get());
    return instance;
  }

  private RewardsFragment injectRewardsFragment(RewardsFragment instance) {  
    RewardsFragment_MembersInjector.injectLoyaltyRewardService(
        instance, this.loyaltyRewardServiceProvider.get());
    return instance;
  }

  private CouponsFragment injectCouponsFragment(CouponsFragment instance) {  
    CouponsFragment_MembersInjector.injectLoyaltyUserService(
        instance, this.loyaltyUserServiceProvider.get());
    return instance;
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private LoyaltyApiModule loyaltyApiModule;

    private Builder() {
    }

    /**
     * applicationModule is required because it supplies the Application and the NetworkService.
     * build() throws IllegalStateException if it was never set.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // LoyaltyApiModule has a no-argument constructor, so a default one is created when none was
      // supplied.
      if (loyaltyApiModule == null) {
        this.loyaltyApiModule = new LoyaltyApiModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * The setters reject null at once through checkNotNull, so the null tests in build() only
     * catch a setter that was never called.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder loyaltyApiModule(LoyaltyApiModule loyaltyApiModule) {
      this.loyaltyApiModule = Preconditions.checkNotNull(loyaltyApiModule);
      return this;
    }
  }
}
