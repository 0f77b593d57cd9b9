/*
 * Describes one template field (type, name, default value, regex, error message, placeholder and
 * two integer flags) plus a JSON string of display properties, and carries it through a Parcel.
 * The properties stay as raw text both in the object and in the parcel. Only getProperties parses
 * them, and on each call it builds a new ZennenixTemplateFieldProperties with a frame rectangle, a
 * font size and two colours.
 */
package com.zennenix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ZennenixTemplateField implements Parcelable {
    private String type;
    private String fieldName;
    private String defaultValue;
    private String errorMessage;
    private String regex;
    private String placeHolder;
    /**
     * Holds the JSON text. getProperties turns it into a ZennenixTemplateFieldProperties on every
     * call.
     */
    private String properties;
    /**
     * isPassword and allowHalf are integer flags stored as given; this class only returns them and
     * never reads their values.
     */
    private int isPassword;
    private int allowHalf;

    public ZennenixTemplateField() {
    }

    public int getAllowHalf() {
        return allowHalf;
    }

    public void setAllowHalf(int allowHalf) {
        this.allowHalf = allowHalf;
    }

    public int getIsPassword() {
        return isPassword;
    }

    public void setIsPassword(int isPassword) {
        this.isPassword = isPassword;
    }

    /**
     * Parses with a fresh Gson on every call, so nothing is cached, and edits to the returned
     * object are not written back to the properties string.
     */
    public ZennenixTemplateFieldProperties getProperties() {
        Gson gson = new Gson();
        Type stringStringMap = new TypeToken<HashMap<String, String>>(){}.getType();
        HashMap<String, String> map = null;

        try {
            // A null properties string gives a null map. Text that is not a JSON object throws,
            // and the exception is only printed. In both cases map stays null and the result is an
            // empty properties object whose frame is also null.
            map = gson.fromJson(properties, stringStringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZennenixTemplateFieldProperties properties = new ZennenixTemplateFieldProperties();
        ZennenixRect rect = new ZennenixRect();
        if(map != null) {
            String frame = map.get("frame"); //X;Y;W;H
            // For example "10;20;100;50" splits into four parts and gives x=10, y=20, w=100, h=50.
            String[] frameData = frame != null ? frame.split(";") : new String[0];
            // A missing frame or any other number of parts leaves the rect at its default values,
            // but the rect is still attached as the frame.
            if(frameData.length == 4) {
                rect.setX(Float.parseFloat(frameData[0]));
                rect.setY(Float.parseFloat(frameData[1]));
                rect.setW(Float.parseFloat(frameData[2]));
                rect.setH(Float.parseFloat(frameData[3]));
            }
            properties.setFrame(rect);

            // Every "px" is removed, so "14px" becomes "14" while "14" stays as it is; an absent
            // key leaves fontSize null, and if this step throws, the size falls back to "0".
            try {
                String tempFontSize = map.get("font-size");
                if (tempFontSize != null) {
                    tempFontSize = tempFontSize.replace("px", "");
                    properties.setFontSize(tempFontSize);
                }
            } catch (Exception e) {
                properties.setFontSize("0");
            }

            // Colours are copied as given, with no format check; an absent key leaves the colour
            // null.
            try {
                String tempFontColor = map.get("font-color");
                if (tempFontColor != null) {
                    properties.setFontColor(tempFontColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String tempBackgroundColor = map.get("background-color");
                if (tempBackgroundColor != null) {
                    properties.setBackgroundColor(tempBackgroundColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return properties;
    }

    /**
     * Stores the raw JSON text; nothing is parsed until getProperties runs, so invalid text only
     * shows up then.
     */
    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads these nine values in this exact order; any change must be
        // made in both places at the same position.
        dest.writeString(this.type);
        dest.writeString(this.fieldName);
        dest.writeString(this.defaultValue);
        dest.writeString(this.errorMessage);
        dest.writeString(this.regex);
        dest.writeString(this.placeHolder);
        // The raw properties text is sent, not the parsed object, so the receiver parses it again
        // through getProperties.
        dest.writeString(this.properties);
        dest.writeInt(this.isPassword);
        dest.writeInt(this.allowHalf);
    }

    protected ZennenixTemplateField(Parcel in) {
        this.type = in.readString();
        this.fieldName = in.readString();
        this.defaultValue = in.readString();
        this.errorMessage = in.readString();
        this.regex = in.readString();
        this.placeHolder = in.readString();
        this.properties = in.readString();
        this.isPassword = in.readInt();
        this.allowHalf = in.readInt();
    }

    public static final Creator<ZennenixTemplateField> CREATOR = new Creator<ZennenixTemplateField>() {
        @Override
        public ZennenixTemplateField createFromParcel(Parcel source) {
            return new ZennenixTemplateField(source);
        }

        @Override
        public ZennenixTemplateField[] newArray(int size) {
            return new ZennenixTemplateField[size];
        }
    };
}
