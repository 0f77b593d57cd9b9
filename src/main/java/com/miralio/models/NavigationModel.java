package com.miralio.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's drawer menu: its background colour and its items.
 */
public class NavigationModel implements Serializable {
    private String menuBackgroundColor;
    /**
     * Null, not an empty list, when the JSON has no items.
     */
    private ArrayList<NavigationItemModel> navigationItems;

    public String getMenuBackgroundColor() {
        return menuBackgroundColor;
    }

    public ArrayList<NavigationItemModel> getNavigationItems() {
        return navigationItems;
    }
}
