package com.miralio.models;

import java.io.Serializable;

/**
 * An app of the user's account: its title, plan (package) and logo.
 */
public class AccountModel implements Serializable {
    /**
     * Serializable, so every field must stay serializable too, ImageModel included.
     */
    private String title;
    private String packageName;
    private ImageModel logo;

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public ImageModel getLogo() {
        return logo;
    }
}
