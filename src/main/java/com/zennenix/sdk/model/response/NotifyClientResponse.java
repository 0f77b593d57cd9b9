/*
 * Parcelable response holding a single result string, with accessors and a Parcel round trip that
 * writes and reads only that string.
 */
package com.zennenix.sdk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyClientResponse implements Parcelable {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null result is preserved, because writeString records it as null and readString
        // returns null.
        dest.writeString(this.result);
    }

    public NotifyClientResponse() {
    }

    protected NotifyClientResponse(Parcel in) {
        this.result = in.readString();
    }

    public static final Parcelable.Creator<NotifyClientResponse> CREATOR = new Parcelable.Creator<NotifyClientResponse>() {
        @Override
        public NotifyClientResponse createFromParcel(Parcel source) {
            return new NotifyClientResponse(source);
        }

        @Override
        public NotifyClientResponse[] newArray(int size) {
            return new NotifyClientResponse[size];
        }
    };
}
