/*
 * Holds one screen's settings as parsed from the content server's JSON, together with the fragment
 * made to display it. Fields the server omits keep Java defaults, such as null strings, false and
 * a row height of 0.
 */
package com.miralio.models;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * One screen of the app as the content server serves it, and the fragment made to show it.
 */
public class ScreenModel implements Serializable {
    private String updateDate;
    private String url;
    private boolean hideToolbar;
    private ImageModel tableCellBackground;
    private String tableFontName;
    private String tableTextColor;
    private int tableRowHeight;
    /**
     * Transient, so both Java serialization and Gson skip it. It is null after parsing or
     * deserializing until setFragment is called.
     */
    private transient Fragment fragment;

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public ImageModel getTableCellBackground() {
        return tableCellBackground;
    }

    public String getTableFontName() {
        return tableFontName;
    }

    public String getTableTextColor() {
        return tableTextColor;
    }

    public int getTableRowHeight() {
        return tableRowHeight;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
