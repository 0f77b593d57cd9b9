/*
 * Declares the application-scoped Dagger graph that fills the fields of SDK activities, fragments,
 * receivers and helpers. It combines ServiceModule and NetworkModule bindings with the Application
 * and SharedPreferences exposed by ApplicationComponent. Each inject method is a members-injection
 * entry point: callers construct the object themselves and then pass it in.
 */
package com.zennenix.sdk.di.component;

import com.zennenix.sdk.broadcastreceiver.ZennenixBootup;
import com.zennenix.sdk.broadcastreceiver.BluetoothStatusChangeReceiver;
import com.zennenix.sdk.broadcastreceiver.HostAppRunningStatusReceiver;
import com.zennenix.sdk.di.module.NetworkModule;
import com.zennenix.sdk.di.module.ServiceModule;
import com.zennenix.sdk.di.scope.ApplicationScope;
import com.zennenix.sdk.model.ZennenixAPIParams;
import com.zennenix.sdk.service.Zennenix;
import com.zennenix.sdk.ui.activity.ZennenixMainActivity;
import com.zennenix.sdk.ui.activity.ExitAppActivity;
import com.zennenix.sdk.ui.fragment.DummySectionFragment;
import com.zennenix.sdk.util.ZennenixInstance;
import com.zennenix.sdk.util.ZennenixLinkMovementMethod;

import dagger.Component;

/**
 * ApplicationScope has to differ from the dependency's Singleton scope, because Dagger does not
 * let a component share its dependency's scope.
 */
@ApplicationScope
@Component(dependencies = ApplicationComponent.class, modules = {ServiceModule.class, NetworkModule.class})
public interface BaseComponent {

    void inject(ZennenixMainActivity zennenixMainActivity);

    void inject(DummySectionFragment dummySectionFragment);

    void inject(Zennenix zennenixService);

    void inject(ZennenixLinkMovementMethod zennenixLinkMovementMethod);

    void inject(HostAppRunningStatusReceiver hostAppRunningStatusReceiver);

    void inject(BluetoothStatusChangeReceiver bluetoothStatusChangeReceiver);

    void inject(ZennenixAPIParams zennenixAPIParams);

    void inject(ZennenixInstance zennenixInstance);

    void inject(ZennenixBootup zennenixBootup);

    void inject(ExitAppActivity exitAppActivity);
}
