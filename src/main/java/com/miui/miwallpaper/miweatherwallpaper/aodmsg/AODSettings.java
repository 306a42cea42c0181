/*
 * Static helpers that read always-on-display clock settings from system settings and turn time
 * zones into display names. They decide whether a second clock is shown and whether a lunar date
 * can be shown. Each method reads settings on every call; nothing is cached.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg;

import android.content.Context;
import android.icu.text.TimeZoneNames;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.aod.utils.MiuiSettingsUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import miui.date.Calendar;

public class AODSettings {
    private static final String TAG = "AODSettings";
    public static final String AUTO_DUAL_CLOCK = "auto_dual_clock";
    public static final String EXTREME_POWER_SAVE_MODE = "EXTREME_POWER_MODE_ENABLE";
    public static final String LOCAL_CITY = "local_city";
    public static final String POWER_SAVE_MODE = "POWER_SAVE_MODE_OPEN";
    public static final String RESIDENT_TIMEZONE = "resident_timezone";
    /**
     * For "Asia/Shanghai" this returns the long standard zone name at the current instant. Every
     * other ID gets the zone's exemplar city name in the default locale.
     */
    public static String getNameByZone(String timeZoneFullID) {
        if (timeZoneFullID != null && timeZoneFullID.equals("Asia/Shanghai")) {
            return TimeZoneNames.getInstance(Locale.getDefault())
                    .getDisplayName("Asia/Shanghai", TimeZoneNames.NameType.LONG_STANDARD, new Date().getTime());
        }
        return TimeZoneNames.getInstance(Locale.getDefault())
                .getExemplarLocationName(timeZoneFullID);
    }

    /**
     * A null zone gives null. The device's own zone gives the stored local city setting, which may
     * be null. Any other zone gives its name, with an empty or null name turned into "".
     */
    public static String getCityNameByTimeZone(Context context, TimeZone timeZone, boolean shouldGetName) {
        String cityName;

        if (timeZone == null) {
            return null;
        }

        if (timeZone.getID().equals(TimeZone.getDefault().getID())) {
            return MiuiSettingsUtils.getStringFromSystem(context.getContentResolver(), LOCAL_CITY, -2);
        }

        cityName = getNameByZone(timeZone.getID());

        if (TextUtils.isEmpty(cityName)) {
            cityName = "";
        }

        return cityName;
    }

    /**
     * True only when the switch is 1, a resident zone is stored, and that zone differs from the
     * device zone. For example, a switch of 1 with resident "Europe/London" on a device set to
     * "Asia/Shanghai" gives true.
     */
    public static boolean isDualClock(Context context) {
        boolean isDualClockSwitchOn = Settings.System.getInt(context.getContentResolver(), AUTO_DUAL_CLOCK, 0) == 1;
        String foreignCityTimezoneID = Settings.System.getString(context.getContentResolver(), RESIDENT_TIMEZONE);

        return isDualClockSwitchOn && foreignCityTimezoneID != null && !TimeZone.getDefault().getID().equals(foreignCityTimezoneID);
    }

    /**
     * Compares calendar dates only, ignoring the time of day. Null on either side gives false.
     */
    public static boolean isSameDate(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null) {
            return false;
        }
        return c1.format("yyyyMMdd").equals(c2.format("yyyyMMdd"));
    }

    /**
     * A lunar date needs a Chinese default language and no dual clock.
     */
    public static boolean supportShowLunarDate(Context context) {
        boolean isChinese = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        return !isDualClock(context) && isChinese;
    }
}
