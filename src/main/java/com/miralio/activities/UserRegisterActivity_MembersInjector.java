/*
 * Fills the four injectable fields of a UserRegisterActivity from Dagger providers. The providers
 * are stored once, through the constructor or create, and every injectMembers call asks each one
 * for a value through get() and assigns it, in the order shared prefs, network, app, layout. The
 * static inject methods set a single field from a provider passed in with each call, so they do
 * not use the stored providers. Whether get() returns a shared or a new object depends on the
 * provider, not on this class.
 */
package com.miralio.activities;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.LayoutHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.SharedPrefHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserRegisterActivity_MembersInjector implements MembersInjector<UserRegisterActivity> {
  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  private final Provider<MiraLioApplication> appProvider;

  private final Provider<LayoutHelper> layoutHelperProvider;

  public UserRegisterActivity_MembersInjector(
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<MiraLioApplication> appProvider,
      Provider<LayoutHelper> layoutHelperProvider) {
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.appProvider = appProvider;
    this.layoutHelperProvider = layoutHelperProvider;
  }

  /**
   * Only wraps the constructor, so both paths yield an injector holding the same four providers.
   */
  public static MembersInjector<UserRegisterActivity> create(
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<MiraLioApplication> appProvider,
      Provider<LayoutHelper> layoutHelperProvider) {
    return new UserRegisterActivity_MembersInjector(
        sharedPrefHelperProvider, networkHelperProvider, appProvider, layoutHelperProvider);
  }

  @Override
  public void injectMembers(UserRegisterActivity instance) {
    // A null instance stops here, before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call runs get() again, so injecting the same activity twice replaces all four fields
    // with whatever the providers return then.
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
    instance.networkHelper = networkHelperProvider.get();
    instance.app = appProvider.get();
    instance.layoutHelper = layoutHelperProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check; with a null instance, get() still runs before
   * the assignment throws.
   */
  public static void injectSharedPrefHelper(
      UserRegisterActivity instance, Provider<SharedPrefHelper> sharedPrefHelperProvider) {
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
  }

  public static void injectNetworkHelper(
      UserRegisterActivity instance, Provider<NetworkHelper> networkHelperProvider) {
    instance.networkHelper = networkHelperProvider.get();
  }

  public static void injectApp(
      UserRegisterActivity instance, Provider<MiraLioApplication> appProvider) {
    instance.app = appProvider.get();
  }

  public static void injectLayoutHelper(
      UserRegisterActivity instance, Provider<LayoutHelper> layoutHelperProvider) {
    instance.layoutHelper = layoutHelperProvider.get();
  }
}
