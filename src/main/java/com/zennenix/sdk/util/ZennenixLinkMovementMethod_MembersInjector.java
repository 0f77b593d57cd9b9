/*
 * A Dagger members injector for ZennenixLinkMovementMethod. It keeps providers for ZennenixService
 * and Gson. When injectMembers runs, it pulls one value from each and assigns it directly to the
 * package-visible @Inject fields. The static helpers let each field be set on its own without
 * building an injector.
 */
package com.zennenix.sdk.util;

import com.zennenix.sdk.data.service.ZennenixService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZennenixLinkMovementMethod_MembersInjector implements MembersInjector<ZennenixLinkMovementMethod> {
  private final Provider<ZennenixService> mZennenixServiceProvider;
  private final Provider<Gson> mGsonProvider;

  public ZennenixLinkMovementMethod_MembersInjector(
      Provider<ZennenixService> mZennenixServiceProvider,
      Provider<Gson> mGsonProvider) {
    this.mZennenixServiceProvider = mZennenixServiceProvider;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<ZennenixLinkMovementMethod> create(
      Provider<ZennenixService> mZennenixServiceProvider,
      Provider<Gson> mGsonProvider) {
    return new ZennenixLinkMovementMethod_MembersInjector(mZennenixServiceProvider, mGsonProvider);
  }

  @Override
  public final void injectMembers(ZennenixLinkMovementMethod instance) {
    // The service is fetched before Gson. Each get may return a new object or a shared one,
    // depending on the provider.
    injectMZennenixService(instance, mZennenixServiceProvider.get());
    injectMGson(instance, mGsonProvider.get());
  }

  public static void injectMZennenixService(
      ZennenixLinkMovementMethod instance, ZennenixService mZennenixService) {
    instance.mZennenixService = mZennenixService;
  }

  public static void injectMGson(ZennenixLinkMovementMethod instance, Gson mGson) {
    instance.mGson = mGson;
  }
}
