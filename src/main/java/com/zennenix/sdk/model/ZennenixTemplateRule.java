/*
 * Parcelable rule record: guid, device and range strings, a nullable Integer type, an int template
 * index, a merchant list key and two long times. It has bean accessors, a toString and a Parcel
 * round trip. The Parcel layout follows its own order rather than the declaration order, so
 * writeToParcel and the Parcel constructor must be changed together.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZennenixTemplateRule implements Parcelable {
    private String guid ;
    private String device;
    private String range;
    private Integer type;
    /**
     * The primitive fields templateIndex, deviceEncounterTime and lastDisplayTime default to 0
     * when never set, unlike type, which stays null.
     */
    private int templateIndex;
    private String merchantListKey;
    private long deviceEncounterTime;
    private long lastDisplayTime;


    public ZennenixTemplateRule(){}

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getDeviceEncounterTime() {
        return deviceEncounterTime;
    }

    public void setDeviceEncounterTime(long deviceEncounterTime) {
        this.deviceEncounterTime = deviceEncounterTime;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    public String getMerchantListKey() {
        return merchantListKey;
    }

    public void setMerchantListKey(String merchantListKey) {
        this.merchantListKey = merchantListKey;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    @Override
    public String toString() {
        // guid is left out of this string, so two rules that differ only by guid print the same.
        return "ZennenixTemplateRule{" +
                "device='" + device + '\'' +
                ", range='" + range + '\'' +
                ", type=" + type +
                ", templateIndex=" + templateIndex +
                ", merchantListKey='" + merchantListKey + '\'' +
                ", deviceEncounterTime=" + deviceEncounterTime +
                ", lastDisplayTime=" + lastDisplayTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is device, range, type, guid, templateIndex, merchantListKey,
        // deviceEncounterTime, lastDisplayTime. guid sits after type, not first as declared.
        dest.writeString(this.device);
        dest.writeString(this.range);
        // type goes through writeValue so that a null Integer is kept. The strings use
        // writeString, which also carries null.
        dest.writeValue(this.type);
        dest.writeString(this.guid);
        dest.writeInt(this.templateIndex);
        dest.writeString(this.merchantListKey);
        dest.writeLong(this.deviceEncounterTime);
        dest.writeLong(this.lastDisplayTime);
    }

    protected ZennenixTemplateRule(Parcel in) {
        this.device = in.readString();
        this.range = in.readString();
        // The cast holds because this slot was written from an Integer or from null.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.guid = in.readString();
        this.templateIndex = in.readInt();
        this.merchantListKey = in.readString();
        // The two longs are read last, matching where they were written; a field added to only one
        // side would shift them and corrupt both.
        this.deviceEncounterTime = in.readLong();
        this.lastDisplayTime = in.readLong();
    }

    public static final Creator<ZennenixTemplateRule> CREATOR = new Creator<ZennenixTemplateRule>() {
        @Override
        public ZennenixTemplateRule createFromParcel(Parcel source) {
            return new ZennenixTemplateRule(source);
        }

        @Override
        public ZennenixTemplateRule[] newArray(int size) {
            return new ZennenixTemplateRule[size];
        }
    };
}
