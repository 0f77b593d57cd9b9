/*
 * Builds, through a fluent Builder, the extras bundle for an Intent that targets the Zennenix
 * service class. The constructor seeds each string key, so the key exists in the bundle even if
 * its setter is never called. Each setter replaces one entry, and getIntent copies the whole
 * bundle into a new Intent.
 */
package com.zennenix.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zennenix.sdk.service.Zennenix;

/**
 * Builds the Intent that starts the Zennenix service with the API credentials.
 */
public class ZennenixIntent {
    private ZennenixIntent() { }

    public static class Builder {
        private final Bundle parameters;

        /**
         * Only apiUser and apiKey are checked. A null integration id becomes an empty string, and
         * integrationType defaults to "M".
         */
        public Builder(String apiUser, String apiKey, String iId) throws IllegalArgumentException {
            if (apiUser == null || apiKey == null)
                throw new IllegalArgumentException("Zennenix intent build failed! None of the parameters can be null.");

            parameters = new Bundle();
            parameters.putString("APIKey", apiKey);
            parameters.putString("APIUser", apiUser);
            parameters.putString("integrationId", iId == null? "" : iId);
            parameters.putString("integrationType", "M");
            parameters.putString("pushToken", "");
            parameters.putString("optionalKey", "");
            parameters.putString("notificationSmallIcon", "");
            parameters.putString("notificationColor", "");
        }

        public Builder optionalKey(String optionalKey) {
            // A null argument is stored as a null value and replaces the empty-string default. The
            // other string setters below behave the same way.
            parameters.remove("optionalKey");
            parameters.putString("optionalKey", optionalKey);
            return this;
        }

        public Builder pushToken(String pushToken) {
            parameters.remove("pushToken");
            parameters.putString("pushToken", pushToken);
            return this;
        }

        public Builder integrationType(String type) {
            parameters.remove("integrationType");
            parameters.putString("integrationType", type);
            return this;
        }

        /**
         * The only setter that adds a key the constructor does not seed, and the only boolean
         * extra. Its key matches ZennenixConstant.ZENNENIX_STOP_SERVICE.
         */
        public Builder stopService(boolean stop) {
            parameters.remove("ZENNENIX_STOP_SERVICE");
            parameters.putBoolean("ZENNENIX_STOP_SERVICE", stop);
            return this;
        }

        public Builder notificationSmallIcon(String icon) {
            parameters.remove("notificationSmallIcon");
            parameters.putString("notificationSmallIcon", icon);
            return this;
        }

        public Builder notificationColor(String color) {
            parameters.remove("notificationColor");
            parameters.putString("notificationColor", color);
            return this;
        }

        /**
         * Adds every extra built so far to an intent aimed at the Zennenix service.
         */
        public Intent getIntent(Context context) {
            return new Intent(context, Zennenix.class).putExtras(parameters);
        }
    }

}
