package com.miralio.viewholders.forms;

import android.view.View;

/**
 * The profile form's submit button, in the app's colour.
 */
public class SubmitViewHolder extends FormBaseViewHolder {

    public SubmitViewHolder(View itemView, int color) {
        super(itemView);
        // Unlike the other rows, a colour of 0 is applied here too, which makes the button
        // transparent.
        value.setBackgroundColor(color);
    }
}
