/*
 * Fills the six dependency fields of a StageSplashActivity, including the application object, from
 * Dagger providers. injectMembers assigns all of them in one pass, while each static inject method
 * sets one field from a provider supplied by the caller. Field writes are direct, so the
 * activity's fields must stay visible to this package.
 */
package com.miralio.activities;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.MenuHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StageSplashActivity_MembersInjector implements MembersInjector<StageSplashActivity> {
  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  private final Provider<ApiRequestManager> apiRequestManagerProvider;

  private final Provider<ScreenHelper> screenHelperProvider;

  private final Provider<MiraLioApplication> appProvider;

  private final Provider<MenuHelper> menuHelperProvider;

  /**
   * Keeps the six providers unresolved; each is queried only when an injection runs, never at
   * construction.
   */
  public StageSplashActivity_MembersInjector(
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<ApiRequestManager> apiRequestManagerProvider,
      Provider<ScreenHelper> screenHelperProvider,
      Provider<MiraLioApplication> appProvider,
      Provider<MenuHelper> menuHelperProvider) {
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.apiRequestManagerProvider = apiRequestManagerProvider;
    this.screenHelperProvider = screenHelperProvider;
    this.appProvider = appProvider;
    this.menuHelperProvider = menuHelperProvider;
  }

  /**
   * Factory form of the constructor; its arguments go through in the same order.
   */
  public static MembersInjector<StageSplashActivity> create(
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<ApiRequestManager> apiRequestManagerProvider,
      Provider<ScreenHelper> screenHelperProvider,
      Provider<MiraLioApplication> appProvider,
      Provider<MenuHelper> menuHelperProvider) {
    return new StageSplashActivity_MembersInjector(
        sharedPrefHelperProvider,
        networkHelperProvider,
        apiRequestManagerProvider,
        screenHelperProvider,
        appProvider,
        menuHelperProvider);
  }

  @Override
  public void injectMembers(StageSplashActivity instance) {
    // Rejects a null activity before any provider is called, so no dependency is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs once per injection, six lookups per activity instance. A provider
    // that throws leaves the fields after it unset.
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
    instance.networkHelper = networkHelperProvider.get();
    instance.apiRequestManager = apiRequestManagerProvider.get();
    instance.screenHelper = screenHelperProvider.get();
    // The application object is supplied through a provider like any other dependency.
    instance.app = appProvider.get();
    instance.menuHelper = menuHelperProvider.get();
  }

  /**
   * The single-field helpers skip the null check; a null instance throws only after the provider
   * has been queried.
   */
  public static void injectSharedPrefHelper(
      StageSplashActivity instance, Provider<SharedPrefHelper> sharedPrefHelperProvider) {
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
  }

  public static void injectNetworkHelper(
      StageSplashActivity instance, Provider<NetworkHelper> networkHelperProvider) {
    instance.networkHelper = networkHelperProvider.get();
  }

  public static void injectApiRequestManager(
      StageSplashActivity instance, Provider<ApiRequestManager> apiRequestManagerProvider) {
    instance.apiRequestManager = apiRequestManagerProvider.get();
  }

  public static void injectScreenHelper(
      StageSplashActivity instance, Provider<ScreenHelper> screenHelperProvider) {
    instance.screenHelper = screenHelperProvider.get();
  }

  /**
   * Sets only app; the other five fields are untouched.
   */
  public static void injectApp(
      StageSplashActivity instance, Provider<MiraLioApplication> appProvider) {
    instance.app = appProvider.get();
  }

  public static void injectMenuHelper(
      StageSplashActivity instance, Provider<MenuHelper> menuHelperProvider) {
    instance.menuHelper = menuHelperProvider.get();
  }
}
