/*
 * Turns raw battery readings, a status constant plus level and scale, into a charge fraction and a
 * state name.
 */
package com.zennenix.sdk.model;

import android.os.BatteryManager;

public class ZennenixBatteryModel {

    private double level;
    private String state;

    public ZennenixBatteryModel(int status, int level, int scale) {
        setState(status);
        // The fraction is level divided by scale in float, e.g. level 45 with scale 100 gives
        // 0.45; a scale of -1 yields 0 instead of a negative fraction.
        this.level = (scale != -1) ? ((float)level)/scale : 0;
    }

    /**
     * Repeats the constructor's work so an existing instance can be refreshed in place.
     */
    public void setParams(int status, int level, int scale) {
        setState(status);
        this.level = (scale != -1) ? ((float)level)/scale : 0;
    }

    public double getLevel() {
        return level;
    }

    public String getState() {
        return state;
    }

    /**
     * Maps a battery status constant to a state name
     *
     * @param state Status constant (ex. BATTERY_STATUS_CHARGING, BATTERY_STATUS_FULL)
     */

    private static String resolveBatteryState(int state) {
        // Both discharging and not-charging collapse to "unplugged", so callers cannot tell those
        // two statuses apart.
        switch (state) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "plugged";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "unplugged";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            default:
                // Unknown and any other status map here.
                return "unknown";
        }
    }

    private void setState(int state) {
        this.state = resolveBatteryState(state);
    }

    @Override
    public String toString() {
        return "ZennenixBatteryModel{" +
                "level=" + level +
                ", state='" + state + '\'' +
                '}';
    }
}
