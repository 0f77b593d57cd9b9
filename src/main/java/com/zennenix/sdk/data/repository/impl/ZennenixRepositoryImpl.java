/*
 * Adapts every ZennenixRepository call onto the injected API service. Each public method builds
 * the matching Retrofit Call and hands it, with the SDK callback, to the shared enqueue helper.
 * That helper runs the call asynchronously and turns Retrofit's two outcomes into the SDK's
 * onSuccess or onError. Apart from the service the class holds no state, so calls may run in any
 * order and overlap.
 */
package com.zennenix.sdk.data.repository.impl;

import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.data.apiservice.ZennenixApiService;
import com.zennenix.sdk.data.repository.ZennenixRepository;
import com.zennenix.sdk.model.ZennenixGeoTempModel;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.model.ZennenixOfflineTemplateModel;
import com.zennenix.sdk.model.response.BaseResponse;
import com.zennenix.sdk.model.response.EventClientResponse;
import com.zennenix.sdk.model.response.NotifyClientResponse;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Enqueues each Retrofit call; a successful body goes to onSuccess, a failure or an error status
 * to onError. Retrofit delivers both on the main thread.
 */
public class ZennenixRepositoryImpl implements ZennenixRepository {

    private final ZennenixApiService mZennenixApiService;

    @Inject
    public ZennenixRepositoryImpl(ZennenixApiService zennenixApiService) {
        this.mZennenixApiService = zennenixApiService;
    }

    @Override
    public void init(String requestBody, Callback<ZennenixInitModel> callback) {
        enqueue(mZennenixApiService.init(requestBody), callback);
    }

    @Override
    public void notifyLocation(String requestBody, Callback<ZennenixGeoTempModel> callback) {
        enqueue(mZennenixApiService.notifyLocation(requestBody), callback);
    }

    @Override
    public void serverEvent(String requestBody, Callback<EventClientResponse> callback) {
        enqueue(mZennenixApiService.serverEvent(requestBody), callback);
    }

    @Override
    public void serverEventOffline(String requestBody, Callback<ZennenixOfflineTemplateModel> callback) {
        enqueue(mZennenixApiService.serverEventOffline(requestBody), callback);
    }

    @Override
    public void callImpressionLink(String impressionLink, Callback<BaseResponse> callback) {
        // The argument here is a link rather than a JSON body, and it is passed to the service
        // unchanged.
        enqueue(mZennenixApiService.callImpressionLink(impressionLink), callback);
    }

    @Override
    public void notifyClient(String requestBody, Callback<NotifyClientResponse> callback) {
        enqueue(mZennenixApiService.notifyClient(requestBody), callback);
    }

    @Override
    public void notifyTemplate(String requestBody, Callback<BaseResponse> callback) {
        enqueue(mZennenixApiService.notifyTemplate(requestBody), callback);
    }

    @Override
    public void exitClient(String requestBody, Callback<BaseResponse> callback) {
        enqueue(mZennenixApiService.exitClient(requestBody), callback);
    }

    /**
     * Generic over the response type, so one helper serves all eight methods. The SDK callback
     * must be non-null, because both outcomes call it.
     */
    private static <T> void enqueue(Call<T> call, final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means a 2xx status. The body may still be null, as on a 204, and is
                // passed on as it is.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // A non-2xx reply, such as a 404, becomes an HttpException wrapping the
                    // Response, so the caller can read its code and error body.
                    callback.onError(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors, timeouts, cancellation and body conversion failures arrive here,
                // with no response.
                callback.onError(t);
            }
        });
    }
}
