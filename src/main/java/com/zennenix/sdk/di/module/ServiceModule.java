/*
 * Binds the SDK's data layer on top of the network module. The Retrofit instance becomes a
 * ZennenixApiService proxy, the proxy is wrapped by ZennenixRepositoryImpl, and that repository is
 * wrapped by ZennenixServiceImpl. Each binding is @ApplicationScope, so one instance of each layer
 * is shared within a component of that scope.
 */
package com.zennenix.sdk.di.module;

import com.zennenix.sdk.data.apiservice.ZennenixApiService;
import com.zennenix.sdk.data.repository.ZennenixRepository;
import com.zennenix.sdk.data.repository.impl.ZennenixRepositoryImpl;
import com.zennenix.sdk.data.service.ZennenixService;
import com.zennenix.sdk.data.service.impl.ZennenixServiceImpl;
import com.zennenix.sdk.di.scope.ApplicationScope;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * Including NetworkModule makes the Retrofit binding available to provideZennenixApiService without
 * listing that module in the component as well.
 */
@Module(includes = {NetworkModule.class})
public class ServiceModule {

    public ServiceModule() {
    }

    @ApplicationScope
    @Provides
    public ZennenixApiService provideZennenixApiService(Retrofit retrofit) {
        // Retrofit.create builds a dynamic proxy whose methods are turned into HTTP calls through
        // the provided client and Gson converter. It throws if ZennenixApiService is not an
        // interface.
        return retrofit.create(ZennenixApiService.class);
    }

    @ApplicationScope
    @Provides
    ZennenixRepository provideUserRepository(ZennenixApiService zennenixApiService) {
        return new ZennenixRepositoryImpl(zennenixApiService);
    }

    @ApplicationScope
    @Provides
    ZennenixService provideZennenixService(ZennenixRepository zennenixRepository) {
        return new ZennenixServiceImpl(zennenixRepository);
    }
}
