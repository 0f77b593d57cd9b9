/*
 * Adapts a list of menu items to list rows, binding each row's title and icon. It keeps the
 * selection as a single position, -1 for none, so at most one row is painted in the selected
 * colour. Every selection change redraws the list.
 */
package com.miralio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.models.DuoMenuItemModel;
import com.miralio.preview.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the drawer menu: icon and title, the selected row in the app's colour.
 */
public class DuoMenuAdapter extends BaseAdapter {

    private final ArrayList<DuoMenuItemModel> items;
    private final int selectedColor;
    /**
     * -1 means no row is selected, since it never matches a real position.
     */
    private int selectedPosition = -1;

    public DuoMenuAdapter(ArrayList<DuoMenuItemModel> items, int selectedColor) {
        this.items = items;
        this.selectedColor = selectedColor;
    }

    public void setViewSelected(int position, boolean selected) {
        // Deselecting clears the selection whatever position is passed; for example,
        // setViewSelected(3, false) also clears a selection on row 1.
        selectedPosition = selected ? position : -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so each property is bound again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.duo_menu_item, parent, false);
        DuoMenuItemModel item = items.get(position);
        ((TextView) view.findViewById(R.id.duo_menu_title)).setText(item.getTitle());
        ImageView icon = view.findViewById(R.id.duo_menu_icon);
        // A drawable icon is used before the URL; an empty URL loads nothing.
        if (item.getIcon() != null)
            icon.setImageDrawable(item.getIcon());
        else if (item.getIconUrl() != null && !item.getIconUrl().isEmpty())
            Picasso.get().load(item.getIconUrl()).into(icon);
        // Unselected rows get colour 0, fully transparent, which also clears the colour a recycled
        // row may still carry.
        view.setBackgroundColor(position == selectedPosition ? selectedColor : 0);
        return view;
    }
}
