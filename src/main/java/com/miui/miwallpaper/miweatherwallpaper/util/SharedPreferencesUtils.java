/*
 * Keeps display flags in static fields that mirror device-protected SharedPreferences: a
 * dialog-shown flag in one file, and battery, notification and lunar flags in an AOD file chosen
 * by context. Setters update the static field first and then write with apply, while
 * getAodShowStatus reloads all three AOD fields at once.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.WeatherPreviewSuperWallpaper;

public class SharedPreferencesUtils {

    /**
     * Once this is true, getDialogShowed returns it without touching storage.
     */
    public static boolean SHOW_DIALOG_RAM = false;
    private static final String SHOWN_DIALOG = "shown_dialog";
    private static final String SHOWN_DIALOG_TAG = "shown_dialog_tag";

    /**
     * Only a false cache triggers a read, so a false answer rereads the file on each call.
     */
    public static boolean getDialogShowed(final Context context) {
        if (SHOW_DIALOG_RAM) {
            return true;
        }
        SHOW_DIALOG_RAM = FBEUtil.getSharedPreferences(context, SHOWN_DIALOG_TAG, Context.MODE_PRIVATE).getBoolean(SHOWN_DIALOG, false);
        return SHOW_DIALOG_RAM;
    }

    public static void setDialogShowed(final Context context, boolean flag) {
        final SharedPreferences sp = FBEUtil.getSharedPreferences(context, SHOWN_DIALOG_TAG, Context.MODE_PRIVATE);
        SHOW_DIALOG_RAM = flag;
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOWN_DIALOG, flag);
        editor.apply();
    }

    /**
     * Stays false until getAodShowStatus or a setter runs. The preview and live files share these
     * fields, so they hold whichever values were loaded or set last.
     */
    public static boolean SHOW_BATTERY_RAM;
    public static boolean SHOW_NOTIFICATION_RAM;
    public static boolean SHOW_LUNAR_RAM = false;
    private static final String AOD_INFO_STATUS_TAG = "aod_info_status";//aod信息的状态
    private static final String SHOWN_BATTERY = "show_battery";//aod显示充电状态
    private static final String SHOWN_NOTIFICATION = "show_notification";//aod显示通知状态
    private static final String SHOWN_LUNAR = "show_lunar";//显示农历状态
    private static final String AOD_INFO_STATUS_PREVIEW_TAG = "aod_info_status_preview";

    /**
     * 缓存aod开启的信息
     */
    public static void getAodShowStatus(final Context context) {
        final SharedPreferences sp = FBEUtil.getSharedPreferences(context, getSpTag(context), Context.MODE_PRIVATE);
        // Missing keys default to battery and notification shown, lunar hidden.
        SHOW_BATTERY_RAM = sp.getBoolean(SHOWN_BATTERY, true);
        SHOW_NOTIFICATION_RAM = sp.getBoolean(SHOWN_NOTIFICATION, true);
        SHOW_LUNAR_RAM = sp.getBoolean(SHOWN_LUNAR, false);
    }

    public static void setBatteryShow(final Context context, boolean flag) {
        final SharedPreferences sp = FBEUtil.getSharedPreferences(context, getSpTag(context), Context.MODE_PRIVATE);
        SHOW_BATTERY_RAM = flag;
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOWN_BATTERY, flag);
        // apply writes asynchronously, while the static field has already changed.
        editor.apply();
    }

    public static void setNotificationShow(final Context context, boolean flag) {
        final SharedPreferences sp = FBEUtil.getSharedPreferences(context, getSpTag(context), Context.MODE_PRIVATE);
        SHOW_NOTIFICATION_RAM = flag;
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOWN_NOTIFICATION, flag);
        editor.apply();
    }

    public static void setLunarShow(final Context context, boolean flag) {
        final SharedPreferences sp = FBEUtil.getSharedPreferences(context, getSpTag(context), Context.MODE_PRIVATE);
        SHOW_LUNAR_RAM = flag;
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOWN_LUNAR, flag);
        editor.apply();
    }

    /**
     * 清除个性化信息
     */
    public static void clearAodShowStatus(final Context context) {
        // Only the stored file is cleared; the static fields keep their values until
        // getAodShowStatus reloads the defaults.
        final SharedPreferences sp = FBEUtil.getSharedPreferences(context, getSpTag(context), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    private static String getSpTag(final Context context) {
        // A preview wallpaper context gets its own file, so preview changes do not alter the live
        // settings.
        return context instanceof WeatherPreviewSuperWallpaper ? AOD_INFO_STATUS_PREVIEW_TAG : AOD_INFO_STATUS_TAG;
    }
}
