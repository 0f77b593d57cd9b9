/*
 * Dagger members injector that takes one value from each provider and writes it into the
 * activity's matching field on every injectMembers call. The static inject methods set single
 * fields without an injector instance.
 */
package com.zennenix.sdk.ui.activity;

import android.content.SharedPreferences;

import com.zennenix.sdk.data.service.ZennenixService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for ZennenixMainActivity: it assigns the service, preferences and Gson
 * fields directly, so those fields must stay non-private.
 */
public final class ZennenixMainActivity_MembersInjector implements MembersInjector<ZennenixMainActivity> {
  /**
   * The providers decide whether values are shared or new; this class asks each one again on every
   * injection.
   */
  private final Provider<ZennenixService> mZennenixServiceProvider;
  private final Provider<SharedPreferences> mSharedPreferencesProvider;
  private final Provider<Gson> mGsonProvider;

  public ZennenixMainActivity_MembersInjector(
      Provider<ZennenixService> mZennenixServiceProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Gson> mGsonProvider) {
    this.mZennenixServiceProvider = mZennenixServiceProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mGsonProvider = mGsonProvider;
  }

  @Override
  public final void injectMembers(ZennenixMainActivity instance) {
    // None of the three assignments reads another, so their order does not matter; each provider's
    // get() runs once per activity.
    injectMZennenixService(instance, mZennenixServiceProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMGson(instance, mGsonProvider.get());
  }

  /**
   * A static entry point equivalent to the constructor.
   */
  public static MembersInjector<ZennenixMainActivity> create(
      Provider<ZennenixService> mZennenixServiceProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Gson> mGsonProvider) {
    return new ZennenixMainActivity_MembersInjector(
        mZennenixServiceProvider, mSharedPreferencesProvider, mGsonProvider);
  }

  public static void injectMZennenixService(ZennenixMainActivity instance, ZennenixService mZennenixService) {
    // Overwrites any earlier value, so injecting the same activity twice replaces all three
    // fields.
    instance.mZennenixService = mZennenixService;
  }

  public static void injectMSharedPreferences(ZennenixMainActivity instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMGson(ZennenixMainActivity instance, Gson mGson) {
    instance.mGson = mGson;
  }
}
