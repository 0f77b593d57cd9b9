/*
 * Sets the Bluetooth receiver's shared preferences field from a provider. The component calls
 * injectMembers, which takes one value from the provider on each call and hands it to the static
 * helper.
 */
package com.zennenix.sdk.broadcastreceiver;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothStatusChangeReceiver_MembersInjector implements MembersInjector<BluetoothStatusChangeReceiver> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public BluetoothStatusChangeReceiver_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<BluetoothStatusChangeReceiver> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new BluetoothStatusChangeReceiver_MembersInjector(mSharedPreferencesProvider);}

  @Override
  public final void injectMembers(BluetoothStatusChangeReceiver instance) {
    // The provider's binding decides whether each call gets the same preferences object.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  /**
   * Writes the package-private field directly, which is why this class must share the receiver's
   * package.
   */
  public static void injectMSharedPreferences(
      BluetoothStatusChangeReceiver instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
