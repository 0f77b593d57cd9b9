package com.miralio.views;

import android.content.Context;
import android.util.AttributeSet;

import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

/**
 * The drawer menu, whose background the app's menu colour sets.
 */
public class DuoMenuViewMBR extends DuoMenuView {

    public DuoMenuViewMBR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a colour int, not a Drawable, so it overloads View.setBackground rather than replacing
     * it.
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }
}
