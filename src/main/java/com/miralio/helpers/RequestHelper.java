/*
 * Builds a Retrofit client for the content server and exposes its endpoint interface. Screen and
 * navigation replies are parsed from JSON into the model classes by Gson. Main and intro replies
 * come back as raw bodies for the caller to read. The service is created once, in the constructor,
 * and the getter hands out that same instance.
 */
package com.miralio.helpers;

import android.app.Activity;

import com.miralio.constants.Constants;
import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The content server's endpoints, at the base URL of Constants.MiraLio_Content_URL.
 */
public class RequestHelper {

    /**
     * Each method returns a Call that has not run yet, so the caller must run it with execute or
     * enqueue. Retrofit URL-encodes the path and query values.
     */
    public interface ContentService {
        @GET("screen/{screenId}")
        Call<ScreenModel> screen(@Path("screenId") String screenId);

        @GET("main")
        Call<ResponseBody> main(@Query("username") String username);

        @GET("intro")
        Call<ResponseBody> intro(@Query("username") String username);

        @GET("navigation")
        Call<NavigationModel> navigation(@Query("username") String username);
    }

    private final ContentService contentService;

    public RequestHelper(Activity activity, SharedPrefHelper sharedPrefHelper) {
        // Gson fills the model classes by matching JSON keys to field names. The endpoint paths
        // are resolved relative to this base URL.
        contentService = new Retrofit.Builder()
                .baseUrl(Constants.MiraLio_Content_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ContentService.class);
    }

    public ContentService getContentService() {
        return contentService;
    }
}
