/*
 * Shows a splash built from the main data in the intent, then after a fixed delay opens
 * DuoSlidingMenu. The menu gets the navigation and a flag saying whether any intro text came in.
 * AveActivity injects the helpers before setContentView, so they are ready for showSplash and for
 * the error path. Without navigation the activity stays on the splash and shows an error toast
 * instead of moving on.
 */
package com.miralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miralio.MiraLioApplication;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.MenuHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.models.NavigationModel;
import com.miralio.preview.R;
import com.miralio.util.ImageManager;

import javax.inject.Inject;

/**
 * The app's own splash, from its main data ("liveObj"), then its menu with its navigation
 * ("navObj"); the menu is only told ("introMsg") whether there is an intro ("introObj").
 */
public class StageSplashActivity extends AveActivity {

    /**
     * Delay before the menu opens, in milliseconds: 2000 ms is two seconds.
     */
    private static final long SPLASH_MILLISECONDS = 2000L;

    @Inject
    SharedPrefHelper sharedPrefHelper;
    @Inject
    NetworkHelper networkHelper;
    @Inject
    ApiRequestManager apiRequestManager;
    @Inject
    ScreenHelper screenHelper;
    @Inject
    MiraLioApplication app;
    @Inject
    MenuHelper menuHelper;

    ImageView dynamicSplash;
    SpinKitView mProgress;
    RelativeLayout splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage_splash);
        ButterKnife.bind(this);
        showSplash(getIntent().getStringExtra("liveObj"));

        final NavigationModel navigation = (NavigationModel) getIntent().getSerializableExtra("navObj");
        // A missing navigation (null when its request failed) stops here: a toast is shown, no
        // delayed start is posted, and the splash stays up.
        if (navigation == null) {
            menuHelper.showErrorMessage(getString(R.string.empty_content_warning));
            return;
        }
        final String intro = getIntent().getStringExtra("introObj");
        // The Handler is created on the main thread, so the delayed start runs there; the
        // navigation is passed on as the serializable extra "localObj".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // introMsg is true only for a non-null, non-empty intro; for example, an intro of
                // "" gives false.
                startActivity(new Intent(StageSplashActivity.this, DuoSlidingMenu.class)
                        .putExtra("localObj", navigation)
                        .putExtra("introMsg", intro != null && !intro.isEmpty()));
                // Finishing keeps the splash out of the back stack.
                finish();
            }
        }, SPLASH_MILLISECONDS);
    }

    /**
     * Background colour ("splashBackgroundColor") and image ("splashImage": {"imageURL"}) of the
     * main data.
     */
    private void showSplash(String mainJson) {
        // Without main data, the layout keeps its default look.
        if (mainJson == null) return;
        // Malformed JSON, a wrong type or a missing imageURL all throw a RuntimeException, which
        // is only logged, so the delayed start to the menu still happens.
        try {
            JsonObject main = new JsonParser().parse(mainJson).getAsJsonObject();
            // The colour text goes through screenHelper.setColorUnselected, and its result is used
            // as the background colour.
            if (main.has("splashBackgroundColor"))
                splash.setBackgroundColor(screenHelper.setColorUnselected(main.get("splashBackgroundColor").getAsString()));
            if (main.has("splashImage"))
                ImageManager.downloadImageWithPicasso(this, main.getAsJsonObject("splashImage").get("imageURL").getAsString(), dynamicSplash);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        // Called from AveActivity.onCreate, so the @Inject fields are set before the rest of
        // onCreate runs.
        activityComponent.inject(this);
        return this;
    }
}
