/*
 * Sets the mSharedPreferences field of an existing DummySectionFragment. The instance form takes
 * the value from its provider on each injectMembers call; the static form assigns a value given by
 * the caller.
 */
package com.zennenix.sdk.ui.fragment;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the shared preferences field on an existing
 * DummySectionFragment instance.
 */
public final class DummySectionFragment_MembersInjector implements MembersInjector<DummySectionFragment> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public DummySectionFragment_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<DummySectionFragment> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new DummySectionFragment_MembersInjector(mSharedPreferencesProvider);
  }

  @Override
  public final void injectMembers(DummySectionFragment instance) {
    // get() runs on every injection, so whether fragments share one preferences object depends on
    // the provider's scope.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  public static void injectMSharedPreferences(
      DummySectionFragment instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
