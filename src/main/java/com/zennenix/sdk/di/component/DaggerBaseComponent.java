/*
 * Implements BaseComponent by wiring a chain of lazily cached providers for the network and
 * service stack. It writes their objects, plus SharedPreferences taken from ApplicationComponent,
 * into target fields through the generated MembersInjector helpers. A Builder collects the two
 * modules and the required ApplicationComponent, build() fills in default modules, and the private
 * constructor runs initialize() to connect the providers. Each public inject method hands off to a
 * private helper that sets fields in a fixed order. Providers belong to one DaggerBaseComponent
 * object, so two components never share their clients or services.
 */
package com.zennenix.sdk.di.component;

import com.zennenix.sdk.broadcastreceiver.ZennenixBootup;
import com.zennenix.sdk.broadcastreceiver.ZennenixBootup_MembersInjector;
import com.zennenix.sdk.broadcastreceiver.BluetoothStatusChangeReceiver;
import com.zennenix.sdk.broadcastreceiver.BluetoothStatusChangeReceiver_MembersInjector;
import com.zennenix.sdk.broadcastreceiver.HostAppRunningStatusReceiver;
import com.zennenix.sdk.broadcastreceiver.HostAppRunningStatusReceiver_MembersInjector;
import com.zennenix.sdk.data.apiservice.ZennenixApiService;
import com.zennenix.sdk.data.repository.ZennenixRepository;
import com.zennenix.sdk.data.service.ZennenixService;
import com.zennenix.sdk.di.module.NetworkModule;
import com.zennenix.sdk.di.module.NetworkModule_ProvideFactoryFactory;
import com.zennenix.sdk.di.module.NetworkModule_ProvideGsonFactory;
import com.zennenix.sdk.di.module.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import com.zennenix.sdk.di.module.NetworkModule_ProvideInterceptorFactory;
import com.zennenix.sdk.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.zennenix.sdk.di.module.NetworkModule_ProvideRetrofitFactory;
import com.zennenix.sdk.di.module.ServiceModule;
import com.zennenix.sdk.di.module.ServiceModule_ProvideZennenixApiServiceFactory;
import com.zennenix.sdk.di.module.ServiceModule_ProvideZennenixServiceFactory;
import com.zennenix.sdk.di.module.ServiceModule_ProvideUserRepositoryFactory;
import com.zennenix.sdk.model.ZennenixAPIParams;
import com.zennenix.sdk.model.ZennenixAPIParams_MembersInjector;
import com.zennenix.sdk.service.Zennenix;
import com.zennenix.sdk.service.Zennenix_MembersInjector;
import com.zennenix.sdk.ui.activity.ZennenixMainActivity;
import com.zennenix.sdk.ui.activity.ZennenixMainActivity_MembersInjector;
import com.zennenix.sdk.ui.activity.ExitAppActivity;
import com.zennenix.sdk.ui.fragment.DummySectionFragment;
import com.zennenix.sdk.ui.fragment.DummySectionFragment_MembersInjector;
import com.zennenix.sdk.util.ZennenixInstance;
import com.zennenix.sdk.util.ZennenixInstance_MembersInjector;
import com.zennenix.sdk.util.ZennenixLinkMovementMethod;
import com.zennenix.sdk.util.ZennenixLinkMovementMethod_MembersInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DaggerBaseComponent implements BaseComponent {
  /**
   * Every provider field is assigned once in initialize() and wraps its factory in DoubleCheck, so
   * the first get() builds the object and later calls return that same instance; nothing is built
   * until some injection asks for it.
   */
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<Interceptor> provideInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Converter.Factory> provideFactoryProvider;

  /**
   * Receives both the OkHttpClient provider and the converter-factory provider, making it the
   * point where the two halves of the network chain join.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ZennenixApiService> provideZennenixApiServiceProvider;

  /**
   * Fed by the API service provider, and in turn feeds the ZennenixService provider below, so
   * ZennenixService sits at the end of the whole chain.
   */
  private Provider<ZennenixRepository> provideUserRepositoryProvider;

  private Provider<ZennenixService> provideZennenixServiceProvider;

  /**
   * Taken from the builder, which refuses to build without it. SharedPreferences is requested from
   * it again on every injection that needs it rather than being cached here.
   */
  private ApplicationComponent applicationComponent;

  /**
   * Private so that only Builder.build() creates the component, which guarantees both modules are
   * non-null by the time initialize() reads them.
   */
  private DaggerBaseComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for the fluent setup; ZennenixSdkComponent.init shows the order in which its
   * setters are used.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from the ones above it. The chain is logging interceptor
   * and interceptor, then OkHttpClient; Gson, then the converter factory; then Retrofit, then the
   * API service, then the repository, then ZennenixService.
   */
  private void initialize(final Builder builder) {
    // Only wiring happens here: DoubleCheck.provider wraps each factory without calling it, so no
    // interceptor, client or Gson is built during construction.
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(
        NetworkModule_ProvideHttpLoggingInterceptorFactory.create(builder.networkModule));
    this.provideInterceptorProvider =
        DoubleCheck.provider(NetworkModule_ProvideInterceptorFactory.create(builder.networkModule));
    this.provideOkHttpClientProvider = DoubleCheck.provider(
        NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule,
            provideHttpLoggingInterceptorProvider,
            provideInterceptorProvider));
    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));
    this.provideFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideFactoryFactory.create(
        builder.networkModule, provideGsonProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(
        builder.networkModule, provideOkHttpClientProvider, provideFactoryProvider));
    this.provideZennenixApiServiceProvider = DoubleCheck.provider(
        ServiceModule_ProvideZennenixApiServiceFactory.create(builder.serviceModule,
            provideRetrofitProvider));
    this.provideUserRepositoryProvider = DoubleCheck.provider(
        ServiceModule_ProvideUserRepositoryFactory.create(builder.serviceModule,
            provideZennenixApiServiceProvider));
    this.provideZennenixServiceProvider = DoubleCheck.provider(
        ServiceModule_ProvideZennenixServiceFactory.create(builder.serviceModule,
            provideUserRepositoryProvider));
    // Assigned last, but no provider above reads it, so its position does not affect the wiring.
    this.applicationComponent = builder.applicationComponent;
  }

  /**
   * Each public inject delegates to a private helper for the same target type; the helpers return
   * the instance, and that return value is dropped here.
   */
  @Override
  public void inject(ZennenixMainActivity zennenixMainActivity) {
    injectZennenixMainActivity(zennenixMainActivity);
  }

  /**
   * Declared in BaseComponent but sets no fields, so an ExitAppActivity passed here keeps whatever
   * values it already had.
   */
  @Override
  public void inject(ExitAppActivity exitAppActivity) {
    // Nothing to do here
  }

  @Override
  public void inject(DummySectionFragment dummySectionFragment) {
    injectDummySectionFragment(dummySectionFragment);
  }

  @Override
  public void inject(Zennenix zennenixService) {
    injectZennenix(zennenixService);
  }

  @Override
  public void inject(ZennenixLinkMovementMethod zennenixLinkMovementMethod) {
    injectZennenixLinkMovementMethod(zennenixLinkMovementMethod);
  }

  @Override
  public void inject(HostAppRunningStatusReceiver hostAppRunningStatusReceiver) {
    injectHostAppRunningStatusReceiver(hostAppRunningStatusReceiver);
  }

  @Override
  public void inject(BluetoothStatusChangeReceiver bluetoothStatusChangeReceiver) {
    injectBluetoothStatusChangeReceiver(bluetoothStatusChangeReceiver);
  }

  @Override
  public void inject(ZennenixAPIParams zennenixAPIParams) {
    injectZennenixAPIParams(zennenixAPIParams);
  }

  @Override
  public void inject(ZennenixInstance zennenixInstance) {
    injectZennenixInstance(zennenixInstance);
  }

  @Override
  public void inject(ZennenixBootup zennenixBootup) {
    injectZennenixBootup(zennenixBootup);
  }

  /**
   * Fields are set in the order service, preferences, Gson. If sharedPreferences() returns null,
   * checkNotNull throws a NullPointerException with the given message after the service field is
   * already set, leaving the activity partly injected.
   */
  private ZennenixMainActivity injectZennenixMainActivity(ZennenixMainActivity instance) {
    ZennenixMainActivity_MembersInjector.injectMZennenixService(instance, provideZennenixServiceProvider.get());
    ZennenixMainActivity_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    ZennenixMainActivity_MembersInjector.injectMGson(instance, provideGsonProvider.get());
    return instance;
  }

  /**
   * Needs only SharedPreferences, so injecting the fragment never touches the network providers.
   */
  private DummySectionFragment injectDummySectionFragment(DummySectionFragment instance) {
    DummySectionFragment_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private Zennenix injectZennenix(Zennenix instance) {
    // Every target that gets ZennenixService shares the same instance, and with it the same Retrofit
    // and OkHttp client.
    Zennenix_MembersInjector.injectMZennenixService(instance, provideZennenixServiceProvider.get());
    Zennenix_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    // provideGsonProvider is also the one handed to the converter factory, so every Gson this
    // component gives out through it, here or to Retrofit's converter, is one instance.
    Zennenix_MembersInjector.injectMGson(instance, provideGsonProvider.get());
    return instance;
  }

  /**
   * Takes the service and Gson but no SharedPreferences, so this injection does not call into
   * ApplicationComponent at all.
   */
  private ZennenixLinkMovementMethod injectZennenixLinkMovementMethod(ZennenixLinkMovementMethod instance) {
    ZennenixLinkMovementMethod_MembersInjector.injectMZennenixService(instance, provideZennenixServiceProvider.get());
    ZennenixLinkMovementMethod_MembersInjector.injectMGson(instance, provideGsonProvider.get());
    return instance;
  }

  /**
   * The receivers, ZennenixAPIParams and ZennenixBootup need only SharedPreferences. Injecting them does
   * not build the network stack.
   */
  private HostAppRunningStatusReceiver injectHostAppRunningStatusReceiver(HostAppRunningStatusReceiver instance) {
    HostAppRunningStatusReceiver_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BluetoothStatusChangeReceiver injectBluetoothStatusChangeReceiver(BluetoothStatusChangeReceiver instance) {
    BluetoothStatusChangeReceiver_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ZennenixAPIParams injectZennenixAPIParams(ZennenixAPIParams instance) {
    ZennenixAPIParams_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Gets SharedPreferences and Gson but not ZennenixService. The Gson factory is created from the
   * network module alone, so asking for Gson builds only Gson and not the HTTP stack.
   */
  private ZennenixInstance injectZennenixInstance(ZennenixInstance instance) {
    ZennenixInstance_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    ZennenixInstance_MembersInjector.injectMGson(instance, provideGsonProvider.get());
    return instance;
  }

  private ZennenixBootup injectZennenixBootup(ZennenixBootup instance) {
    ZennenixBootup_MembersInjector.injectMSharedPreferences(instance,
        Preconditions.checkNotNull(applicationComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each setter throws NullPointerException for a null argument, while a setter that is never
   * called leaves its field null for build() to handle.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private NetworkModule networkModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * For example, builder().applicationComponent(c).build() gets a fresh ServiceModule and
     * NetworkModule from the two null checks, whereas builder().build() with no
     * ApplicationComponent throws IllegalStateException naming that interface.
     */
    public BaseComponent build() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBaseComponent(this);
    }

    /**
     * Calling a setter twice keeps the last value. Repeated build() calls reuse the stored modules
     * but each creates a new component with its own cached providers.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
