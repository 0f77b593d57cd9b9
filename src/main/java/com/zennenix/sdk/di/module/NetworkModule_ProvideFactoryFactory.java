/*
 * Dagger factory for the Converter.Factory binding. get() asks the Gson provider for an instance,
 * passes it to NetworkModule.provideFactory and returns the result. The static proxy runs the same
 * module call with a Gson the caller supplies. Both paths throw with the message shown when the
 * module method returns null.
 */
package com.zennenix.sdk.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class NetworkModule_ProvideFactoryFactory implements Factory<Converter.Factory> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideFactoryFactory(NetworkModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public final Converter.Factory get() {
    // The Gson provider is asked on every call, so whether a shared Gson comes back depends on the
    // provider the component passed in.
    return Preconditions.checkNotNull(
        module.provideFactory(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideFactoryFactory create(NetworkModule module, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideFactoryFactory(module, gsonProvider);
  }

  /** Proxies {@link NetworkModule#provideFactory(Gson)}. */
  public static Converter.Factory proxyProvideFactory(NetworkModule instance, Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideFactory(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
