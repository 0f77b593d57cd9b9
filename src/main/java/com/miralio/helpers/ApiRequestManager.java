package com.miralio.helpers;

import android.app.Activity;

import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Requests to the content server: a screen, asynchronously or not, and the app's main, intro and
 * navigation data. The blocking ones run off the main thread and give null when the request fails.
 */
public class ApiRequestManager {

    private final RequestHelper requestHelper;

    public ApiRequestManager(SharedPrefHelper sharedPrefHelper, RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }

    public Call<ScreenModel> getScreenJSONAsync(String screenId, Activity activity) {
        // Not yet run; the caller enqueues or executes it.
        return requestHelper.getContentService().screen(screenId);
    }

    public ScreenModel getScreenJSON(String screenId, Activity activity) {
        // Blocks until the server answers, so it must not be called on the main thread.
        return execute(requestHelper.getContentService().screen(screenId));
    }

    /** The app's main data (its look and splash) as JSON text. */
    public String getMainJSON(String username) {
        return text(execute(requestHelper.getContentService().main(username)));
    }

    /** The app's intro as JSON text. */
    public String getIntroJSON(String username) {
        return text(execute(requestHelper.getContentService().intro(username)));
    }

    public NavigationModel getNavigationJSON(String username, Activity activity) {
        return execute(requestHelper.getContentService().navigation(username));
    }

    /**
     * A network failure or a failed conversion gives null, as does a response without a body, such
     * as one with an error status.
     */
    private static <T> T execute(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * string() reads the whole body and closes it, so a body can be read only once.
     */
    private static String text(ResponseBody body) {
        if (body == null) return null;
        try {
            return body.string();
        } catch (IOException e) {
            return null;
        }
    }
}
