/*
 * Parcelable set of four optional Integer template settings (minFrequency, maxTimes, duration,
 * showCount), each null until set, with accessors, a debug toString and a Parcel round trip.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZennenixTemplateOptions implements Parcelable {
    private Integer minFrequency;
    private Integer maxTimes;
    private Integer duration;
    private Integer showCount;

    public ZennenixTemplateOptions(){}

    public Integer getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(Integer minFrequency) {
        this.minFrequency = minFrequency;
    }

    public Integer getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(Integer maxTimes) {
        this.maxTimes = maxTimes;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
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
    public String toString() {
        // Unset fields print as null, e.g. ZennenixTemplateOptions{minFrequency=5, maxTimes=null,
        // duration=null, showCount=null}.
        return "ZennenixTemplateOptions{" +
                "minFrequency=" + minFrequency +
                ", maxTimes=" + maxTimes +
                ", duration=" + duration +
                ", showCount=" + showCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt so that a null Integer survives: a type tag
        // precedes each value, and null comes back as null rather than 0.
        dest.writeValue(this.minFrequency);
        dest.writeValue(this.maxTimes);
        dest.writeValue(this.duration);
        dest.writeValue(this.showCount);
    }

    protected ZennenixTemplateOptions(Parcel in) {
        // Reads follow the write order minFrequency, maxTimes, duration, showCount. The cast holds
        // because each slot was written from an Integer or from null.
        this.minFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.showCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ZennenixTemplateOptions> CREATOR = new Parcelable.Creator<ZennenixTemplateOptions>() {
        @Override
        public ZennenixTemplateOptions createFromParcel(Parcel source) {
            return new ZennenixTemplateOptions(source);
        }

        @Override
        public ZennenixTemplateOptions[] newArray(int size) {
            return new ZennenixTemplateOptions[size];
        }
    };
}
