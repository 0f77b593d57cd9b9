/*
 * Dagger members injector that fills a Zennenix instance's service, SharedPreferences and Gson
 * fields from three providers. It sets them all at once through injectMembers, or one at a time
 * through the static inject methods.
 */
package com.zennenix.sdk.service;

import android.content.SharedPreferences;

import com.zennenix.sdk.data.service.ZennenixService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for Zennenix: it assigns the service, preferences and Gson fields directly,
 * so those fields must stay non-private.
 */
public final class Zennenix_MembersInjector implements MembersInjector<Zennenix> {
  private final Provider<ZennenixService> mZennenixServiceProvider;
  private final Provider<SharedPreferences> mSharedPreferencesProvider;
  private final Provider<Gson> mGsonProvider;

  public Zennenix_MembersInjector(
      Provider<ZennenixService> mZennenixServiceProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Gson> mGsonProvider) {
    this.mZennenixServiceProvider = mZennenixServiceProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mGsonProvider = mGsonProvider;
  }

  @Override
  public final void injectMembers(Zennenix instance) {
    // Each call asks every provider for a value again, so whether instances are shared across
    // injections depends on how the providers are bound. Fields are set in the order service,
    // preferences, Gson, and a null from a provider is assigned as is.
    injectMZennenixService(instance, mZennenixServiceProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMGson(instance, mGsonProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, taking the three providers in the same order.
   */
  public static MembersInjector<Zennenix> create(
      Provider<ZennenixService> mZennenixServiceProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Gson> mGsonProvider) {
    return new Zennenix_MembersInjector(
        mZennenixServiceProvider, mSharedPreferencesProvider, mGsonProvider);
  }

  /**
   * Overwrites the field directly, with no null check.
   */
  public static void injectMZennenixService(Zennenix instance, ZennenixService mZennenixService) {
    instance.mZennenixService = mZennenixService;
  }

  public static void injectMSharedPreferences(Zennenix instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMGson(Zennenix instance, Gson mGson) {
    instance.mGson = mGson;
  }
}
