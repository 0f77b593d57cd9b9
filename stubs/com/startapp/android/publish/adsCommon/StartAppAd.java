/*
 * Stand-in for StartApp's ads (an ad service, not rebuilt here): it shows no ad.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
        Log.i("StartAppAd", "splash ad requested (stand-in: no ad is shown)");
    }
}
