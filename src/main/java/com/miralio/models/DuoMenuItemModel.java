package com.miralio.models;

import android.graphics.drawable.Drawable;

/**
 * A row of the drawer menu: a title with an icon, either a drawable or an image URL.
 */
public class DuoMenuItemModel {
    private final String title;
    /**
     * Each constructor sets only one of icon and iconUrl, so the other stays null and callers must
     * check which one is present.
     */
    private Drawable icon;
    private String iconUrl;

    public DuoMenuItemModel(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public DuoMenuItemModel(String title, String iconUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
