/*
 * Static helpers for the wallpaper code: a package-name whitelist and system-flag check that
 * decide provider access, number parsing that falls back to a default instead of throwing, float
 * comparison within a tolerance, and sorting the current moment into one of four day phases. The
 * weather-based getTimeline takes a zone from the sunrise string through getTimeZone. It then
 * reduces sunrise, sunset and now to hour and minute through getTimeWithOnlyHourAndMinute and
 * compares them. Missing or unparsable input drops to the hour-only getTimeline(). Both overloads
 * share the static mCalendar, which each call resets and overwrites.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.weather.bean.WeatherDataLight;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;

public class ToolUtils {
    /**
     * One hour is 3,600,000 ms, so one day is 86,400,000 ms.
     */
    public static final long TIME_ONE_HOUR = 1000 * 60 * 60;
    public static final long TIME_ONE_DAY = TIME_ONE_HOUR * 24;

    public static final int MAJESTIC_TIME_LINE_VALUE = 20;
    /**
     * Phase codes returned by both getTimeline overloads.
     */
    public static final int MAJESTIC_TIME_DAY = 0;
    public static final int MAJESTIC_TIME_MORNING = 1;
    public static final int MAJESTIC_TIME_DUSK = 2;
    public static final int MAJESTIC_TIME_NIGHT = 3;

    private static final String TAG = "ToolUtils";
    /**
     * Tolerance for isValueEqual.
     */
    public static final float minFloatScope = 0.0001f;
    public static Executor FULL_TASK_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Shared by every time method below and mutated in place. calendar.clear() resets fields but
     * not the time zone, so the zone set by the last getTimeWithOnlyHourAndMinute call stays in
     * effect.
     */
    private static Calendar mCalendar = Calendar.getInstance();
    /**
     * The initial capacity is 15, and the static block adds nine names.
     */
    private static final List<String> sReadWhiteListPackageName = new ArrayList<>(15);

    static {
        sReadWhiteListPackageName.add("com.android.thememanager");
        sReadWhiteListPackageName.add("com.miui.home");
        sReadWhiteListPackageName.add("com.miui.miwallpaper");
        sReadWhiteListPackageName.add("com.android.systemui");
        sReadWhiteListPackageName.add("com.mi.android.globalminusscreen");
        sReadWhiteListPackageName.add("com.mi.android.globalpersonalassistant");
        sReadWhiteListPackageName.add("com.miui.aod");
        sReadWhiteListPackageName.add("com.android.settings");
        sReadWhiteListPackageName.add("com.android.snapshot");
    }

    public static boolean hasAccessProvider(Context context, String packageName) {
        // The list is checked first, so listed names never reach the PackageManager lookup.
        boolean hasAccess = sReadWhiteListPackageName.contains(packageName) || isSystemApp(context, packageName);
        Logger.d(TAG, "packageName: " + packageName + " hasAccessProvider: "+ hasAccess);
        return hasAccess;
    }

    /**
     * Returns false for a null context and for a package that is not installed; the second case is
     * logged.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (context == null) return false;
        boolean isSysApp = false;
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "isSystemApp failed!", e);
        }
        return isSysApp;
    }

    public static boolean isValueEqual(float value1, float value2) {
        // A difference of up to and including 0.0001 counts as equal. Because the test is "not
        // greater", a NaN difference also yields true.
        return !(Math.abs(value1 - value2) > minFloatScope);
    }


    /**
     * Any exception, including a null value, returns the default: "42" gives 42, while "4.2" or ""
     * gives defaultValue.
     */
    public static int safelyIntegerValueOf(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //ignore//
        }
        return defaultValue;
    }

    public static long safelyLongValueOf(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            //ignore//
        }
        return defaultValue;
    }

    public static float safelyFloatValueOf(String value, float defaultValue) {
        // Float.parseFloat also accepts forms such as "1e3" (1000.0) and trailing "f"/"d".
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            //ignore//
        }
        return defaultValue;
    }

    public static int getTimeline(Context context, WeatherDataLight todayData) {
        if (todayData == null) {
            Logger.d(TAG, "getTimeline return, todayData is null");
            return getTimeline();
        }
        TimeZone timeZone = getTimeZone(context, todayData.getSunrise());
        if (timeZone == null) {
            Logger.d(TAG, "getTimeline return, timeZone is null");
            return getTimeline();
        }
        if (TextUtils.isEmpty(todayData.getSunrise()) || TextUtils.isEmpty(todayData.getSunset())) {
            Logger.d(TAG, "getTimeline return, SunRiseSet Data is empty");
            return getTimeline();
        }
        // -1 serves as the failure marker, so a stored value of exactly -1 also takes the
        // fallback.
        long originSunrise = safelyLongValueOf(todayData.getSunrise(), -1);
        long originSunset = safelyLongValueOf(todayData.getSunset(), -1);

        if (originSunrise == -1 || originSunset == -1) {
            return getTimeline();
        }

        // Only hour and minute survive, on the calendar's cleared date in the sunrise zone, for
        // sunrise, sunset and now alike, so that they compare on one basis.
        originSunrise = getTimeWithOnlyHourAndMinute(mCalendar, originSunrise, timeZone);
        originSunset = getTimeWithOnlyHourAndMinute(mCalendar, originSunset, timeZone);

        // If sunrise is not before sunset after reduction, for example when the zone shift wraps
        // sunrise to 23:30 and sunset to 10:00, sunrise moves back one day so that sunrise <
        // sunset holds for the windows below.
        if (originSunrise >= originSunset) {
            originSunrise = originSunrise - TIME_ONE_DAY;
        }

        // Now is reduced the same way, so only its hour and minute in the sunrise zone take part.
        long filteredNow = getTimeWithOnlyHourAndMinute(mCalendar, System.currentTimeMillis(), timeZone);

        //int MAJESTIC_TIME_MORNING = SunRise
        if ((filteredNow >= originSunrise - TIME_ONE_HOUR / 2) && (filteredNow <= originSunrise + TIME_ONE_HOUR * 2)) {
            // Example with sunrise 06:00 and sunset 18:30: 05:30 through 08:00 inclusive is
            // morning, after 08:00 and before 18:00 is day, 18:00 through 19:00 is dusk, and after
            // 19:00 or before 05:30 is night.
            return MAJESTIC_TIME_MORNING;
        }
        //int MAJESTIC_TIME_DAY
        if (filteredNow > originSunrise + TIME_ONE_HOUR * 2 && filteredNow < originSunset - TIME_ONE_HOUR / 2) {
            return MAJESTIC_TIME_DAY;
        }
        //int MAJESTIC_TIME_DUSK = SunSet
        if (filteredNow >= originSunset - TIME_ONE_HOUR / 2 && filteredNow <= originSunset + TIME_ONE_HOUR / 2) {
            return MAJESTIC_TIME_DUSK;
        }
        //int MAJESTIC_TIME_NIGHT
        if (filteredNow > originSunset + TIME_ONE_HOUR / 2 || filteredNow < originSunrise - TIME_ONE_HOUR / 2) {
            return MAJESTIC_TIME_NIGHT;
        }
        Logger.d(TAG, "isNight return by TodayData, filteredNow is " + filteredNow + "filteredSunrise is " + originSunrise + "filteredSunset is " + originSunset);
        return MAJESTIC_TIME_DAY;
    }

    /**
     * The phase comes from the hour alone: 5–6 gives morning, 7–16 day, 17–18 dusk, and anything
     * else night.
     */
    public static int getTimeline() {
        int timeline;
        // Clearing first drops leftover fields from the previous use of the shared calendar.
        mCalendar.clear();
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        int localTime = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (localTime >= 5 && localTime < 7) {
            timeline = MAJESTIC_TIME_MORNING;
        } else if (localTime >= 7 && localTime < 17) {
            timeline = MAJESTIC_TIME_DAY;
        } else if (localTime >= 17 && localTime < 19) {
            timeline = MAJESTIC_TIME_DUSK;
        } else {
            timeline = MAJESTIC_TIME_NIGHT;
        }
        return timeline;
    }

    /**
     * Builds the time zone from the trailing "+"/"-" offset of the sunrise string,
     * falling back to the default time zone.
     */
    public static TimeZone getTimeZone(Context context, String sunriseStr) {
        // The default zone is kept when the string is empty or when any step below throws,
        // including a null context.
        TimeZone timeZone = TimeZone.getDefault();
        if (!TextUtils.isEmpty(sunriseStr)) {
            try {
                // Picks the last '+' if there is one, else the last '-'. With neither, the index
                // is -1, substring throws, and the default zone stays.
                int index = sunriseStr.contains("+") ? sunriseStr.lastIndexOf("+") : sunriseStr.lastIndexOf("-");
                String strTimeZone = sunriseStr.substring(index);
                // The offset is put into a format resource and parsed as a zone ID.
                // TimeZone.getTimeZone returns GMT, not null, for an ID it does not recognise.
                timeZone = TimeZone.getTimeZone(context.getString(R.string.weather_super_data_source_timezone, strTimeZone));
            } catch (Exception e) {
                //ignore//
            }
        }
        return timeZone;
    }

    /**
     * Leaves the given calendar in timeZone with all other fields cleared. The result is
     * hour:minute on the calendar's cleared date in that zone, so 14:37:52 on any day becomes
     * 14:37 of that one date and the seconds are dropped.
     */
    public static long getTimeWithOnlyHourAndMinute(Calendar calendar, long timeInMillis, TimeZone timeZone) {
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeInMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Clearing zeroes the date, seconds and milliseconds, so times from different days compare
        // by clock time only.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * Converts the "_"-separated values after the first token to a list of floats
     */
    public static List<Float> getFloatParamFromString(String floatParams) {
        List<Float> params = new ArrayList<>();
        if (TextUtils.isEmpty(floatParams)) {
            return params;
        }
        // Example: "a_1.5_x_2" yields [1.5, 0.0, 2.0]. Tokens that cannot be parsed become 0f, and
        // a string without "_" yields an empty list.
        String[] strings = floatParams.split("_");
        for (int i = 1; i < strings.length; i++) {
            params.add(safelyFloatValueOf(strings[i], 0f));
        }
        return params;
    }

}
