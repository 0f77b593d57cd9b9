package com.zennenix.sdk.model;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the shared preferences field on an existing ZennenixAPIParams
 * instance.
 */
public final class ZennenixAPIParams_MembersInjector
    implements MembersInjector<ZennenixAPIParams> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public ZennenixAPIParams_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<ZennenixAPIParams> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new ZennenixAPIParams_MembersInjector(mSharedPreferencesProvider);
  }

  @Override
  public final void injectMembers(ZennenixAPIParams instance) {
    // A fresh get() is taken on every injection, so the provider decides whether instances are
    // shared.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  /**
   * Writes the field directly, so mSharedPreferences must stay non-private in ZennenixAPIParams.
   */
  public static void injectMSharedPreferences(
      ZennenixAPIParams instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
