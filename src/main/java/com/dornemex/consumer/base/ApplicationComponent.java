/*
 * Dagger component that builds one graph from the application and loyalty API modules and lists
 * the classes that can receive field injection. Its singleton-scoped objects live as long as the
 * component.
 */
package com.dornemex.consumer.base;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.ui.loyalty.CouponsFragment;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyHistoriesActivity;
import com.dornemex.consumer.ui.loyalty.RewardDetailActivity;
import com.dornemex.consumer.ui.loyalty.RewardsFragment;
import com.dornemex.consumer.ui.loyalty.injection.LoyaltyApiModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class, LoyaltyApiModule.class})
public interface ApplicationComponent {

	// In the generated implementation, this overload sets no fields, and neither do the ones for
	// RewardDetailActivity and LoyaltyHistoriesActivity.
	void inject(ApplicationEx app);

	void inject(LoyaltyActivity activity);

	void inject(RewardsFragment activity);

	void inject(CouponsFragment fragment);

	void inject(RewardDetailActivity activity);

	void inject(LoyaltyHistoriesActivity activity);

}
