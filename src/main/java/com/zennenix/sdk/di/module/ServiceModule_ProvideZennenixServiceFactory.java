package com.zennenix.sdk.di.module;

import com.zennenix.sdk.data.repository.ZennenixRepository;
import com.zennenix.sdk.data.service.ZennenixService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ZennenixService binding. It wraps whatever repository the provider yields at
 * each get().
 */
public final class ServiceModule_ProvideZennenixServiceFactory implements Factory<ZennenixService> {
  private final ServiceModule module;

  private final Provider<ZennenixRepository> zennenixRepositoryProvider;

  public ServiceModule_ProvideZennenixServiceFactory(
      ServiceModule module, Provider<ZennenixRepository> zennenixRepositoryProvider) {
    this.module = module;
    this.zennenixRepositoryProvider = zennenixRepositoryProvider;
  }

  @Override
  public final ZennenixService get() {
    // The repository is resolved first, then passed to provideZennenixService. A null return fails
    // immediately with the message below and is never passed to dependents.
    return Preconditions.checkNotNull(
        module.provideZennenixService(zennenixRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_ProvideZennenixServiceFactory create(
      ServiceModule module, Provider<ZennenixRepository> zennenixRepositoryProvider) {
    return new ServiceModule_ProvideZennenixServiceFactory(module, zennenixRepositoryProvider);
  }

  /** Proxies {@link ServiceModule#provideZennenixService(ZennenixRepository)}. */
  public static ZennenixService proxyProvideZennenixService(
      ServiceModule instance, ZennenixRepository zennenixRepository) {
    return Preconditions.checkNotNull(
        instance.provideZennenixService(zennenixRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
