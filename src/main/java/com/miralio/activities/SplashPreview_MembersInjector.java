/*
 * Fills the three dependency fields of a SplashPreview from Dagger providers. injectMembers sets
 * all three in one call, calling get() on each provider every time, so each provider's own scoping
 * decides whether instances are shared. The static inject methods set a single field from a
 * provider passed in by the caller. Fields are assigned directly, so the activity must keep them
 * visible to this package.
 */
package com.miralio.activities;

import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.SharedPrefHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashPreview_MembersInjector implements MembersInjector<SplashPreview> {
  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  /**
   * Only stores the providers; nothing is resolved until an injection method runs.
   */
  public SplashPreview_MembersInjector(
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  /**
   * Same as the constructor but typed as the MembersInjector interface.
   */
  public static MembersInjector<SplashPreview> create(
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new SplashPreview_MembersInjector(
        fileDownloaderProvider, sharedPrefHelperProvider, networkHelperProvider);
  }

  @Override
  public void injectMembers(SplashPreview instance) {
    // A null target fails fast, before any provider is queried, so no provider work is wasted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.fileDownloader = fileDownloaderProvider.get();
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
    instance.networkHelper = networkHelperProvider.get();
  }

  /**
   * No null check here: a null instance fails on the field write after the provider has already
   * been called.
   */
  public static void injectFileDownloader(
      SplashPreview instance, Provider<FileDownloader> fileDownloaderProvider) {
    instance.fileDownloader = fileDownloaderProvider.get();
  }

  public static void injectSharedPrefHelper(
      SplashPreview instance, Provider<SharedPrefHelper> sharedPrefHelperProvider) {
    instance.sharedPrefHelper = sharedPrefHelperProvider.get();
  }

  public static void injectNetworkHelper(
      SplashPreview instance, Provider<NetworkHelper> networkHelperProvider) {
    instance.networkHelper = networkHelperProvider.get();
  }
}
