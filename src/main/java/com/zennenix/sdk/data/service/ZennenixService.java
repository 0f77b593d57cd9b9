/*
 * Service-layer contract with the same eight operations and callback types as the repository, so
 * an implementation can pass each call straight through. Results and failures come back
 * asynchronously through the Callback. Only the exit method names its parameter for JSON content.
 */
package com.zennenix.sdk.data.service;

import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.model.ZennenixGeoTempModel;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.model.ZennenixOfflineTemplateModel;
import com.zennenix.sdk.model.response.BaseResponse;
import com.zennenix.sdk.model.response.EventClientResponse;
import com.zennenix.sdk.model.response.NotifyClientResponse;

public interface ZennenixService {

    void init(String requestBody, Callback<ZennenixInitModel> callback);

    void notifyLocation(String requestBody, Callback<ZennenixGeoTempModel> callback);

    void serverEvent(String requestBody, Callback<EventClientResponse> callback);

    /**
     * Same request as serverEvent, but the result is parsed as an offline template model.
     */
    void serverEventOffline(String requestBody, Callback<ZennenixOfflineTemplateModel> callback);

    void callImpressionLink(String impressionLink, Callback<BaseResponse> callback);

    void notifyClient(String requestBody, Callback<NotifyClientResponse> callback);

    void notifyTemplate(String requestBody, Callback<BaseResponse> callback);

    void exitClient(String exitJson, Callback<BaseResponse> callback);
}
