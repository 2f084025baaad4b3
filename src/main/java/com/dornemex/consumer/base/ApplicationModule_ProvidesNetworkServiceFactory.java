/*
 * Factory that resolves a Context from its provider and passes it to
 * ApplicationModule.provideNetworkService, rejecting a null result. The component chains it after
 * the Context provider, so each get() first asks that provider and then calls the module.
 */
package com.dornemex.consumer.base;

import android.content.Context;

import com.dornemex.consumer.network.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesNetworkServiceFactory
    implements Factory<NetworkService> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesNetworkServiceFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkService get() {
    // contextProvider.get() runs before the module method on every call, and a null service throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNetworkService(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvidesNetworkServiceFactory create(ApplicationModule module,     Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesNetworkServiceFactory(module, contextProvider);
  }

  /**
   * Static entry point that takes an already resolved Context instead of a provider, with the same
   * null check.
   */
  public static NetworkService proxyProvidesNetworkService(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideNetworkService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
