package com.zennenix.sdk.di.module;

import com.zennenix.sdk.data.apiservice.ZennenixApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory} for generating instances to be provided by
 * {@link ServiceModule#provideZennenixApiService(Retrofit)}.
 */
public final class ServiceModule_ProvideZennenixApiServiceFactory implements Factory<ZennenixApiService> {
  /**
   * Dagger factory for the ZennenixApiService binding. Each get() creates a new Retrofit proxy unless
   * a scoped wrapper caches it.
   */
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideZennenixApiServiceFactory(
      ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final ZennenixApiService get() {
    // retrofitProvider is read on every call, so a scoped provider passed in here shares a single
    // Retrofit instance. A null service throws instead of being injected.
    return Preconditions.checkNotNull(
        module.provideZennenixApiService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_ProvideZennenixApiServiceFactory create(
      ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideZennenixApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link ServiceModule#provideZennenixApiService(Retrofit)}.
   */
  public static ZennenixApiService proxyProvideZennenixApiService(
      ServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideZennenixApiService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
