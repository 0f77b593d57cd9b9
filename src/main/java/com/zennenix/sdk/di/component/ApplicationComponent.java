/*
 * Singleton-scoped Dagger component over ApplicationModule; BaseComponent depends on it and can
 * reach only its two exposed bindings.
 */
package com.zennenix.sdk.di.component;

import android.app.Application;
import android.content.SharedPreferences;

import com.zennenix.sdk.di.module.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
interface ApplicationComponent {

    Application app();

    SharedPreferences sharedPreferences();

}
