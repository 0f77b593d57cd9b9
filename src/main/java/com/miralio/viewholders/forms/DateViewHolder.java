package com.miralio.viewholders.forms;

import android.view.View;

/**
 * A profile form row for a date.
 */
public class DateViewHolder extends FormBaseViewHolder {

    public DateViewHolder(View itemView) {
        // Uses the base binding, so the date shows as the plain string that was served.
        super(itemView);
    }
}
