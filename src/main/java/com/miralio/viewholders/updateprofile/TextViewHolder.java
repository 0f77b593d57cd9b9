package com.miralio.viewholders.updateprofile;

import android.view.View;

import com.miralio.viewholders.forms.FormBaseViewHolder;

/**
 * A profile form row for a one-line text, such as a name or a phone number.
 */
public class TextViewHolder extends FormBaseViewHolder {

    /**
     * Lives in updateprofile but extends the forms base, adding no behaviour.
     */
    public TextViewHolder(View itemView) {
        super(itemView);
    }
}
