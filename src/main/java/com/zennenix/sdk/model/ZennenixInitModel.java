/*
 * Holds the settings that an initialisation response carries, such as the access token, scan,
 * search and exit timings, a list of UUID strings and a list of geo locations, and passes them
 * between Android components as a Parcelable. The no-argument constructor fills in timing defaults
 * as decimal strings. Gson builds objects through that constructor, so these defaults stay for any
 * key the JSON leaves out. The Parcel constructor sets no defaults and restores exactly what
 * writeToParcel wrote, in the same order. Fields without @SerializedName are matched by their own
 * names, so UUIDList expects the JSON key UUIDList.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ZennenixInitModel implements Parcelable {
    private String result;
    private String accessToken;
    /**
     * The JSON key is capitalised (GeneralInterval) while the field is not, so the field can be
     * renamed only if the annotation keeps the key.
     */
    @SerializedName("GeneralInterval")
    private String generalInterval;
    @SerializedName("SearchInterval")
    private String searchInterval;
    private ArrayList<String> UUIDList;
    @SerializedName("exitInterval")
    private String exitInterval;
    @SerializedName("scanPeriod")
    private String scanPeriod;
    @SerializedName("betweenScanPeriod")
    private String betweenScanPeriod;
    @SerializedName("versionMessage")
    private String versionMessage;
    @SerializedName("supportOffline")
    private boolean supportOffline;
    @SerializedName("thrustRSSI")
    private String thrustRssi;
    private String thrustEventPeriod;
    /**
     * This and enableBle are integer flags, not booleans; each reads 0 when neither the JSON nor a
     * setter supplies a value.
     */
    private int enableBundleList;
    private int enableBle;
    private String locationRequestInterval;
    private String locationFastestInterval;
    /**
     * There is no setter, so this list only comes from the constructor, JSON or a Parcel.
     * getLocationSet returns this same list, so a caller that changes it changes the model.
     */
    private ArrayList<ZennenixGeoModel> locationSet;

    /**
     * Stores each default as the decimal text of a long, for example Long.toString(5000) gives
     * "5000", so every interval getter returns a string that callers must parse. result,
     * accessToken, versionMessage, thrustEventPeriod and UUIDList stay null.
     */
    public ZennenixInitModel() {
        generalInterval = Long.toString(5000);
        searchInterval = Long.toString(60000);
        exitInterval = Long.toString(30000);
        scanPeriod = Long.toString(1100);
        betweenScanPeriod = Long.toString(1000);
        locationSet = new ArrayList<>();
        thrustRssi = "0";
        locationRequestInterval = Long.toString(600000); //10 min
        locationFastestInterval = Long.toString(60000); //1 min
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGeneralInterval() {
        return generalInterval;
    }

    public void setGeneralInterval(String generalInterval) {
        this.generalInterval = generalInterval;
    }

    public String getSearchInterval() {
        return searchInterval;
    }

    public void setSearchInterval(String searchInterval) {
        this.searchInterval = searchInterval;
    }

    public ArrayList<String> getUUIDList() {
        return UUIDList;
    }

    public void setUUIDList(ArrayList<String> UUIDList) {
        this.UUIDList = UUIDList;
    }

    public String getExitInterval() {
        return exitInterval;
    }

    public void setExitInterval(String exitInterval) {
        this.exitInterval = exitInterval;
    }

    public String getScanPeriod() {
        return scanPeriod;
    }

    public void setScanPeriod(String scanPeriod) {
        this.scanPeriod = scanPeriod;
    }

    public String getBetweenScanPeriod() {
        return betweenScanPeriod;
    }

    public void setBetweenScanPeriod(String betweenScanPeriod) {
        this.betweenScanPeriod = betweenScanPeriod;
    }

    public boolean getSupportOffline() {
        return supportOffline;
    }

    public void setSupportOffline(boolean supportOffline) {
        this.supportOffline = supportOffline;
    }

    public String getVersionMessage() {
        return versionMessage;
    }

    public void setVersionMessage(String versionMessage) {
        this.versionMessage = versionMessage;
    }

    public String getThrustRssi() {
        return thrustRssi;
    }

    public void setThrustRssi(String thrustRssi) {
        this.thrustRssi = thrustRssi;
    }

    public String getThrustEventPeriod() {
        return thrustEventPeriod;
    }

    public void setThrustEventPeriod(String thrustEventPeriod) {
        this.thrustEventPeriod = thrustEventPeriod;
    }

    public int getEnableBundleList() {
        return enableBundleList;
    }

    public void setEnableBundleList(int enableBundleList) {
        this.enableBundleList = enableBundleList;
    }

    public int getEnableBle() {
        return enableBle;
    }

    public void setEnableBle(int enableBle) {
        this.enableBle = enableBle;
    }

    public String getLocationRequestInterval() {
        return locationRequestInterval;
    }

    public void setLocationRequestInterval(String locationRequestInterval) {
        this.locationRequestInterval = locationRequestInterval;
    }

    public String getLocationFastestInterval() {
        return locationFastestInterval;
    }

    public void setLocationFastestInterval(String locationFastestInterval) {
        this.locationFastestInterval = locationFastestInterval;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logging; unset strings print as null and UUIDList prints
        // through ArrayList.toString, e.g. [a, b].
        return "ZennenixInitModel{" +
                "result='" + result + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", generalInterval='" + generalInterval + '\'' +
                ", searchInterval='" + searchInterval + '\'' +
                ", exitInterval='" + exitInterval + '\'' +
                ", scanPeriod='" + scanPeriod + '\'' +
                ", betweenScanPeriod='" + betweenScanPeriod + '\'' +
                ", versionMessage='" + versionMessage + '\'' +
                ", supportOffline='" + supportOffline + '\'' +
                ", thrustRssi='" + thrustRssi + '\'' +
                ", thrustEventPeriod='" + thrustEventPeriod + '\'' +
                ", versionMessage='" + versionMessage + '\'' +
                ", enableBundleList='" + enableBundleList + '\'' +
                ", enableBle='" + enableBle + '\'' +
                ", locationRequestInterval='" + locationRequestInterval + '\'' +
                ", locationFastestInterval='" + locationFastestInterval + '\'' +
                ", UUIDList=" + UUIDList +
                '}';
    }

    public ArrayList<ZennenixGeoModel> getLocationSet() {
        return locationSet;
    }

    public boolean isGeoDataAvailable() {
        // True only for a non-null list with at least one entry. The null check is needed because
        // the Parcel constructor or an explicit JSON null can leave locationSet null.
        return locationSet != null && locationSet.size() > 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor reads the same
        // fields in the same order, so adding, removing or moving a field here must be mirrored
        // there at the same position, or every later value lands in the wrong field.
        dest.writeString(this.result);
        dest.writeString(this.accessToken);
        dest.writeString(this.generalInterval);
        dest.writeString(this.searchInterval);
        dest.writeString(this.exitInterval);
        dest.writeString(this.scanPeriod);
        dest.writeString(this.betweenScanPeriod);
        dest.writeString(this.versionMessage);
        // True is written as byte 1 and false as byte 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.supportOffline ? (byte) 1 : (byte) 0);
        dest.writeString(this.thrustRssi);
        dest.writeString(this.thrustEventPeriod);
        // A null list is written as a null marker and comes back as null, not as an empty list.
        dest.writeStringList(this.UUIDList);
        // Each element goes through ZennenixGeoModel.writeToParcel, so the reader must use
        // ZennenixGeoModel.CREATOR.
        dest.writeTypedList(this.locationSet);
        dest.writeInt(this.enableBundleList);
        dest.writeInt(this.enableBle);
        dest.writeString(this.locationRequestInterval);
        dest.writeString(this.locationFastestInterval);
    }

    protected ZennenixInitModel(Parcel in) {
        // Does not run the no-arg constructor, so no defaults apply: every value, including null
        // strings and a null locationSet, comes back exactly as written.
        this.result = in.readString();
        this.accessToken = in.readString();
        this.generalInterval = in.readString();
        this.searchInterval = in.readString();
        this.exitInterval = in.readString();
        this.scanPeriod = in.readString();
        this.betweenScanPeriod = in.readString();
        this.versionMessage = in.readString();
        this.supportOffline = in.readByte() != 0;
        this.thrustRssi = in.readString();
        this.thrustEventPeriod = in.readString();
        this.UUIDList = in.createStringArrayList();
        this.locationSet = in.createTypedArrayList(ZennenixGeoModel.CREATOR);
        this.enableBundleList = in.readInt();
        this.enableBle = in.readInt();
        this.locationRequestInterval = in.readString();
        this.locationFastestInterval = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ZennenixInitModel> CREATOR = new Parcelable.Creator<ZennenixInitModel>() {
        @Override
        public ZennenixInitModel createFromParcel(Parcel source) {
            return new ZennenixInitModel(source);
        }

        @Override
        public ZennenixInitModel[] newArray(int size) {
            return new ZennenixInitModel[size];
        }
    };
}
