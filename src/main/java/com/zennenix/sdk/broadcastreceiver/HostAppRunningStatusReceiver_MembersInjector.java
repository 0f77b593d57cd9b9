/*
 * Fills the host-app receiver's shared preferences field. injectMembers pulls a value from the
 * provider on each call and passes it to the static setter, which the component can also call with
 * a value it has already resolved.
 */
package com.zennenix.sdk.broadcastreceiver;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HostAppRunningStatusReceiver_MembersInjector implements MembersInjector<HostAppRunningStatusReceiver> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public HostAppRunningStatusReceiver_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<HostAppRunningStatusReceiver> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new HostAppRunningStatusReceiver_MembersInjector(mSharedPreferencesProvider);}

  @Override
  public final void injectMembers(HostAppRunningStatusReceiver instance) {
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  /**
   * Assigns the package-private field, so this class must stay in the receiver's package.
   */
  public static void injectMSharedPreferences(
      HostAppRunningStatusReceiver instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
