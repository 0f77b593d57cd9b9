/*
 * Dagger factory for the OkHttpClient binding. get() asks both interceptor providers for an
 * instance and hands them to NetworkModule.provideOkHttpClient, which builds the client with fixed
 * timeouts. create() is the static way to build the factory from the module and the two providers.
 * The proxy method calls the same module method with interceptors the caller supplies. A null
 * result from the module fails at once with the message shown.
 */
package com.zennenix.sdk.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<Interceptor> interceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public final OkHttpClient get() {
    // The logging interceptor goes in as the first argument, which provideOkHttpClient adds first.
    // That places it ahead of the Content-Type interceptor in the chain.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            loggingInterceptorProvider.get(), interceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Interceptor> interceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(
        module, loggingInterceptorProvider, interceptorProvider);
  }

  /** Proxies {@link NetworkModule#provideOkHttpClient(HttpLoggingInterceptor, Interceptor)}. */
  public static OkHttpClient proxyProvideOkHttpClient(
      NetworkModule instance, HttpLoggingInterceptor interceptor, Interceptor interceptorAfter) {
    // Passing the arguments in swapped order would change which interceptor runs first.
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(interceptor, interceptorAfter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
