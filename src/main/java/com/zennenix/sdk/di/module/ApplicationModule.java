/*
 * Holds the Application passed to its constructor and offers it, and one private preferences file,
 * as singleton bindings.
 */
package com.zennenix.sdk.di.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the host Application and the SDK's SharedPreferences to ApplicationComponent.
 */
@Module
public class ApplicationModule {

    /**
     * All SDK preferences live in this one named file, kept apart from the host app's default
     * preferences.
     */
    private static final String PREFERENCES_NAME = "com.zennenix.sdk";

    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return mApplication;
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        // MODE_PRIVATE limits the file to this app; repeated calls return the same file's
        // preferences.
        return mApplication.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
