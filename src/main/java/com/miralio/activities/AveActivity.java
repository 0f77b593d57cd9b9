package com.miralio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.miralio.MiraLioApplication;
import com.miralio.interfaces.ActivityComponent;

/**
 * Base of the injected activities: their fields are filled in onCreate, before a subclass reads
 * them.
 */
public abstract class AveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate and before the rest of a subclass's onCreate, so
        // @Inject fields are set there; the application must be MiraLioApplication or this cast
        // throws.
        injectActivity(((MiraLioApplication) getApplication()).getActivityComponent(this));
    }

    /**
     * Each subclass calls the component's inject for its own type.
     */
    public abstract AppCompatActivity injectActivity(ActivityComponent activityComponent);
}
