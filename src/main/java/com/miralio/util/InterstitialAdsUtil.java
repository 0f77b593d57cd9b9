package com.miralio.util;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.miralio.models.ScreenModel;
import com.miralio.preview.R;

/**
 * Shows a screen's fragment in the menu's container. The preview shows no interstitial ads.
 */
public class InterstitialAdsUtil {

    private final AppCompatActivity activity;

    public InterstitialAdsUtil(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the fragment; true when it is shown, false when the activity is going away.
     */
    public boolean checkInterstitialAds(Fragment fragment, ScreenModel screenModel, String screenId, String screenType, String updateDate) {
        // A finishing activity gets no transaction, and the caller learns this from false.
        if (activity.isFinishing()) return false;
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may be
        // lost on restore. The screenId tag lets the fragment be found again.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, screenId)
                .commitAllowingStateLoss();
        return true;
    }
}
