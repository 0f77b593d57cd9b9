/*
 * Stand-in for StartApp's splash ad settings (an ad service, not rebuilt here).
 */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public static SplashConfig getDefaultSplashConfig() {
        return new SplashConfig();
    }
}
