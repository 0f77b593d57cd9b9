/*
 * Holds one template as it arrives from JSON (push text, images, visibility flags, links, a type
 * number, options, and lists of rules, actions and fields) and carries it through a Parcel so
 * another Android component can rebuild it. The boxed type, the options and each list may be null,
 * and the parcel code keeps nulls as nulls. Each list is written element by element through its
 * own class's writeToParcel and rebuilt with that class's CREATOR. So writeToParcel and the Parcel
 * constructor must agree on field order and element types.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ZennenixTemplateModel implements Parcelable {
    /**
     * Boxed, so a template without a type keeps null rather than 0.
     */
    private Integer type;
    private String result;
    private String templateImage;
    private String pushText;
    private String distance;
    private String infoVisibilityFlag;
    private String ssVisibilityFlag;
    private String notificationSound;
    private String device;
    private String transactionId;
    @SerializedName("imageGUID")
    private String imageGuid;
    private String impressionLink;
    private String tapEvent;
    private String richPushImage;
    private String webContentUrl;
    /**
     * options and the three lists stay null when absent from the JSON. hasAction guards actions,
     * but getRules, getActions and getFields return null as is.
     */
    private ZennenixTemplateOptions options;
    private ArrayList<ZennenixTemplateRule> rules;
    private ArrayList<ZennenixAction> actions;
    private ArrayList<ZennenixTemplateField> fields;

    /**
     * Leaves every field null; no defaults are set.
     */
    public ZennenixTemplateModel() {
    }

    public String getNotificationSound() {
        return notificationSound;
    }

    public void setNotificationSound(String notificationSound) {
        this.notificationSound = notificationSound;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Reports whether the actions list has any entries; a list that was never set has none.
     */
    public boolean hasAction() {
        return actions != null && !actions.isEmpty();
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTemplateImage() {
        return templateImage;
    }

    public void setTemplateImage(String templateImage) {
        this.templateImage = templateImage;
    }

    public String getPushText() {
        return pushText;
    }

    public void setPushText(String pushText) {
        this.pushText = pushText;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInfoVisibilityFlag() {
        return infoVisibilityFlag;
    }

    public void setInfoVisibilityFlag(String infoVisibilityFlag) {
        this.infoVisibilityFlag = infoVisibilityFlag;
    }

    public String getSsVisibilityFlag() {
        return ssVisibilityFlag;
    }

    public void setSsVisibilityFlag(String ssVisibilityFlag) {
        this.ssVisibilityFlag = ssVisibilityFlag;
    }

    public String getImageGuid() {
        return imageGuid;
    }

    public void setImageGuid(String imageGuid) {
        this.imageGuid = imageGuid;
    }

    public ZennenixTemplateOptions getOptions() {
        return options;
    }

    public void setOptions(ZennenixTemplateOptions options) {
        this.options = options;
    }

    public ArrayList<ZennenixTemplateRule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<ZennenixTemplateRule> rules) {
        this.rules = rules;
    }

    public ArrayList<ZennenixAction> getActions() {
        return actions;
    }

    public void setActions(ArrayList<ZennenixAction> actions) {
        this.actions = actions;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getWebContentUrl() {
        return webContentUrl;
    }

    public void setWebContentUrl(String webContentUrl) {
        this.webContentUrl = webContentUrl;
    }

    @Override
    public String toString() {
        // Builds a single line for logging; options, rules and actions print through their own
        // toString methods.
        return "ZennenixTemplateModel{" +
                "type=" + type +
                ", result='" + result + '\'' +
                ", templateImage='" + templateImage + '\'' +
                ", pushText='" + pushText + '\'' +
                ", distance='" + distance + '\'' +
                ", infoVisibilityFlag='" + infoVisibilityFlag + '\'' +
                ", ssVisibilityFlag='" + ssVisibilityFlag + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", imageGuid='" + imageGuid + '\'' +
                ", impressionLink='" + impressionLink + '\'' +
                ", richPushImage='" + richPushImage + '\'' +
                ", webContentUrl='" + webContentUrl + '\'' +
                ", tapEvent='" + tapEvent + '\'' +
                ", options=" + options +
                ", rules=" + rules +
                ", actions=" + actions +
                '}';
    }

    public String getImpressionLink() {
        return impressionLink;
    }

    public void setImpressionLink(String impressionLink) {
        this.impressionLink = impressionLink;
    }

    public ArrayList<ZennenixTemplateField> getFields() {
        return fields;
    }

    public void setFields(ArrayList<ZennenixTemplateField> fields) {
        this.fields = fields;
    }

    public String getTapEvent() {
        return tapEvent;
    }

    public void setTapEvent(String tapEvent) {
        this.tapEvent = tapEvent;
    }

    public String getRichPushImage() {
        return richPushImage;
    }

    public void setRichPushImage(String richPushImage) {
        this.richPushImage = richPushImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format, and the constructor must read in exactly this order,
        // so a new field must go in both places at the same position. writeValue tags the value,
        // so a null type survives.
        dest.writeValue(this.type);
        dest.writeString(this.result);
        dest.writeString(this.templateImage);
        dest.writeString(this.pushText);
        dest.writeString(this.distance);
        dest.writeString(this.infoVisibilityFlag);
        dest.writeString(this.ssVisibilityFlag);
        dest.writeString(this.notificationSound);
        dest.writeString(this.device);
        dest.writeString(this.transactionId);
        dest.writeString(this.imageGuid);
        dest.writeString(this.impressionLink);
        dest.writeString(this.tapEvent);
        dest.writeString(this.richPushImage);
        dest.writeString(this.webContentUrl);
        // Options is a nested Parcelable and may be null. It is read back with the
        // ZennenixTemplateOptions class loader.
        dest.writeParcelable(this.options, flags);
        // A null list is written as a null marker and comes back as null, so a list that was
        // absent before parceling is still absent, not empty.
        dest.writeTypedList(this.rules);
        dest.writeTypedList(this.actions);
        dest.writeTypedList(this.fields);
    }

    protected ZennenixTemplateModel(Parcel in) {
        // The cast relies on the first slot holding the Integer or null that writeValue wrote.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.result = in.readString();
        this.templateImage = in.readString();
        this.pushText = in.readString();
        this.distance = in.readString();
        this.infoVisibilityFlag = in.readString();
        this.ssVisibilityFlag = in.readString();
        this.notificationSound = in.readString();
        this.device = in.readString();
        this.transactionId = in.readString();
        this.imageGuid = in.readString();
        this.impressionLink = in.readString();
        this.tapEvent = in.readString();
        this.richPushImage = in.readString();
        this.webContentUrl = in.readString();
        // A null options object comes back as null.
        this.options = in.readParcelable(ZennenixTemplateOptions.class.getClassLoader());
        // Each CREATOR must belong to the element class that writeTypedList wrote at that
        // position; any other reader would misread the bytes that follow.
        this.rules = in.createTypedArrayList(ZennenixTemplateRule.CREATOR);
        this.actions = in.createTypedArrayList(ZennenixAction.CREATOR);
        this.fields = in.createTypedArrayList(ZennenixTemplateField.CREATOR);
    }

    /**
     * Android finds this field by name to rebuild instances; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<ZennenixTemplateModel> CREATOR = new Parcelable.Creator<ZennenixTemplateModel>() {
        @Override
        public ZennenixTemplateModel createFromParcel(Parcel source) {
            return new ZennenixTemplateModel(source);
        }

        @Override
        public ZennenixTemplateModel[] newArray(int size) {
            return new ZennenixTemplateModel[size];
        }
    };
}
