package com.miralio.helpers;

import android.content.Context;

import com.miralio.constants.Constants;

import java.io.File;

/**
 * The stored copies of the app's content.
 */
public class FileDownloader {

    /**
     * Deletes the stored screen files, so the preview shows the content as it is now.
     */
    public void clearLocalFiles(Context context) {
        File[] files = new File(Constants.Miralio_Preferences_FilePath).listFiles();
        // listFiles gives null when the folder is missing or cannot be read.
        if (files == null) return;
        for (File file : files)
            if (file.isFile()) file.delete();
    }
}
