/*
 * Binds a selection field to a spinner. The field's options fill a dropdown adapter, and the
 * stored value is preselected when it is one of those options.
 */
package com.miralio.viewholders.forms;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.miralio.models.UserProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile form row for a choice among the field's options, its value selected.
 */
public class SelectionViewHolder extends FormBaseViewHolder {

    public SelectionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindValue(UserProfileItem item, Activity activity, int color) {
        // A missing option list becomes an empty one, so the adapter is never handed null.
        List<String> options = item.getOptions() != null ? item.getOptions() : new ArrayList<String>();
        Spinner spinner = (Spinner) value;
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, options));
        // Only an exact match is selected. Example: options [a, b, c] with value "b" select index
        // 1, while a null value or one not in the list leaves the spinner on its first entry.
        if (options.contains(item.getValue())) spinner.setSelection(options.indexOf(item.getValue()));
    }
}
