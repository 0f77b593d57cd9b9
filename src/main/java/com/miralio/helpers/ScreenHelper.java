package com.miralio.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Colours, sizes and fonts of the content as the screens show them.
 */
public class ScreenHelper {

    /** Screen height the content's sizes are designed for. */
    private static final int DESIGN_HEIGHT = 1920;

    private final Context context;

    public ScreenHelper(Context context) {
        this.context = context;
    }

    /**
     * The colour of a "#RRGGBB" (or "RRGGBB") string; black when there is none or it is not one.
     */
    public int setColorUnselected(String color) {
        // A null or empty string gives black without trying to parse it.
        if (color == null || color.isEmpty()) return Color.BLACK;
        try {
            // A missing '#' is added, so "3F51B5" and "#3F51B5" give the same colour. Anything
            // parseColor cannot read throws IllegalArgumentException and falls back to black.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * A height designed for a 1920 px high screen, scaled to this one.
     */
    public int getHeightForDevice(int height, Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying before dividing keeps integer precision: 100 on a 1080 px high screen gives
        // 100 * 1080 / 1920 = 56.
        return height * metrics.heightPixels / DESIGN_HEIGHT;
    }

    /**
     * The font of this name from the app's assets/fonts, or the default one.
     */
    public Typeface getFontFromAsset(String fontName) {
        if (fontName == null || fontName.isEmpty()) return Typeface.DEFAULT;
        try {
            // createFromAsset throws a RuntimeException when the file is missing or unreadable,
            // which falls back to the default font.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
