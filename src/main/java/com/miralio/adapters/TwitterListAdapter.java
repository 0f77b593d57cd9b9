/*
 * Shows tweets in a RecyclerView, each row holding HTML-formatted text with clickable web links
 * and an avatar loaded through Picasso. The constructor calls loadUiProperties, which reads font,
 * text colour and row height from the ScreenModel through ScreenHelper and caches them. Every bind
 * applies those cached values and requests the table cell background image for the row. Items are
 * maps read by the keys "title" and "avatar_url". The list is kept by reference and exposed
 * through getData.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.helpers.ScreenHelper;
import com.miralio.models.ScreenModel;
import com.miralio.preview.R;
import com.miralio.util.ImageManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**********************************************************
 * @Description : Binds tweet items (title and avatar)
 * to a RecyclerView.
 ***********************************************************/
public class TwitterListAdapter extends RecyclerView.Adapter<TwitterListAdapter.ContentViewHolder> {

    //Adapter variables
    private Activity activity;
    /**
     * Each map is one tweet. Only the "title" and "avatar_url" entries are read.
     */
    private ArrayList<HashMap<String, String>> data;

    //UI Properties
    private Typeface face;
    /**
     * Cached by loadUiProperties. A row height of 0 means none is configured, and bind then falls
     * back to a device-scaled height.
     */
    private int textColor, tableRowHeight;
    private Drawable itemBackground;

    //Screen model variables
    public ScreenModel screenModel;

    //Helpers
    private ScreenHelper screenHelper;
    public Context context;

    //Constructor
    public TwitterListAdapter(Activity activity, ArrayList<HashMap<String, String>> data, ScreenModel screenModel, Context context, ScreenHelper screenHelper) {
        this.activity = activity;
        this.data = data;
        this.screenHelper = screenHelper;
        this.screenModel = screenModel;
        this.context = context;

        // Must come after screenHelper and screenModel are assigned, because loadUiProperties
        // reads both of them.
        loadUiProperties();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView avatar;
        TextView text;

        ContentViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            avatar = view.findViewById(R.id.avatar_image);
            text = view.findViewById(R.id.tweet);

        }
    }


    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.twitter_list_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, final int position) {

        holder.text.setTypeface(face);
        holder.text.setTextColor(textColor);

        // A configured height is a minimum for the whole row. Without one, the text view gets a
        // fixed height from getHeightForDevice(100, activity).
        if (tableRowHeight != 0) {
            holder.view.setMinimumHeight(tableRowHeight);
        }
        else {
            holder.text.setHeight(screenHelper.getHeightForDevice(100, activity));
        }
        holder.text.setGravity(Gravity.CENTER_VERTICAL);


        // Uses the constructor's context, not the parent's, and requests the background again on
        // every bind.
        ImageManager.downloadImageWithPicasso(context, screenModel.getTableCellBackground().getImageURL(), holder.view);




        HashMap<String, String> item = data.get(position);
        holder.text.setText(Html.fromHtml(item.get("title")));
        // Runs after setText, so links are found in the rendered HTML text rather than in the raw
        // markup.
        Linkify.addLinks(holder.text, Linkify.WEB_URLS);
        // no_image shows while the avatar loads and stays if the load fails.
        Picasso.get().load(item.get("avatar_url")).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.avatar);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    //UI Properties
    public void loadUiProperties() {
        // Public, so it can be called again to re-read the ScreenModel, but rows already shown
        // change only when they are bound again.
        face = screenHelper.getFontFromAsset(screenModel.getTableFontName());
        textColor = screenHelper.setColorUnselected(screenModel.getTableTextColor());
        tableRowHeight = screenModel.getTableRowHeight();
    }

    /**
     * Returns the adapter's own list, so changes to it change what is shown once the adapter is
     * notified.
     */
    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }
}
