/*
 * Builds a WebView as the fragment's whole view and loads the URL of the screen passed in its
 * arguments. Create it through newInstance, since onCreateView reads those arguments.
 */
package com.miralio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miralio.models.ScreenModel;
import com.miralio.util.BackHandledFragment;

/**
 * Shows a screen of the app as the web page at its URL.
 */
public class aveWebViewFragment extends BackHandledFragment {

    private static final String SCREEN = "screenModel";

    public static aveWebViewFragment newInstance(ScreenModel screenModel) {
        aveWebViewFragment fragment = new aveWebViewFragment();
        Bundle arguments = new Bundle();
        // Kept in the arguments bundle, so the screen is still there when the system recreates the
        // fragment.
        arguments.putSerializable(SCREEN, screenModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // A plain WebViewClient keeps links loading inside this view instead of another app.
        webView.setWebViewClient(new WebViewClient());
        ScreenModel screenModel = (ScreenModel) getArguments().getSerializable(SCREEN);
        // Without a screen or a URL, the view stays blank.
        if (screenModel != null && screenModel.getUrl() != null)
            webView.loadUrl(screenModel.getUrl());
        return webView;
    }
}
