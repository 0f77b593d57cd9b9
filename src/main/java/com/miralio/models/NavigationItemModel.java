package com.miralio.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One drawer item: the screen it opens, its title per language, its icon, and who may see it (the
 * lowest user role, whether a login is needed).
 */
public class NavigationItemModel implements Serializable {
    /**
     * Null, not empty, when the JSON has no title, so callers need a null check before looking up
     * a language.
     */
    private HashMap<String, String> title;
    private String screenType;
    private String accountScreenID;
    private String updateDate;
    private ImageModel iconImage;
    /**
     * Gson leaves role at 0 and loginRequired at false when the JSON lacks them.
     */
    private int role;
    private boolean loginRequired;

    public HashMap<String, String> getTitle() {
        return title;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getAccountScreenID() {
        return accountScreenID;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public ImageModel getIconImage() {
        return iconImage;
    }

    public int getRole() {
        return role;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }
}
