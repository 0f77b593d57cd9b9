/*
 * Holds one provider for each injected field of DuoSlidingMenu. On each injectMembers call it asks
 * every provider for a value and assigns it straight to that field of the given menu. The
 * providers are fixed once, through the constructor or create, and read again on every injection.
 * So whether two menus share a helper depends only on how each provider supplies it. All eight
 * provider types differ, so passing them in the wrong order fails to compile rather than filling
 * the wrong field.
 */
package com.miralio.activities;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.JSONParser;
import com.miralio.helpers.LocalizationHelper;
import com.miralio.helpers.MenuHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.ToolbarHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DuoSlidingMenu's eight injected fields; the fields must stay non-private for these direct
 * assignments to compile.
 */
public final class DuoSlidingMenu_MembersInjector implements MembersInjector<DuoSlidingMenu> {
  /**
   * Kept for the injector's whole life; each get() below may return a new or a shared object,
   * depending on the provider.
   */
  private final Provider<ScreenHelper> screenHelperProvider;
  private final Provider<MiraLioApplication> appProvider;
  private final Provider<NetworkHelper> networkHelperProvider;
  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;
  private final Provider<JSONParser> jsonParserProvider;
  private final Provider<MenuHelper> menuHelperProvider;
  private final Provider<LocalizationHelper> localizationHelperProvider;

  /**
   * Takes the eight providers positionally, in the same order as create and as the fields.
   */
  public DuoSlidingMenu_MembersInjector(
      Provider<ScreenHelper> screenHelperProvider,
      Provider<MiraLioApplication> appProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<JSONParser> jsonParserProvider,
      Provider<MenuHelper> menuHelperProvider,
      Provider<LocalizationHelper> localizationHelperProvider) {
    this.screenHelperProvider = screenHelperProvider;
    this.appProvider = appProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.jsonParserProvider = jsonParserProvider;
    this.menuHelperProvider = menuHelperProvider;
    this.localizationHelperProvider = localizationHelperProvider;
  }

  /**
   * Static factory that returns the injector typed as the MembersInjector interface; it only
   * forwards to the constructor.
   */
  public static MembersInjector<DuoSlidingMenu> create(
      Provider<ScreenHelper> screenHelperProvider,
      Provider<MiraLioApplication> appProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<JSONParser> jsonParserProvider,
      Provider<MenuHelper> menuHelperProvider,
      Provider<LocalizationHelper> localizationHelperProvider) {
    return new DuoSlidingMenu_MembersInjector(screenHelperProvider, appProvider, networkHelperProvider,
        sharedPrefHelperProvider, toolbarHelperProvider, jsonParserProvider, menuHelperProvider,
        localizationHelperProvider);
  }

  @Override
  public void injectMembers(DuoSlidingMenu instance) {
    // A null instance fails fast with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get() call at injection time, not at construction, so a provider
    // that builds new objects gives each menu its own helper.
    instance.screenHelper = screenHelperProvider.get();
    instance.app = appProvider.get();
    instance.networkHelper = networkHelperProvider.get();
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
    instance.jsonParser = jsonParserProvider.get();
    instance.menuHelper = menuHelperProvider.get();
    instance.localizationHelper = localizationHelperProvider.get();
  }
}
