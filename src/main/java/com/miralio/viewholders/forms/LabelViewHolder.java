package com.miralio.viewholders.forms;

import android.view.View;

/**
 * A profile form row for a label, its title in the app's colour.
 */
public class LabelViewHolder extends FormBaseViewHolder {

    public LabelViewHolder(View itemView, int color) {
        super(itemView);
        // 0 keeps the layout's own title colour; any other value replaces it.
        if (color != 0) title.setTextColor(color);
    }
}
