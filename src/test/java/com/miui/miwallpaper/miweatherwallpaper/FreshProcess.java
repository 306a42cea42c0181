package com.miui.miwallpaper.miweatherwallpaper;

import android.content.ContentValues;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery.BatteryController;
import com.miui.miwallpaper.miweatherwallpaper.interact.WeatherDataConnection;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.util.SharedPreferencesUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.weather2.WeatherProvider;

import org.robolectric.util.ReflectionHelpers;

/**
 * The phone starts the wallpaper in a process of its own, while Robolectric keeps one JVM for all
 * tests: what the wallpaper keeps in statics starts over here.
 */
public final class FreshProcess {
    public static final long HOUR = 3600_000L;
    /** 2026-12-16 00:00 UTC. */
    public static final long MIDNIGHT = 1797379200_000L;

    private FreshProcess() {
    }

    public static void start() {
        SuperWallpaper.GWeatherType = 99;
        SuperWallpaper.GTimeline = 99;
        SharedPreferencesUtils.SHOW_DIALOG_RAM = false;
        UiUtils.setScreenWidth(0);
        UiUtils.setScreenHeight(0);
        ReflectionHelpers.setStaticField(BatteryController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WeatherDataConnection.class, "lastUpdateTime", 0L);
    }

    /** A row of the weather app for today, its sun as timestamps. */
    public static ContentValues today(String description, int weatherType, long sunrise, long sunset, String temperature) {
        ContentValues row = new ContentValues();
        String[] values = {"1", "101010100", "Beijing", description, String.valueOf(weatherType),
                String.valueOf(sunrise), String.valueOf(sunset), temperature};
        for (int i = 0; i < values.length; i++) {
            row.put(WeatherProvider.COLUMNS[i], values[i]);
        }
        return row;
    }
}
