/*
 * Colours the window's status bar with the stored action bar colour, darkened by cutting its HSV
 * brightness by a fifth. Before Lollipop it returns without doing anything, because
 * setStatusBarColor does not exist there.
 */
package com.miralio.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * The status bar in the app's action bar colour, a shade darker.
 */
public class ToolbarHelper {

    private final SharedPrefHelper sharedPrefHelper;

    public ToolbarHelper(SharedPrefHelper sharedPrefHelper) {
        this.sharedPrefHelper = sharedPrefHelper;
    }

    public void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        float[] hsv = new float[3];
        Color.colorToHSV(sharedPrefHelper.getActionBarColor(), hsv);
        // For the default 0xFF3F51B5, brightness 181/255 ≈ 0.71 becomes ≈ 0.57, while hue and
        // saturation stay the same. HSVToColor then yields an opaque colour.
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }
}
