/*
 * Keeps the process-wide BaseComponent in a static field, which init() builds from an Application;
 * getBaseComponent() returns whatever init() last stored.
 */
package com.zennenix.sdk.di.component;

import android.app.Application;

import com.zennenix.sdk.di.module.ApplicationModule;
import com.zennenix.sdk.di.module.NetworkModule;
import com.zennenix.sdk.di.module.ServiceModule;

public class ZennenixSdkComponent {

    // --- ATTRIBUTES ---

    private static BaseComponent mBaseComponent;

    /**
     * Returns null until init() has run.
     */
    public static BaseComponent getBaseComponent() {
        return mBaseComponent;
    }

    // --- COMPONENT INITIALIZATION ---

    public static void init(Application application) {

        ApplicationComponent appComponent = DaggerApplicationComponent.builder()
                                    .applicationModule(new ApplicationModule(application))
                                    .build();

        // The new ApplicationComponent is passed in as the dependency. Calling init() again
        // replaces the stored component with a fresh graph whose cached clients and services are
        // separate from the old one's.
        mBaseComponent = DaggerBaseComponent.builder()
                                            .applicationComponent(appComponent)
                                            .networkModule(new NetworkModule())
                                            .serviceModule(new ServiceModule())
                                            .build();
    }
}
