package com.miralio.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.miralio.models.ScreenModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the stored screen JSON and compares the content's update dates.
 */
public class JSONParser {

    /** The content server's date format, such as "2026-12-01 10:30:00". */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * True when the stored copy (first date) is not older than the menu item (second date).
     */
    public boolean dateControlString(String storedDate, String itemDate) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; the fixed
        // locale keeps parsing independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            // Equal dates count as current: "2026-12-01 10:30:00" against itself gives true,
            // against "2026-12-01 10:30:01" false.
            return !format.parse(storedDate).before(format.parse(itemDate));
        } catch (ParseException | NullPointerException e) {
            // An unparsable or null date counts as outdated.
            return false;
        }
    }

    /**
     * The screen stored in this file; null when there is none or it cannot be read.
     */
    public ScreenModel getLocalScreenModel(File screenFile, Context context, String screenId) {
        // A missing file gives null without trying to open it.
        if (!screenFile.isFile()) return null;
        try (Reader reader = new InputStreamReader(new FileInputStream(screenFile), "UTF-8")) {
            // An empty file gives null.
            return new Gson().fromJson(reader, ScreenModel.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
