/*
 * Pairs a guid string with a show count and carries the pair through a Parcel. The count is boxed,
 * so it is written with its type tag and can come back as null.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZennenixTemplateGuidShowCount implements Parcelable {
    private String guid;
    /**
     * Boxed, so it can be null as well as zero; the parcel code keeps that difference.
     */
    private Integer showCount;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guid);
        // writeValue tags the type before the value, so a null count round-trips as null, which
        // writeInt could not do.
        dest.writeValue(this.showCount);
    }

    public ZennenixTemplateGuidShowCount() {
    }

    protected ZennenixTemplateGuidShowCount(Parcel in) {
        this.guid = in.readString();
        // readValue reads the tag that writeValue wrote and returns an Integer or null; the cast
        // fails if that slot holds another type.
        this.showCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ZennenixTemplateGuidShowCount> CREATOR = new Parcelable.Creator<ZennenixTemplateGuidShowCount>() {
        @Override
        public ZennenixTemplateGuidShowCount createFromParcel(Parcel source) {
            return new ZennenixTemplateGuidShowCount(source);
        }

        @Override
        public ZennenixTemplateGuidShowCount[] newArray(int size) {
            return new ZennenixTemplateGuidShowCount[size];
        }
    };
}
