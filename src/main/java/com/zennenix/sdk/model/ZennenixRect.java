/*
 * A mutable four-float frame that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor move x, y, w and h in the same order, and CREATOR lets
 * the platform rebuild instances.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A frame on the template image in pixels: left (x), top (y), width (w) and height (h).
 */
public class ZennenixRect implements Parcelable {
    private float x;
    private float y;
    private float w;
    private float h;

    /**
     * Starts all four values at zero; the setters or setAll fill them in.
     */
    public ZennenixRect() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    /**
     * Copies the values rather than the reference, so later changes to rect leave this one alone.
     * rect must be non-null.
     */
    public void setAll(ZennenixRect rect) {
        this.x = rect.x;
        this.y = rect.y;
        this.w = rect.w;
        this.h = rect.h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. Changing one without the other swaps
        // values on the receiving side.
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.w);
        dest.writeFloat(this.h);
    }

    protected ZennenixRect(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.w = in.readFloat();
        this.h = in.readFloat();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so it must
     * keep that name.
     */
    public static final Parcelable.Creator<ZennenixRect> CREATOR = new Parcelable.Creator<ZennenixRect>() {
        @Override
        public ZennenixRect createFromParcel(Parcel source) {
            return new ZennenixRect(source);
        }

        @Override
        public ZennenixRect[] newArray(int size) {
            return new ZennenixRect[size];
        }
    };
}
