package com.miralio;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.miralio.constants.Constants;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.interfaces.DaggerActivityComponent;

/**
 * The app: it keeps the content files in its files folder and gives each activity the component
 * that injects it.
 */
public class MiraLioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set on start, before any activity runs, so the stored screen files are read from and
        // cleared in this app's own files folder.
        Constants.Miralio_Preferences_FilePath = getFilesDir().getPath();
    }

    public ActivityComponent getActivityComponent(AppCompatActivity activity) {
        // Builds a new component on each call, bound to this application and to the given
        // activity.
        return DaggerActivityComponent.builder().application(this).activity(activity).build();
    }
}
