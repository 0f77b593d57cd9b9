/*
 * Dagger factory that hands out the module's logging interceptor and keeps no instance of its own.
 */
package com.zennenix.sdk.di.module;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the HttpLoggingInterceptor binding. Each get() asks the module for a new one.
 */
public final class NetworkModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideHttpLoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public final HttpLoggingInterceptor get() {
    // A null from the module throws a NullPointerException here instead of reaching whatever
    // depends on this binding.
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static entry point equivalent to the constructor. The module must be non-null, or get() will
   * throw.
   */
  public static NetworkModule_ProvideHttpLoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
