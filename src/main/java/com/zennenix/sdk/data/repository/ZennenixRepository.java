/*
 * Callback-based data contract that matches the API service one to one. Each method takes the
 * request string, or an impression URL, and reports the parsed response or the failure through the
 * Callback instead of returning a Call.
 */
package com.zennenix.sdk.data.repository;

import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.model.ZennenixGeoTempModel;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.model.ZennenixOfflineTemplateModel;
import com.zennenix.sdk.model.response.BaseResponse;
import com.zennenix.sdk.model.response.EventClientResponse;
import com.zennenix.sdk.model.response.NotifyClientResponse;

public interface ZennenixRepository {

    void init(String requestBody, Callback<ZennenixInitModel> callback);

    void notifyLocation(String requestBody, Callback<ZennenixGeoTempModel> callback);

    void serverEvent(String requestBody, Callback<EventClientResponse> callback);

    void serverEventOffline(String requestBody, Callback<ZennenixOfflineTemplateModel> callback);

    /**
     * Takes a full URL rather than a request body.
     */
    void callImpressionLink(String impressionLink, Callback<BaseResponse> callback);

    void notifyClient(String requestBody, Callback<NotifyClientResponse> callback);

    void notifyTemplate(String requestBody, Callback<BaseResponse> callback);

    void exitClient(String requestBody, Callback<BaseResponse> callback);
}
