package com.miralio.helpers;

import android.app.Activity;
import android.widget.Toast;

import com.miralio.fragments.aveWebViewFragment;
import com.miralio.models.NavigationItemModel;
import com.miralio.models.ScreenModel;

/**
 * What the menu does around its screens: the fragment of a screen and the messages it shows.
 */
public class MenuHelper {

    private final Activity activity;

    /**
     * This activity is the context of every message shown.
     */
    public MenuHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The preview app is not published in a store, so there is no rating to ask for.
     */
    public void checkRateStatus() {
    }

    /**
     * The preview app registers no push token: push messages go to the published apps.
     */
    public void sendToken() {
    }

    /**
     * The preview shows the app in the device language, and its intro and pushes belong to the
     * published app, so there is nothing to ask here.
     */
    public void showLanguageDialogAndCheckPushAndIntro() {
    }

    /**
     * Makes the fragment that shows this screen and returns the screen with it; null stays null.
     */
    public ScreenModel getFragment(NavigationItemModel navigationItemModel, ScreenModel screenModel, Activity activity) {
        // The web fragment loads the screen's URL; attaching it here lets the caller take screen
        // and fragment together.
        if (screenModel != null)
            screenModel.setFragment(aveWebViewFragment.newInstance(screenModel));
        return screenModel;
    }

    public void showErrorMessage(String message) {
        // A long toast, so the message stays readable while the screen does not change.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
