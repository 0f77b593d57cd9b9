/*
 * Dagger factory that turns a ZennenixApiService into a ZennenixRepository by calling
 * ServiceModule.provideUserRepository. get() resolves the API service through its provider, which
 * in turn relies on the Retrofit binding, and then calls the module method. The static create()
 * builds the factory, and the proxy calls the module method directly with an API service the
 * caller supplies. Both get() and the proxy throw with the message shown when the module method
 * returns null.
 */
package com.zennenix.sdk.di.module;

import com.zennenix.sdk.data.apiservice.ZennenixApiService;
import com.zennenix.sdk.data.repository.ZennenixRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for generating instances to be provided by
 * {@link ServiceModule#provideUserRepository(ZennenixApiService)}.
 */
public final class ServiceModule_ProvideUserRepositoryFactory implements Factory<ZennenixRepository> {
  /**
   * Dagger factory for the ZennenixRepository binding, despite the method name provideUserRepository.
   * Each get() builds a new ZennenixRepositoryImpl.
   */
  private final ServiceModule module;

  /**
   * The provider is held rather than the service itself, so the API service is resolved only when
   * get() runs.
   */
  private final javax.inject.Provider<ZennenixApiService> zennenixApiServiceProvider;

  public ServiceModule_ProvideUserRepositoryFactory(
      ServiceModule module, javax.inject.Provider<ZennenixApiService> zennenixApiServiceProvider) {
    this.module = module;
    this.zennenixApiServiceProvider = zennenixApiServiceProvider;
  }

  @Override
  public final ZennenixRepository get() {
    // Any exception from resolving the API service propagates before a repository is created.
    return Preconditions.checkNotNull(
        module.provideUserRepository(zennenixApiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_ProvideUserRepositoryFactory create(
      ServiceModule module, javax.inject.Provider<ZennenixApiService> zennenixApiServiceProvider) {
    return new ServiceModule_ProvideUserRepositoryFactory(module, zennenixApiServiceProvider);
  }

  /**
   * Proxies {@link ServiceModule#provideUserRepository(ZennenixApiService)}.
   */
  public static ZennenixRepository proxyProvideUserRepository(
      ServiceModule instance, ZennenixApiService zennenixApiService) {
    // The proxy bypasses the provider and any scoping, so each call wraps exactly the service
    // instance passed in.
    return Preconditions.checkNotNull(
        instance.provideUserRepository(zennenixApiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
