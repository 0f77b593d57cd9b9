/*
 * Bundles a list of locations, a list of templates and a delete flag into one Parcelable payload.
 * Each list is parcelled as a typed list and rebuilt with its element class's CREATOR, and the
 * flag travels as a single byte. isGeoDataAvailable looks only at the location list, so a payload
 * holding templates but no locations still reports no geo data.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ZennenixGeoTempModel implements Parcelable {

    private ArrayList<ZennenixGeoModel> locationSet;
    private ArrayList<ZennenixTemplateModel> templates;
    private boolean deleteGoefences;

    public ZennenixGeoTempModel() {
    }

    public boolean isDeleteGoefences() {
        return deleteGoefences;
    }

    public void setDeleteGoefences(boolean deleteGoefences) {
        this.deleteGoefences = deleteGoefences;
    }

    public ArrayList<ZennenixGeoModel> getLocationSet() {
        return locationSet;
    }

    public void setLocationSet(ArrayList<ZennenixGeoModel> locationSet) {
        this.locationSet = locationSet;
    }

    public ArrayList<ZennenixTemplateModel> getTemplates() {
        return templates;
    }

    public void setTemplates(ArrayList<ZennenixTemplateModel> templates) {
        this.templates = templates;
    }

    @Override
    public String toString() {
        return "ZennenixGeoTempModel{" +
                "locationSet=" + locationSet +
                ", templates=" + templates +
                ", deleteGeofences=" + deleteGoefences +
                '}';
    }

    /**
     * True only when locationSet is non-null and holds at least one entry; a null or empty list
     * both give false.
     */
    public boolean isGeoDataAvailable() {
        return (null != locationSet && locationSet.size() > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both lists are written in this order, and a null list is written as a marker that reads
        // back as null rather than as an empty list.
        dest.writeTypedList(this.locationSet);
        dest.writeTypedList(this.templates);
        // The boolean is stored as 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte(deleteGoefences ? (byte) 1 : (byte) 0);
    }

    protected ZennenixGeoTempModel(Parcel in) {
        // Reads the location list, then the templates, then the flag, matching the write order;
        // each list uses its element class's CREATOR.
        this.locationSet = in.createTypedArrayList(ZennenixGeoModel.CREATOR);
        this.templates = in.createTypedArrayList(ZennenixTemplateModel.CREATOR);
        this.deleteGoefences = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ZennenixGeoTempModel> CREATOR = new Parcelable.Creator<ZennenixGeoTempModel>() {
        @Override
        public ZennenixGeoTempModel createFromParcel(Parcel source) {
            return new ZennenixGeoTempModel(source);
        }

        @Override
        public ZennenixGeoTempModel[] newArray(int size) {
            return new ZennenixGeoTempModel[size];
        }
    };
}
