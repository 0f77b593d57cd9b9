/*
 * Parcelable holder for a notification result: a result string, a transaction id and a list of
 * per-template show-count entries. It has bean accessors and a Parcel round trip, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ZennenixTemplateNotifyResult implements Parcelable {
    private String result;
    private String transactionId;
    private ArrayList<ZennenixTemplateGuidShowCount> templateResult;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public ArrayList<ZennenixTemplateGuidShowCount> getTemplateResult() {
        return templateResult;
    }

    public void setTemplateResult(ArrayList<ZennenixTemplateGuidShowCount> templateResult) {
        this.templateResult = templateResult;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three fields go out in this order and the Parcel constructor reads them back in the
        // same order, so reordering only one side misreads the data.
        dest.writeString(this.result);
        dest.writeString(this.transactionId);
        dest.writeTypedList(this.templateResult);
    }

    public ZennenixTemplateNotifyResult() {
    }

    protected ZennenixTemplateNotifyResult(Parcel in) {
        this.result = in.readString();
        this.transactionId = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list; the
        // elements are rebuilt through ZennenixTemplateGuidShowCount's CREATOR.
        this.templateResult = in.createTypedArrayList(ZennenixTemplateGuidShowCount.CREATOR);
    }

    public static final Parcelable.Creator<ZennenixTemplateNotifyResult> CREATOR = new Parcelable.Creator<ZennenixTemplateNotifyResult>() {
        @Override
        public ZennenixTemplateNotifyResult createFromParcel(Parcel source) {
            return new ZennenixTemplateNotifyResult(source);
        }

        @Override
        public ZennenixTemplateNotifyResult[] newArray(int size) {
            return new ZennenixTemplateNotifyResult[size];
        }
    };
}
