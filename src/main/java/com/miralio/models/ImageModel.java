package com.miralio.models;

import java.io.Serializable;

/**
 * An image of the app's content: where it is served from.
 */
public class ImageModel implements Serializable {
    /**
     * There is no setter; the value is filled only by deserialization.
     */
    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }
}
