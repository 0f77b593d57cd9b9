/*
 * Shows the sign-up title on the plain layout and has the layout helper add a refresh button to
 * it, built from this activity and its intent. The injected helpers come from
 * AveActivity.onCreate, which runs before setContentView here.
 */
package com.miralio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.LayoutHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.preview.R;

import javax.inject.Inject;

/**
 * The sign-up of an app's user; the preview shows its title and the refresh button.
 */
public class UserRegisterActivity extends AveActivity {

    @Inject
    SharedPrefHelper sharedPrefHelper;
    @Inject
    NetworkHelper networkHelper;
    @Inject
    MiraLioApplication app;
    @Inject
    LayoutHelper layoutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.screen_user_register);
        ((TextView) findViewById(R.id.plain_screen_title)).setText(R.string.screen_user_register);
        // layoutHelper is set here only because super.onCreate has already injected it; the
        // layout's root RelativeLayout receives the button.
        layoutHelper.setRelativeLayoutRefreshButton((RelativeLayout) findViewById(R.id.plain_screen_layout), getIntent(), this);
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        // Fills the four @Inject fields through the component's inject method for this class.
        activityComponent.inject(this);
        return this;
    }
}
