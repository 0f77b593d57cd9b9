package com.zennenix.sdk.model.response;

/**
 * Plain response of the impression, notifyTemplate and exit calls: one string, which for
 * notifyTemplate holds the JSON of a ZennenixTemplateNotifyResult.
 */
public class BaseResponse {
    /**
     * There is no setter, so the value comes only from deserialisation.
     */
    private String response;

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "response='" + response + '\'' +
                '}';
    }
}
