/*
 * Declares the SDK's server endpoints for Retrofit. Every method except callImpressionLink posts
 * one form field named data to a path relative to the base URL. The response body is converted
 * into the declared model. Each method returns an unexecuted Call, which the caller must enqueue
 * or execute.
 */
package com.zennenix.sdk.data.apiservice;

import com.zennenix.sdk.model.ZennenixGeoTempModel;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.model.ZennenixOfflineTemplateModel;
import com.zennenix.sdk.model.response.BaseResponse;
import com.zennenix.sdk.model.response.EventClientResponse;
import com.zennenix.sdk.model.response.NotifyClientResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ZennenixApiService {

    @FormUrlEncoded
    @POST("initClient.do")
    Call<ZennenixInitModel> init(@Field("data") String data);

    @FormUrlEncoded
    @POST("notifyLocation.do")
    Call<ZennenixGeoTempModel> notifyLocation(@Field("data") String data);

    /**
     * serverEvent and serverEventOffline post to the same endpoint. They differ only in the model
     * the response is parsed into.
     */
    @FormUrlEncoded
    @POST("eventClientV3.do")
    Call<EventClientResponse> serverEvent(@Field("data") String data);

    @FormUrlEncoded
    @POST("eventClientV3.do")
    Call<ZennenixOfflineTemplateModel> serverEventOffline(@Field("data") String data);

    /**
     * The URL passed in replaces the base URL, so an absolute impression link can point to any
     * host.
     */
    @GET
    Call<BaseResponse> callImpressionLink(@Url String impressionLink);

    @FormUrlEncoded
    @POST("notifyClient.do")
    Call<NotifyClientResponse> notifyClient(@Field("data") String data);

    @FormUrlEncoded
    @POST("notifyTemplate.do")
    Call<BaseResponse> notifyTemplate(@Field("data") String data);

    @FormUrlEncoded
    @POST("exitEventClient.do")
    Call<BaseResponse> exitClient(@Field("data") String exitDataJson);
}
