/*
 * Holds the on/off switches for the date, battery, notification and lunar parts of an always-on
 * display style. It also has hooks that subclasses override to supply a clock, a start delay and a
 * notification animation time.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.styleinfo;

import android.content.Context;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODSettings;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock.IAodClock;
import com.miui.miwallpaper.miweatherwallpaper.util.SharedPreferencesUtils;

public class StyleInfo {

    private final String mName;
    private boolean isPreview = false;
    /**
     * Defaults when built without a preview flag: date, battery and notification on, lunar off.
     */
    protected boolean isDateOn = true;
    protected boolean isBatteryOn = true;
    protected boolean isNotificationOn = true;
    protected boolean isLunarOn = false;

    public StyleInfo(String name) {
        mName = name;
    }

    public StyleInfo(String name, boolean isPreview) {
        mName = name;
        this.isPreview = isPreview;
        // A preview forces battery, notification and lunar off; otherwise they copy the flags held
        // in SharedPreferencesUtils. The date switch keeps its default of on.
        this.isBatteryOn = !isPreview && SharedPreferencesUtils.SHOW_BATTERY_RAM;
        this.isNotificationOn = !isPreview && SharedPreferencesUtils.SHOW_NOTIFICATION_RAM;
        this.isLunarOn = !isPreview && SharedPreferencesUtils.SHOW_LUNAR_RAM;
    }

    public String getName() {
        return mName;
    }

    public boolean supportLunarTime(Context context) {
        return AODSettings.supportShowLunarDate(context);
    }

    public void switchOnDate(boolean on) {
        isDateOn = on;
    }

    public void switchOnBatteryIcon(boolean on) {
        isBatteryOn = on;
    }

    public void switchOnNotificationIcon(boolean on) {
        isNotificationOn = on;
    }

    public void switchOnLunar(boolean on) {
        isLunarOn = on;
    }

    public boolean isNotificationSwitchOn() {
        return isNotificationOn;
    }

    public boolean isBatterySwitchOn() {
        return isBatteryOn;
    }

    public boolean isDateSwitchOn() {
        return isDateOn;
    }

    public boolean isLunarSwitchOn(Context context) {
        // Lunar shows only when the device supports lunar dates and the switch is on.
        return supportLunarTime(context) && isLunarOn;
    }

    public IAodClock createAodClock(Context context) {
        // The base style supplies no clock; subclasses return their own.
        return null;
    }

    public void setAodSettingStatus() {
        // Reloads the three flags from SharedPreferencesUtils whether or not this is a preview
        // style.
        this.isBatteryOn = SharedPreferencesUtils.SHOW_BATTERY_RAM;
        this.isNotificationOn = SharedPreferencesUtils.SHOW_NOTIFICATION_RAM;
        this.isLunarOn = SharedPreferencesUtils.SHOW_LUNAR_RAM;
    }

    public long getStartDelay() {
        return 0L;
    }

    public int getNotificationAnimTime() {
        return 2400;
    }
}
