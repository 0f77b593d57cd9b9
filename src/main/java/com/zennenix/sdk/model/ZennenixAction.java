/*
 * Holds one action's type, value, value type and a JSON properties string, and carries them
 * between components as a Parcelable. getFrame lazily parses the properties into a string map,
 * builds a ZennenixRect from its "frame" entry and, as a side effect, sets fontSize from
 * "font-size". Once built, the frame is cached and returned without reparsing, so a later
 * setProperties does not change it. getParams and getUrlParams serialize the caller's ids plus an
 * action value into a flat JSON object.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ZennenixAction implements Parcelable {

    public static final String TAG = "ZennenixAction";

    private String type;
    private String value;
    private String valueType;
    private String properties;

    private ZennenixRect mFrame;

    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Example: properties {"frame":"10;20;100;50","font-size":"14px"} yields a rect with x 10, y
     * 20, w 100, h 50 and sets fontSize to 14; if the JSON fails to parse, map stays null, a
     * default rect is returned and fontSize is left as it was.
     */
    public ZennenixRect getFrame() {
        if (mFrame == null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type,
            // which Gson needs to deserialize into a typed map.
            Type typeOfHashMap = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> map = null;
            try {
                map = gson.fromJson(getProperties(), typeOfHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The rect is created even when parsing failed, so later calls return this cached
            // object and never retry the parse.
            mFrame = new ZennenixRect();
            if (null != map) {
                String currentCoord = map.get("frame");
                // A missing "frame" key gives no points, so the frame keeps its defaults.
                String[] points = currentCoord != null ? currentCoord.split(";") : new String[0];
                // Exactly four semicolon-separated parts are read in x, y, w, h order; any other
                // count leaves the rect at its defaults.
                if (points.length == 4) {
                    mFrame.setX(Float.parseFloat(points[0]));
                    mFrame.setY(Float.parseFloat(points[1]));
                    mFrame.setW(Float.parseFloat(points[2]));
                    mFrame.setH(Float.parseFloat(points[3]));
                }

                try {
                    String fontSize = map.get("font-size");
                    if (fontSize != null) {
                        // The "px" suffix is stripped first, so "14px" becomes 14; a non-numeric
                        // value reaches the catch and resets fontSize to 0.
                        this.fontSize = Integer.valueOf(fontSize.replace("px", ""));
                    }
                } catch (Exception e) {
                    this.fontSize = 0;
                }
            }
        }
        return mFrame;
    }

    /**
     * Copies into the frame, which getFrame creates first if it has not run yet.
     */
    public void setFrame(ZennenixRect frame) {
        getFrame().setAll(frame);
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    /**
     * userId is stored under "accessToken" and platformId under "guid", with this action's own
     * value as "actionValue".
     */
    public String getParams(String platformId, String userId) {
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", userId);
        data.put("guid", platformId);
        data.put("actionValue", getValue());
        return new GsonBuilder().create().toJson(data);
    }

    /**
     * Same JSON layout as getParams, but the caller supplies actionValue instead of this action's
     * stored value.
     */
    public String getUrlParams(String actionValue, String platformId, String userId){
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", userId);
        data.put("guid", platformId);
        data.put("actionValue", actionValue);
        return new GsonBuilder().create().toJson(data);
    }

    public boolean hasValue() {
        // A value that was never set counts as empty.
        return value != null && !value.isEmpty();
    }

    @Override
    public String toString() {
        return "ZennenixAction{" +
                "type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", valueType='" + valueType + '\'' +
                ", properties='" + properties + '\'' +
                ", mFrame=" + mFrame +
                ", fontSize=" + fontSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order; changing one side requires changing the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.valueType);
        dest.writeString(this.properties);
        dest.writeParcelable(this.mFrame, flags);
        dest.writeInt(this.fontSize);
    }

    public ZennenixAction() {
    }

    protected ZennenixAction(Parcel in) {
        this.type = in.readString();
        this.value = in.readString();
        this.valueType = in.readString();
        this.properties = in.readString();
        // ZennenixRect's class loader is passed so the nested Parcelable frame can be recreated on
        // the reading side.
        this.mFrame = in.readParcelable(ZennenixRect.class.getClassLoader());
        this.fontSize = in.readInt();
    }

    public static final Parcelable.Creator<ZennenixAction> CREATOR = new Parcelable.Creator<ZennenixAction>() {
        @Override
        public ZennenixAction createFromParcel(Parcel source) {
            return new ZennenixAction(source);
        }

        @Override
        public ZennenixAction[] newArray(int size) {
            return new ZennenixAction[size];
        }
    };
}
