/*
 * Bundles raw battery values and derives states from them. Charging needs both a recognised plug
 * source and a charging or full status, so full on USB counts but AC while discharging does not.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery;

import android.os.BatteryManager;

/**
 * The battery state that BatteryController keeps and hands to its callbacks.
 */
public class BatteryStatus {
    /**
     * Public and mutable, so holders can update the fields in place.
     */
    public int status;
    public int plugged;
    public int level;
    public int wireState;
    public int chargeSpeed;
    public int chargeDeviceType;

    public BatteryStatus(int status, int plugged, int level, int wireState, int chargeSpeed, int chargeDeviceType) {
        this.status = status;
        this.plugged = plugged;
        this.level = level;
        this.wireState = wireState;
        this.chargeSpeed = chargeSpeed;
        this.chargeDeviceType = chargeDeviceType;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Charging or full, and plugged in.
     */
    public boolean isCharging() {
        return isPluggedIn(plugged) && isChargingOrFull(status);
    }

    public boolean isQuickCharge() {
        // Each tier is an exact match, so a super quick speed is not also reported as quick.
        return chargeSpeed == BatteryController.QUICK;
    }

    public boolean isSuperQuickCharge() {
        return chargeSpeed == BatteryController.SUPER_QUICK;
    }

    public boolean isSuperSuperQuickCharge() {
        return chargeSpeed == BatteryController.SUPER_SUPER_QUICK;
    }

    public static boolean isPluggedIn(int plugged) {
        // Only these four single sources match; 0, which means on battery, or several bits
        // combined give false.
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
                || plugged == BatteryManager.BATTERY_PLUGGED_DOCK;
    }

    public static boolean isChargingOrFull(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
