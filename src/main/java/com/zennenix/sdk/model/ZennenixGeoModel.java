/*
 * Parcelable holder for a location entry: a guid, latitude and longitude kept as doubles, and a
 * float radius.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZennenixGeoModel implements Parcelable {

    private String guid;
    private double latitude, longitude;
    private float radius;

    public ZennenixGeoModel() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The parameter is a float that widens into the double field, so a caller's double must first
     * narrow to float and loses precision before it is stored.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * As with latitude, the value passes through float precision before it is stored as a double.
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "ZennenixGeoModel{" +
                "guid='" + guid + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius='" + radius + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes guid, latitude, longitude, radius in this order, which the Parcel constructor must
     * read back identically.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guid);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeFloat(this.radius);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; a mismatch would shift every later
     * value.
     */
    protected ZennenixGeoModel(Parcel in) {
        this.guid = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.radius = in.readFloat();
    }

    public static final Parcelable.Creator<ZennenixGeoModel> CREATOR = new Parcelable.Creator<ZennenixGeoModel>() {
        @Override
        public ZennenixGeoModel createFromParcel(Parcel source) {
            return new ZennenixGeoModel(source);
        }

        @Override
        public ZennenixGeoModel[] newArray(int size) {
            return new ZennenixGeoModel[size];
        }
    };
}
