/*
 * A Dagger members injector for ZennenixInstance. It holds providers for SharedPreferences and
 * Gson. When injectMembers runs, it takes one value from each provider and assigns it directly to
 * the package-visible @Inject fields. The static inject helpers make the same assignments one
 * field at a time.
 */
package com.zennenix.sdk.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZennenixInstance_MembersInjector implements MembersInjector<ZennenixInstance> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;
  private final Provider<Gson> mGsonProvider;

  public ZennenixInstance_MembersInjector(
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Gson> mGsonProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<ZennenixInstance> create(
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Gson> mGsonProvider) {
    return new ZennenixInstance_MembersInjector(mSharedPreferencesProvider, mGsonProvider);
  }

  @Override
  public final void injectMembers(ZennenixInstance instance) {
    // Each call asks the providers again, so whether the same objects are reused depends on how
    // the providers are scoped.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMGson(instance, mGsonProvider.get());
  }

  public static void injectMSharedPreferences(
      ZennenixInstance instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMGson(ZennenixInstance instance, Gson mGson) {
    instance.mGson = mGson;
  }
}
