/*
 * Dagger component that wraps the two ApplicationModule methods in DoubleCheck providers. The
 * first app() or sharedPreferences() call asks the module, and later calls return that same
 * object. Instances come only from Builder: set the module, then call build, which runs initialize
 * once.
 */
package com.zennenix.sdk.di.component;

import android.app.Application;
import android.content.SharedPreferences;

import com.zennenix.sdk.di.module.ApplicationModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Parent component: the Application and SharedPreferences, each created once and reused.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Filled lazily on the first get(). DoubleCheck makes that first call thread-safe, so the module
   * method runs at most once.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Both anonymous providers capture this module, so the one set on the builder at build time is
    // the one used for the component's life.
    final ApplicationModule module = builder.applicationModule;
    this.provideApplicationProvider = DoubleCheck.provider(new Provider<Application>() {
      @Override
      public Application get() {
        // The module method runs only on the first get(). A null result throws a
        // NullPointerException with this message rather than being cached.
        return Preconditions.checkNotNull(module.provideApplication(),
            "Cannot return null from a non-@Nullable @Provides method");
      }
    });
    this.provideSharedPreferencesProvider = DoubleCheck.provider(new Provider<SharedPreferences>() {
      @Override
      public SharedPreferences get() {
        return Preconditions.checkNotNull(module.provideSharedPreferences(),
            "Cannot return null from a non-@Nullable @Provides method");
      }
    });
  }

  @Override
  public Application app() {
    return provideApplicationProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    /**
     * The module holds the Application, so it has no default and build throws without it.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected here, so build's own check only catches a builder whose module
      // was never set.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
