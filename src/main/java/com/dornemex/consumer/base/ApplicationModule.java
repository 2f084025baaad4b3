/*
 * Dagger module that provides the Application as the Context and a NetworkService supplied from
 * outside, both scoped as singletons.
 */
package com.dornemex.consumer.base;

import android.app.Application;
import android.content.Context;

import com.dornemex.consumer.network.NetworkService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {

	private Application application;
	private final NetworkService networkService;

	public ApplicationModule(Application application, NetworkService networkService) {
		this.application = application;
		this.networkService = networkService;
	}

	@Provides @Singleton Context provideContext() {
		return application;
	}

	/**
	 * Returns the instance given to the constructor instead of building one from the Context.
	 */
	@Provides @Singleton
	NetworkService provideNetworkService(Context context) {
		return this.networkService;
	}

}
