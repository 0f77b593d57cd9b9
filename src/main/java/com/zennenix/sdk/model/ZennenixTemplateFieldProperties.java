/*
 * Holds the display settings of a template field: a frame rectangle plus font size, font colour
 * and background colour as strings. ZennenixTemplateField.getProperties fills it from JSON. It can
 * also travel through a Parcel, with the frame nested as its own Parcelable.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZennenixTemplateFieldProperties implements Parcelable {
    /**
     * Null unless set; objects built by getProperties have a frame whenever the JSON could be
     * read.
     */
    private ZennenixRect frame;
    /**
     * Holds the size text, with any px already removed when getProperties fills it, e.g. "14"
     * rather than "14px"; it is never converted to a number here.
     */
    private String fontSize;
    private String fontColor;
    private String backgroundColor;

    public ZennenixTemplateFieldProperties() {
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public ZennenixRect getFrame() {
        return frame;
    }

    public void setFrame(ZennenixRect frame) {
        this.frame = frame;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The frame is written first as a nested Parcelable. The constructor must read it first, using
     * the ZennenixRect class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null frame is written as a null marker and read back as null.
        dest.writeParcelable(this.frame, flags);
        dest.writeString(this.fontSize);
        dest.writeString(this.fontColor);
        dest.writeString(this.backgroundColor);
    }

    protected ZennenixTemplateFieldProperties(Parcel in) {
        this.frame = in.readParcelable(ZennenixRect.class.getClassLoader());
        this.fontSize = in.readString();
        this.fontColor = in.readString();
        this.backgroundColor = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances; it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<ZennenixTemplateFieldProperties> CREATOR = new Parcelable.Creator<ZennenixTemplateFieldProperties>() {
        @Override
        public ZennenixTemplateFieldProperties createFromParcel(Parcel source) {
            return new ZennenixTemplateFieldProperties(source);
        }

        @Override
        public ZennenixTemplateFieldProperties[] newArray(int size) {
            return new ZennenixTemplateFieldProperties[size];
        }
    };
}
