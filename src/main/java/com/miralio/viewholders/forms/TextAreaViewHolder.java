package com.miralio.viewholders.forms;

import android.view.View;

/**
 * A profile form row for a multi-line text.
 */
public class TextAreaViewHolder extends FormBaseViewHolder {

    /**
     * Adds no behaviour to FormBaseViewHolder; only the type differs.
     */
    public TextAreaViewHolder(View itemView) {
        super(itemView);
    }
}
