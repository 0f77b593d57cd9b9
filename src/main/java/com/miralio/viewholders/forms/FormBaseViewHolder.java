package com.miralio.viewholders.forms;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralio.helpers.LocalizationHelper;
import com.miralio.models.UserProfileItem;
import com.miralio.preview.R;

/**
 * A row of the profile form: the field's title (form_title) and its value (form_value). Rows whose
 * value view is not a plain text override bindValue.
 */
public abstract class FormBaseViewHolder extends RecyclerView.ViewHolder {

    protected final TextView title;
    protected final View value;

    public FormBaseViewHolder(View itemView) {
        super(itemView);
        // Either view may be missing from a row's layout, in which case findViewById returns null.
        title = itemView.findViewById(R.id.form_title);
        value = itemView.findViewById(R.id.form_value);
    }

    public void bind(UserProfileItem item, LocalizationHelper localizationHelper, Activity activity, int color) {
        // A row whose layout has no form_title skips the title.
        if (title != null) title.setText(localizationHelper.getLocalizedTitle(item.getTitle()));
        bindValue(item, activity, color);
    }

    protected void bindValue(UserProfileItem item, Activity activity, int color) {
        // Only a TextView value gets text; other views, or a missing one, are left as they are.
        if (value instanceof TextView) ((TextView) value).setText(item.getValue());
    }
}
