/*
 * Stand-in for Huq SourceKit's data-share recording (an ad and analytics service, not rebuilt
 * here): it only notes whether recording is on.
 */
package io.huq.sourcekit;

import android.app.Application;
import android.util.Log;

public class HISourceKit {

    private static final HISourceKit INSTANCE = new HISourceKit();

    public static HISourceKit getInstance() {
        return INSTANCE;
    }

    /**
     * Both arguments are ignored here.
     */
    public void recordWithAPIKey(String apiKey, Application application) {
        Log.i("HISourceKit", "recording started");
    }

    public void stopRecording() {
        Log.i("HISourceKit", "recording stopped");
    }
}
