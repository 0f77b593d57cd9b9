/*
 * Sets the boot receiver's preferences field. injectMembers fetches a fresh value from the
 * provider on each call, and the static setter lets the component assign a value it already holds.
 */
package com.zennenix.sdk.broadcastreceiver;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZennenixBootup_MembersInjector implements MembersInjector<ZennenixBootup> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public ZennenixBootup_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<ZennenixBootup> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new ZennenixBootup_MembersInjector(mSharedPreferencesProvider);
  }

  @Override
  public final void injectMembers(ZennenixBootup instance) {
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  /**
   * Works only because the field is package-private and this class lives in the same package.
   */
  public static void injectMSharedPreferences(
      ZennenixBootup instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
