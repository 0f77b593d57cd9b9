package com.miralio.viewholders.forms;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.miralio.models.UserProfileItem;

/**
 * A profile form row for a yes/no field, checked when its value is "true".
 */
public class CheckViewHolder extends FormBaseViewHolder {

    public CheckViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindValue(UserProfileItem item, Activity activity, int color) {
        ((CheckBox) value).setChecked("true".equalsIgnoreCase(item.getValue()));
    }
}
