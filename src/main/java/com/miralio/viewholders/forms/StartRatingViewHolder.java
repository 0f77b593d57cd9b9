package com.miralio.viewholders.forms;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.miralio.models.UserProfileItem;

/**
 * A profile form row for a star rating; its value is the number of stars.
 */
public class StartRatingViewHolder extends FormBaseViewHolder {

    public StartRatingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindValue(UserProfileItem item, Activity activity, int color) {
        // parseFloat throws NullPointerException on null and NumberFormatException on other text;
        // both give zero stars. "3.5" gives a rating of 3.5.
        try {
            ((RatingBar) value).setRating(Float.parseFloat(item.getValue()));
        } catch (NumberFormatException | NullPointerException e) {
            ((RatingBar) value).setRating(0);
        }
    }
}
