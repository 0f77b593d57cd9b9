package com.miralio.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One field of the user's profile form: its type, title per language, value and, for selections,
 * its options.
 */
public class UserProfileItem implements Serializable {
    private String type;
    private HashMap<String, String> title;
    /**
     * Always a string, even for check and rating fields, whose rows parse it.
     */
    private String value;
    /**
     * Null for fields other than selections; SelectionViewHolder treats null as no options.
     */
    private ArrayList<String> options;

    public String getType() {
        return type;
    }

    public HashMap<String, String> getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<String> getOptions() {
        return options;
    }
}
