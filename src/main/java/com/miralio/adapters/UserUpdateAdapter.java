/*
 * Builds an editable profile form in a RecyclerView, one row per UserProfileItem. getItemViewType
 * maps each item's type string to one of twelve integer codes. onCreateViewHolder inflates the
 * layout and holder that match the code, and onBindViewHolder passes the item, localization
 * helper, activity and colour to that holder's bind. Every holder is cast to FormBaseViewHolder at
 * bind time, so each holder created here must extend it. The caller's colour goes to the submit
 * holder and to every bind, while the stored action bar colour goes to the label, email and
 * address holders.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miralio.helpers.LocalizationHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.models.UserProfileItem;
import com.miralio.preview.R;
import com.miralio.viewholders.forms.AddressViewHolder;
import com.miralio.viewholders.forms.CheckViewHolder;
import com.miralio.viewholders.forms.DateViewHolder;
import com.miralio.viewholders.forms.EmailViewHolder;
import com.miralio.viewholders.forms.FormBaseViewHolder;
import com.miralio.viewholders.forms.LabelViewHolder;
import com.miralio.viewholders.forms.SelectionViewHolder;
import com.miralio.viewholders.forms.StartRatingViewHolder;
import com.miralio.viewholders.forms.SubmitViewHolder;
import com.miralio.viewholders.forms.TextAreaViewHolder;
import com.miralio.viewholders.forms.TimeViewHolder;
import com.miralio.viewholders.updateprofile.TextViewHolder;

import java.util.List;

public class UserUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView pools and reuses holders per code. A recycled holder is bound only to rows
     * whose code matches the one it was created for, so each code must always produce the same
     * layout and holder.
     */
    private final static int TYPE_TEXT_AREA = 0;
    private final static int TYPE_CHECK = 1;
    private final static int TYPE_SELECTION = 2;
    private final static int TYPE_STAR_RATING = 3;
    private final static int TYPE_DATE = 4;
    private final static int TYPE_TIME = 5;
    private final static int TYPE_LABEL = 6;
    private final static int TYPE_PHONE = 7;
    private final static int TYPE_EMAIL = 8;
    private final static int TYPE_ADDRESS = 9;
    private final static int TYPE_TEXT = 10;
    private final static int TYPE_SUBMIT = 11;

    /**
     * Supplied by the caller. It reaches the submit holder at creation and every holder through
     * bind.
     */
    private int color;
    private Activity activity;
    private List<UserProfileItem> tableItemsModels;
    private LocalizationHelper localizationHelper;
    /**
     * The app's stored action bar colour, for the label, email and address holders.
     */
    private int actionBarColor;


    public UserUpdateAdapter(Activity activity, List<UserProfileItem> tableItemsModels, LocalizationHelper localizationHelper, int color) {
        this.activity = activity;
        this.tableItemsModels = tableItemsModels;
        this.localizationHelper = localizationHelper;
        this.color = color;
        // Read once at construction, so a later change to the stored colour is not seen by this
        // adapter.
        this.actionBarColor = new SharedPrefHelper(activity).getActionBarColor();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false, because RecyclerView attaches item views
        // itself.
        switch (viewType) {
            case TYPE_TEXT_AREA:
                View textAreaView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_text_area, parent, false);
                return new TextAreaViewHolder(textAreaView);

            case TYPE_CHECK:
                View checkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_check, parent, false);
                return new CheckViewHolder(checkView);

            case TYPE_SELECTION:
                View selectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_selection, parent, false);
                return new SelectionViewHolder(selectionView);

            case TYPE_STAR_RATING:
                View starRatingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_star_rating, parent, false);
                return new StartRatingViewHolder(starRatingView);

            case TYPE_DATE:
                View dateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_date, parent, false);
                return new DateViewHolder(dateView);

            case TYPE_TIME:
                View timeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_time, parent, false);
                return new TimeViewHolder(timeView);

            case TYPE_LABEL:
                View labelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_label, parent, false);
                return new LabelViewHolder(labelView, actionBarColor);

            case TYPE_PHONE:
                // Phone rows use the same layout and holder as TYPE_TEXT but have their own code,
                // so their holders are pooled apart from plain text rows.
                View phoneView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_text, parent, false);
                return new TextViewHolder(phoneView);


            case TYPE_EMAIL:
                View emailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_email, parent, false);
                return new EmailViewHolder(emailView, actionBarColor);

            case TYPE_ADDRESS:
                View addressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_address, parent, false);
                return new AddressViewHolder(addressView, actionBarColor);

            case TYPE_TEXT:
                View textView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_text, parent, false);
                return new TextViewHolder(textView);

            case TYPE_SUBMIT:
                View submitView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_form_submit, parent, false);
                // Only this holder gets the caller's colour in its constructor, besides receiving
                // it again through bind.
                return new SubmitViewHolder(submitView, color);

        }
        // Reached only for a code with no case; getItemViewType returns none. RecyclerView would
        // then receive a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Throws ClassCastException if a holder returned above does not extend FormBaseViewHolder.
        // The holder, not this adapter, decides how to show the item.
        FormBaseViewHolder baseViewHolder = (FormBaseViewHolder) viewHolder;
        // The same localization helper, activity and colour go to every row. Only the item differs
        // by position.
        baseViewHolder.bind(tableItemsModels.get(position), localizationHelper, activity, color);
    }

    @Override
    public int getItemViewType(int position) {
        // A null type throws on the string switch. There is no "submit" string, so TYPE_SUBMIT is
        // never returned here, and unknown strings show as plain text rows.
        switch (tableItemsModels.get(position).getType()) {
            case "textArea":
                return TYPE_TEXT_AREA;
            case "check":
                return TYPE_CHECK;
            case "selection":
                return TYPE_SELECTION;
            case "starRating":
                return TYPE_STAR_RATING;
            case "date":
                return TYPE_DATE;
            case "time":
                return TYPE_TIME;
            case "label":
                return TYPE_LABEL;
            case "phone":
                return TYPE_PHONE;
            case "email":
                return TYPE_EMAIL;
            case "address":
                return TYPE_ADDRESS;
            case "text":
                return TYPE_TEXT;
            default:
                return TYPE_TEXT;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list as given, which is kept by reference, so the caller
        // must notify the adapter after changing the list.
        return tableItemsModels.size();
    }
}
