package com.miralio.viewholders.forms;

import android.view.View;

/**
 * A profile form row for a time.
 */
public class TimeViewHolder extends FormBaseViewHolder {

    /**
     * Adds no behaviour to FormBaseViewHolder; only the type differs.
     */
    public TimeViewHolder(View itemView) {
        super(itemView);
    }
}
