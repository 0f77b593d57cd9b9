package com.miralio.helpers;

import java.util.Locale;
import java.util.Map;

/**
 * Picks the text for the device's language from the content's texts per language.
 */
public class LocalizationHelper {

    private static final String FALLBACK_LANGUAGE = "en";

    /**
     * The text for the device language, else the English one, else any; "" when there is none.
     */
    public String getLocalizedTitle(Map<String, String> titles) {
        if (titles == null || titles.isEmpty()) return "";
        // Matched by language code alone, so "de" covers every German region.
        String title = titles.get(Locale.getDefault().getLanguage());
        if (title == null) title = titles.get(FALLBACK_LANGUAGE);
        // With neither, the map's iteration order decides which text is used.
        return title != null ? title : titles.values().iterator().next();
    }
}
