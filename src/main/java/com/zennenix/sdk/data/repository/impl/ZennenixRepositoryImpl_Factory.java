/*
 * Builds a new ZennenixRepositoryImpl on every get, passing in an API service taken from the
 * provider at that moment. Any scoping or caching must come from whatever component wraps this
 * factory.
 */
package com.zennenix.sdk.data.repository.impl;

import com.zennenix.sdk.data.apiservice.ZennenixApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZennenixRepositoryImpl_Factory implements Factory<ZennenixRepositoryImpl> {
  private final Provider<ZennenixApiService> zennenixApiServiceProvider;

  public ZennenixRepositoryImpl_Factory(Provider<ZennenixApiService> zennenixApiServiceProvider) {
    this.zennenixApiServiceProvider = zennenixApiServiceProvider;
  }

  @Override
  public final ZennenixRepositoryImpl get() {
    return new ZennenixRepositoryImpl(zennenixApiServiceProvider.get());
  }

  public static ZennenixRepositoryImpl_Factory create(
      Provider<ZennenixApiService> zennenixApiServiceProvider) {
    return new ZennenixRepositoryImpl_Factory(zennenixApiServiceProvider);
  }
}
