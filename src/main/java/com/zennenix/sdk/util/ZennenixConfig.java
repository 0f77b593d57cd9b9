package com.zennenix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.altbeacon.beacon.Beacon;

import java.util.Collection;
import java.util.List;

/**
 * Small helpers of the service and the template screen.
 */
public class ZennenixConfig {

    /**
     * False when either argument is null. Null items in the collection just do not match.
     */
    public static boolean ContainsIgnoringCase(Collection<String> collection, String value) {
        if (collection == null || value == null)
            return false;
        for (String item : collection)
            if (value.equalsIgnoreCase(item))
                return true;
        return false;
    }

    /**
     * "major:minor". The resolved form (true) takes the minor that filterRandomMajorMinor put in
     * the extra data fields [flag, minor]; it keys the device maps and the offline rules. The plain
     * form (false) is the minor as the beacon sent it, which the server resolves itself.
     */
    public static String getMajorMinor(Beacon beacon, boolean resolved) {
        // The beacon's own minor is the fallback.
        String minor = beacon.getId3().toString();
        List<Long> extra = beacon.getExtraDataFields();
        // The resolved minor is used only when the extra data holds at least two fields. For
        // example, major 100 with minor 7 and no extra data gives "100:7".
        if (resolved && extra != null && extra.size() > 1)
            minor = String.valueOf(extra.get(1));
        return beacon.getId2().toString() + ":" + minor;
    }

    /**
     * Proximity zone of a distance in metres: immediate (under 0.5 m), near (under 3 m), far, or
     * unknown for a negative distance.
     */
    public static String proximityToString(double distance) {
        // Bounds are exclusive. Exactly 0.5 m is "near" and exactly 3 m is "far".
        if (distance < 0D)
            return "unknown";
        if (distance < 0.5D)
            return "immediate";
        if (distance < 3D)
            return "near";
        return "far";
    }

    /**
     * "wifi", the mobile network's subtype name (such as "LTE"), or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts the same as no active network.
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        if (ni == null || !ni.isConnected())
            return "none";
        if (ni.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        // Mobile networks report the subtype name. Any other type, neither wifi nor mobile,
        // reports its type name.
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
            return ni.getSubtypeName();
        return ni.getTypeName();
    }

    public static float convertPixelsToDp(int px, Context context) {
        // dp = px / (dpi / 160). For example, 300 px at 480 dpi is 300 / 3 = 100 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
