/*
 * Implements ZennenixService by forwarding each of the eight methods it overrides, with its
 * request string and callback unchanged, to one injected ZennenixRepository; the object holds no
 * state beyond that reference.
 */
package com.zennenix.sdk.data.service.impl;

import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.data.repository.ZennenixRepository;
import com.zennenix.sdk.data.service.ZennenixService;
import com.zennenix.sdk.model.ZennenixGeoTempModel;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.model.ZennenixOfflineTemplateModel;
import com.zennenix.sdk.model.response.BaseResponse;
import com.zennenix.sdk.model.response.EventClientResponse;
import com.zennenix.sdk.model.response.NotifyClientResponse;

import javax.inject.Inject;

/**
 * Thin pass-through to ZennenixRepository. Every method hands the same request string and callback
 * straight on, so results, errors and threading are whatever the repository does.
 */
public class ZennenixServiceImpl implements ZennenixService{

    /**
     * Set once in the constructor and never reassigned. Every method below dereferences it, so a
     * null repository would show up as a NullPointerException on the first call rather than at
     * construction.
     */
    private ZennenixRepository mZennenixRepository;

    /**
     * Marked for constructor injection, so Dagger's generated factory can build the object from a
     * repository provider; the argument is stored without any checking.
     */
    @Inject
    public ZennenixServiceImpl(ZennenixRepository mZennenixRepository) {
       this.mZennenixRepository = mZennenixRepository;
    }

    /**
     * Each method keeps the callback's result type exactly as given, so init, the two server-event
     * calls, notifyClient and notifyLocation each report their own model, while exitClient,
     * notifyTemplate and callImpressionLink share BaseResponse.
     */
    @Override
    public void init(String request, Callback<ZennenixInitModel> callback) {
        mZennenixRepository.init(request, callback);
    }

    @Override
    public void serverEvent(String request, Callback<EventClientResponse> callback) {
        mZennenixRepository.serverEvent(request, callback);
    }

    @Override
    public void serverEventOffline(String request, Callback<ZennenixOfflineTemplateModel> callback) {
        mZennenixRepository.serverEventOffline(request, callback);
    }

    @Override
    public void notifyClient(String request, Callback<NotifyClientResponse> callback) {
        mZennenixRepository.notifyClient(request, callback);
    }

    @Override
    public void exitClient(String request, Callback<BaseResponse> callback) {
        mZennenixRepository.exitClient(request, callback);
    }

    @Override
    public void notifyTemplate(String request, Callback<BaseResponse> callback) {
        mZennenixRepository.notifyTemplate(request, callback);
    }

    @Override
    public void notifyLocation(String request, Callback<ZennenixGeoTempModel> callback) {
        mZennenixRepository.notifyLocation(request, callback);
    }

    @Override
    public void callImpressionLink(String request, Callback<BaseResponse> callback) {
        mZennenixRepository.callImpressionLink(request, callback);
    }
}
