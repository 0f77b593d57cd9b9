/*
 * Parcelable response carrying a list of geo models and a list of template models, with accessors,
 * a check for whether any geo data arrived, a toString and a Parcel round trip.
 */
package com.zennenix.sdk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenix.sdk.model.ZennenixGeoModel;
import com.zennenix.sdk.model.ZennenixTemplateModel;

import java.util.ArrayList;

public class EventClientResponse implements Parcelable {
    private ArrayList<ZennenixGeoModel> locationSet;
    private ArrayList<ZennenixTemplateModel> templates;

    /**
     * Only locationSet starts as an empty list; templates stays null until it is set.
     */
    public EventClientResponse() {
        locationSet = new ArrayList<>();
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // templates is written before locationSet, the reverse of the field order, and the Parcel
        // constructor reads in this same order.
        dest.writeTypedList(this.templates);
        dest.writeTypedList(this.locationSet);
    }

    protected EventClientResponse(Parcel in) {
        // A null list written on the sending side comes back as null, so locationSet can be null
        // here even though the no-arg constructor never leaves it null.
        this.templates = in.createTypedArrayList(ZennenixTemplateModel.CREATOR);
        this.locationSet = in.createTypedArrayList(ZennenixGeoModel.CREATOR);
    }

    public boolean isGeoDataAvailable(){

        // True only for a non-null, non-empty list. An empty list from the default constructor and
        // a null one from a parcel both give false.
        return locationSet != null && locationSet.size() > 0;
    }

    public static final Parcelable.Creator<EventClientResponse> CREATOR = new Parcelable.Creator<EventClientResponse>() {
        @Override
        public EventClientResponse createFromParcel(Parcel source) {
            return new EventClientResponse(source);
        }

        @Override
        public EventClientResponse[] newArray(int size) {
            return new EventClientResponse[size];
        }
    };

    @Override
    public String toString() {
        return "EventClientResponse{" +
                "locationSet=" + locationSet +
                ", templates=" + templates +
                '}';
    }
}
