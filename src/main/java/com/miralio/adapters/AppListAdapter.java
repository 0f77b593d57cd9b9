/*
 * Shows a list of accounts in a RecyclerView, each row holding the account title, a tag with the
 * package name on a coloured background, and a logo loaded through Picasso. onCreateViewHolder
 * inflates a row, and the holder finds its views and gives the tag a rounded-corners drawable
 * once. onBindViewHolder passes each position to loadItemUi, which fills those views from the
 * model at that index. The list is read in place, so the caller must notify the adapter after
 * changing it.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.models.AccountModel;
import com.miralio.preview.R;
import com.miralio.views.RoundedCornersTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ContentViewHolder> {
    private Activity activity;
    /**
     * Held by reference, not copied. getItemCount and every bind read it as it is at that moment.
     */
    private ArrayList<AccountModel> accountModels;

    public AppListAdapter(Activity activity, ArrayList<AccountModel> accountModels) {
        this.activity = activity;
        this.accountModels = accountModels;
    }


    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_app_list_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, final int position) {
        loadItemUi(holder, position);
    }

    @Override
    public int getItemCount() {
        return accountModels.size();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        View view;
        ProgressBar progressBar;
        TextView title;
        TextView packageName;
        RelativeLayout packageLayout;
        ImageView logo;

        ContentViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            progressBar = view.findViewById(R.id.logo_progress);
            title = view.findViewById(R.id.app_title);
            packageName = view.findViewById(R.id.package_name);
            packageLayout = view.findViewById(R.id.package_layout);
            logo = view.findViewById(R.id.logo);
            // Set once per holder. loadItemUi recolours this drawable on each bind, so a recycled
            // row never keeps a stale colour.
            packageLayout.setBackgroundResource(R.drawable.tags_rounded_corners);

        }
    }

    private void loadItemUi(final ContentViewHolder holder, int position) {


        holder.title.setText(accountModels.get(position).getTitle());

        // mutate() gives this row's drawable its own state, so setting the colour does not
        // recolour other rows that share the resource. The cast needs the tag drawable to be a
        // GradientDrawable, or it throws ClassCastException.
        GradientDrawable backgroundGradient = (GradientDrawable)holder.packageLayout.getBackground().mutate();
        // The matches ignore case, so "PRO" and "pro" get the same colour. Any other name,
        // including an empty one, falls through to the last colour. A null package name throws
        // here.
        if(accountModels.get(position).getPackageName().equalsIgnoreCase("free")){
            backgroundGradient.setColor(Color.parseColor("#848484"));
        }
        else if(accountModels.get(position).getPackageName().equalsIgnoreCase("eco")){
            backgroundGradient.setColor(Color.parseColor("#458fd2"));
        }
        else if(accountModels.get(position).getPackageName().equalsIgnoreCase("pro")){
            backgroundGradient.setColor(Color.parseColor("#e2755f"));
        }
        else {
            backgroundGradient.setColor(Color.parseColor("#ffc657"));
        }
        holder.packageName.setText(accountModels.get(position).getPackageName());
        // The spinner is hidden only after Picasso has put an image into the logo view.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(40, 0);
        // A model with a logo loads its URL with rounded corners. Without one, the bundled icon
        // loads with no transform.
        if (accountModels.get(position).getLogo() != null) {
            Picasso.get().load(accountModels.get(position).getLogo().getImageURL()).transform(roundedCornersTransformation).into(holder.logo, callback);
        } else {
            Picasso.get().load(R.drawable.icon).into(holder.logo, callback);
        }


    }


}
