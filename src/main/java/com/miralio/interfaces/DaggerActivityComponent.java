/*
 * Dependency container for one activity. The builder takes the application and the activity,
 * initialize wires one provider per helper, and each inject method passes the providers a given
 * activity class needs to that class's members injector. Every helper provider is wrapped in
 * DoubleCheck, so each helper is built lazily on the first get and reused for the component's
 * life. The application provider just returns the object it was given. Some helpers are built with
 * the application as context and others with the activity. The toolbar, API and layout helpers get
 * their inputs from other providers, so the shared preferences instance is one object across all
 * of them.
 */
package com.miralio.interfaces;

import android.support.v7.app.AppCompatActivity;

import com.miralio.MiraLioApplication;
import com.miralio.activities.DuoSlidingMenu;
import com.miralio.activities.DuoSlidingMenu_MembersInjector;
import com.miralio.activities.SplashPreview;
import com.miralio.activities.SplashPreview_MembersInjector;
import com.miralio.activities.StageSplashActivity;
import com.miralio.activities.StageSplashActivity_MembersInjector;
import com.miralio.activities.UserRegisterActivity;
import com.miralio.activities.UserRegisterActivity_MembersInjector;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JSONParser;
import com.miralio.helpers.LayoutHelper;
import com.miralio.helpers.LocalizationHelper;
import com.miralio.helpers.MenuHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.ToolbarHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component of one activity. Each binding is created once per component, on first use, and shared
 * by everything this component injects.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<MiraLioApplication> applicationProvider;

  private Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private Provider<NetworkHelper> networkHelperProvider;

  private Provider<FileDownloader> fileDownloaderProvider;

  private Provider<ScreenHelper> screenHelperProvider;

  private Provider<ToolbarHelper> toolbarHelperProvider;

  private Provider<JSONParser> jsonParserProvider;

  private Provider<MenuHelper> menuHelperProvider;

  private Provider<LocalizationHelper> localizationHelperProvider;

  private Provider<ApiRequestManager> apiRequestManagerProvider;

  private Provider<LayoutHelper> layoutHelperProvider;

  /**
   * Private, so components come only from Builder.build, which first checks that both inputs are
   * set.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The anonymous providers capture these final locals, so this component keeps the objects the
   * builder held at build time.
   */
  private void initialize(final Builder builder) {
    final MiraLioApplication application = builder.application;
    final AppCompatActivity activity = builder.activity;
    this.applicationProvider = new Provider<MiraLioApplication>() {
      @Override
      public MiraLioApplication get() {
        return application;
      }
    };
    // DoubleCheck caches the first result under a lock, so even concurrent first calls yield one
    // instance. Here the helper gets the application, not the activity, as its context.
    this.sharedPrefHelperProvider = DoubleCheck.provider(new Provider<SharedPrefHelper>() {
      @Override
      public SharedPrefHelper get() {
        return new SharedPrefHelper(application);
      }
    });
    this.networkHelperProvider = DoubleCheck.provider(new Provider<NetworkHelper>() {
      @Override
      public NetworkHelper get() {
        return new NetworkHelper(application);
      }
    });
    this.fileDownloaderProvider = DoubleCheck.provider(new Provider<FileDownloader>() {
      @Override
      public FileDownloader get() {
        return new FileDownloader();
      }
    });
    // The screen and menu helpers are given the activity itself, so they are tied to this
    // component's activity.
    this.screenHelperProvider = DoubleCheck.provider(new Provider<ScreenHelper>() {
      @Override
      public ScreenHelper get() {
        return new ScreenHelper(activity);
      }
    });
    this.toolbarHelperProvider = DoubleCheck.provider(new Provider<ToolbarHelper>() {
      @Override
      public ToolbarHelper get() {
        // Takes the preferences helper from its provider, so the toolbar helper shares the
        // component's single SharedPrefHelper.
        return new ToolbarHelper(sharedPrefHelperProvider.get());
      }
    });
    this.jsonParserProvider = DoubleCheck.provider(new Provider<JSONParser>() {
      @Override
      public JSONParser get() {
        return new JSONParser();
      }
    });
    this.menuHelperProvider = DoubleCheck.provider(new Provider<MenuHelper>() {
      @Override
      public MenuHelper get() {
        return new MenuHelper(activity);
      }
    });
    this.localizationHelperProvider = DoubleCheck.provider(new Provider<LocalizationHelper>() {
      @Override
      public LocalizationHelper get() {
        return new LocalizationHelper();
      }
    });
    this.apiRequestManagerProvider = DoubleCheck.provider(new Provider<ApiRequestManager>() {
      @Override
      public ApiRequestManager get() {
        // The RequestHelper is made inline, not through a provider. Because the enclosing provider
        // is DoubleCheck'd, it is still created only once per component.
        return new ApiRequestManager(sharedPrefHelperProvider.get(),
            new RequestHelper(activity, sharedPrefHelperProvider.get()));
      }
    });
    this.layoutHelperProvider = DoubleCheck.provider(new Provider<LayoutHelper>() {
      @Override
      public LayoutHelper get() {
        // Building the layout helper first forces the API request manager to be created if needed,
        // and both then share that one instance.
        return new LayoutHelper(sharedPrefHelperProvider.get(), activity,
            apiRequestManagerProvider.get());
      }
    });
  }

  @Override
  public void inject(SplashPreview splashPreview) {
    // Each call creates a members injector that takes values from these providers, so a
    // DoubleCheck'd helper is built by the first injection that needs it.
    SplashPreview_MembersInjector.create(fileDownloaderProvider, sharedPrefHelperProvider,
        networkHelperProvider).injectMembers(splashPreview);
  }

  @Override
  public void inject(DuoSlidingMenu duoSlidingMenu) {
    DuoSlidingMenu_MembersInjector.create(screenHelperProvider, applicationProvider,
        networkHelperProvider, sharedPrefHelperProvider, toolbarHelperProvider, jsonParserProvider,
        menuHelperProvider, localizationHelperProvider).injectMembers(duoSlidingMenu);
  }

  @Override
  public void inject(StageSplashActivity stageSplashActivity) {
    StageSplashActivity_MembersInjector.create(sharedPrefHelperProvider, networkHelperProvider,
        apiRequestManagerProvider, screenHelperProvider, applicationProvider, menuHelperProvider)
        .injectMembers(stageSplashActivity);
  }

  @Override
  public void inject(UserRegisterActivity userRegisterActivity) {
    UserRegisterActivity_MembersInjector.create(sharedPrefHelperProvider, networkHelperProvider,
        applicationProvider, layoutHelperProvider).injectMembers(userRegisterActivity);
  }

  public static final class Builder {
    private MiraLioApplication application;

    private AppCompatActivity activity;

    private Builder() {}

    public ActivityComponent build() {
      // Refuses to build unless both inputs were set, because the providers capture them and would
      // otherwise pass null on to the helpers.
      if (application == null || activity == null) {
        throw new IllegalStateException("application and activity must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder application(MiraLioApplication application) {
      // checkNotNull throws NullPointerException at once for a null argument, so the failure shows
      // up earlier than the check in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public Builder activity(AppCompatActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }
  }
}
