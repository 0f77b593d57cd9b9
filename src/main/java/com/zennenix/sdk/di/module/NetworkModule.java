/*
 * Assembles the HTTP client stack as a Dagger module. A Gson with a fixed date pattern is wrapped
 * into a Retrofit converter factory, a silent logging interceptor and a header-setting interceptor
 * are installed into an OkHttpClient, and Retrofit joins the client and converter against the base
 * URL from ZennenixConstant. Every provider carries @ApplicationScope, so a component with that
 * scope builds each of these objects once and hands the same instance to all dependents.
 */
package com.zennenix.sdk.di.module;

import com.zennenix.sdk.di.scope.ApplicationScope;
import com.zennenix.sdk.util.ZennenixConstant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetworkModule {

    /**
     * Dates are written and read as two-digit day, two-digit month and four-digit year joined by
     * dots.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy";

    public NetworkModule() {
    }

    @ApplicationScope
    @Provides
    Gson provideGson(){
        return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    }

    @ApplicationScope
    @Provides
    Converter.Factory provideFactory(Gson gson){
        return GsonConverterFactory.create(gson);
    }

    @ApplicationScope
    @Provides
    HttpLoggingInterceptor provideHttpLoggingInterceptor(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // With Level.NONE the interceptor stays in the chain but logs nothing, so changing this
        // one level turns logging on for all traffic through the client.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    @ApplicationScope
    @Provides
    Interceptor provideInterceptor(){
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // header() replaces any Content-Type already on the request instead of adding a
                // second value.
                Request requestAfter = request.newBuilder()
                        .header("Content-Type", "application/json")
                        .build();
                return chain.proceed(requestAfter);
            }
        };
    }

    @ApplicationScope
    @Provides
    OkHttpClient provideOkHttpClient(HttpLoggingInterceptor interceptor, Interceptor interceptorAfter){
        // Interceptors run in the order added, so the logging interceptor sees each request before
        // the Content-Type header is set. Each 30-second timeout applies separately to connecting,
        // writing and reading.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(interceptorAfter);
        return client.build();
    }

    @ApplicationScope
    @Provides
    Retrofit provideRetrofit(OkHttpClient client, Converter.Factory factory){
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL it cannot parse, or one whose path does not end in a slash,
        // so an invalid constant fails here when the Retrofit binding is first built.
        builder.baseUrl(ZennenixConstant.API_URL)
                .addConverterFactory(factory)
                .client(client);
        return  builder.build();
    }
}
