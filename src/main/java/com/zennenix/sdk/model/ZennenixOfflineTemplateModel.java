/*
 * Holds stored templates grouped by string key in a HashMap, together with two show counters, and
 * passes them between Android components as a Parcelable. The counters travel as plain ints and
 * the map as one Java-serialized object. Because of this, writeToParcel and the Parcel constructor
 * must keep the order int, int, serializable.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ZennenixOfflineTemplateModel implements Parcelable {
    /**
     * Both counters default to 0; this class only stores them and never compares or changes them.
     */
    private int maxShowCount;
    private int totalShowCount;
    /**
     * Stays null until setMerchants or a parcel supplies it; getMerchants returns this map itself.
     */
    private HashMap<String, ArrayList<ZennenixTemplateModel>> merchants;

    public ZennenixOfflineTemplateModel() {
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public int getTotalShowCount() {
        return totalShowCount;
    }

    public void setTotalShowCount(int totalShowCount) {
        this.totalShowCount = totalShowCount;
    }

    public HashMap<String, ArrayList<ZennenixTemplateModel>> getMerchants() {
        return merchants;
    }

    public void setMerchants(HashMap<String, ArrayList<ZennenixTemplateModel>> merchants) {
        this.merchants = merchants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints come first, so the reader must take them in the same order before reading
        // the map.
        dest.writeInt(this.maxShowCount);
        dest.writeInt(this.totalShowCount);
        // writeSerializable requires the HashMap, its ArrayList values and every
        // ZennenixTemplateModel inside to be Serializable, or writing fails at runtime.
        dest.writeSerializable(this.merchants);
    }

    protected ZennenixOfflineTemplateModel(Parcel in) {
        this.maxShowCount = in.readInt();
        this.totalShowCount = in.readInt();
        // readSerializable returns a plain Serializable, so this cast is unchecked: values of
        // another type would fail only when an element is used.
        this.merchants = (HashMap<String, ArrayList<ZennenixTemplateModel>>) in.readSerializable();
    }

    public static final Parcelable.Creator<ZennenixOfflineTemplateModel> CREATOR = new Parcelable.Creator<ZennenixOfflineTemplateModel>() {
        @Override
        public ZennenixOfflineTemplateModel createFromParcel(Parcel source) {
            return new ZennenixOfflineTemplateModel(source);
        }

        @Override
        public ZennenixOfflineTemplateModel[] newArray(int size) {
            return new ZennenixOfflineTemplateModel[size];
        }
    };
}
