package com.zennenix.sdk.data.service.impl;

import com.zennenix.sdk.data.repository.ZennenixRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ZennenixServiceImpl on each get(); any single-instance behaviour must come from a
 * wrapping provider such as DoubleCheck.
 */
public final class ZennenixServiceImpl_Factory implements Factory<ZennenixServiceImpl> {
  private final Provider<ZennenixRepository> mZennenixRepositoryProvider;

  public ZennenixServiceImpl_Factory(Provider<ZennenixRepository> mZennenixRepositoryProvider) {
    this.mZennenixRepositoryProvider = mZennenixRepositoryProvider;
  }

  @Override
  public ZennenixServiceImpl get() {
    // The repository is fetched from its provider at the moment of each get(), not when the
    // factory is created.
    return new ZennenixServiceImpl(mZennenixRepositoryProvider.get());
  }

  /**
   * Static entry point the component uses to wire this factory.
   */
  public static ZennenixServiceImpl_Factory create(
      Provider<ZennenixRepository> mZennenixRepositoryProvider) {
    return new ZennenixServiceImpl_Factory(mZennenixRepositoryProvider);
  }
}
