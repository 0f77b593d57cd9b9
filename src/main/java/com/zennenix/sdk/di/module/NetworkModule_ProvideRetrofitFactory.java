/*
 * Dagger factory for the Retrofit binding. get() resolves the OkHttpClient and the converter
 * factory through their providers, then calls NetworkModule.provideRetrofit, which sets the base
 * URL, the converter and the client. The proxy method skips the providers and uses the instances
 * the caller passes. Both paths check the result for null.
 */
package com.zennenix.sdk.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Converter.Factory> factoryProvider;

  public NetworkModule_ProvideRetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Converter.Factory> factoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public final Retrofit get() {
    // The client is resolved before the converter factory, and an exception from either provider
    // propagates before any Retrofit is built.
    return Preconditions.checkNotNull(
        module.provideRetrofit(okHttpClientProvider.get(), factoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideRetrofitFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Converter.Factory> factoryProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, okHttpClientProvider, factoryProvider);
  }

  /** Proxies {@link NetworkModule#provideRetrofit(OkHttpClient, Converter.Factory)}. */
  public static Retrofit proxyProvideRetrofit(
      NetworkModule instance, OkHttpClient client, Converter.Factory factory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(client, factory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
