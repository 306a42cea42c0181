/*
 * Checks how the wallpaper reads weather rows and derives a scene family and a time of day from
 * them, under Robolectric. setUp pins the default time zone to UTC and tearDown restores it, so
 * that offsets from MIDNIGHT land on whole UTC hours. Rows are built in a MatrixCursor with the
 * eight columns the reader expects, and SystemClock.setCurrentTimeMillis sets the clock before
 * each timeline assertion. One test pins the size the drawable decoder returns. Another pins the
 * table from weather codes to scene families, including the fallback 99 for codes outside it.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.os.SystemClock;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.weather.bean.WeatherDataLight;
import com.miui.miwallpaper.miweatherwallpaper.weather.constant.WeatherType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/**
 * The weather app's row, read as the wallpaper reads it: today's row, its scene family and its
 * time of day. ToolUtils is instrumented so that its clock is the test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miui.miwallpaper.miweatherwallpaper.util")
public class WeatherDataTest {
    /**
     * One hour in milliseconds, so MIDNIGHT + 12 * HOUR is noon of the same UTC day.
     */
    private static final long HOUR = 3600_000L;
    /** 2026-12-16 00:00 UTC. */
    private static final long MIDNIGHT = 1797379200_000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Zone in force before the test, saved so tearDown can put it back, since TimeZone.setDefault
     * is JVM-wide and would otherwise leak into later tests.
     */
    private TimeZone defaultZone;

    @Before
    public void setUp() {
        defaultZone = TimeZone.getDefault();
        // With UTC as the default, MIDNIGHT + 12 * HOUR reads as 12:00, which the timeline
        // assertions rely on.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Columns are given in this fixed order, and each row must carry exactly eight values, because
     * MatrixCursor.addRow rejects a row of any other length.
     */
    private static MatrixCursor rows(Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"day", "city_id", "city_name", "description",
                "weather_type", "sunrise", "sunset", "temperature"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Row with weather type 0, and with sunrise and sunset as epoch-millisecond strings; only the
     * sun times matter to the timeline tests.
     */
    private static WeatherDataLight today(long sunrise, long sunset) {
        return new WeatherDataLight("1", "City", "Sunny", 0, String.valueOf(sunrise), String.valueOf(sunset), "20");
    }

    @Test
    public void todayRowGivesItsDataFamilyAndTimeline() {
        SystemClock.setCurrentTimeMillis(MIDNIGHT + 12 * HOUR);
        // The day "0" row has empty sun times, and the test expects the reader to return the day
        // "1" row, so day "1" is the one taken as today.
        MatrixCursor cursor = rows(
                new Object[]{"0", "101", "City", "Rain", "5", "", "", "9"},
                new Object[]{"1", "101", "City", "Light rain", "11", String.valueOf(MIDNIGHT + 6 * HOUR),
                        String.valueOf(MIDNIGHT + 18 * HOUR), "12℃"});
        WeatherDataLight data = ContentProviderUtils.getTodayWeatherData(cursor);
        cursor.close();
        assertEquals("Light rain", data.getDescription());
        assertEquals("12℃", data.getTemperature());
        // Code 11 of that row is expected to fall in family 5, the same family that light rain
        // gets in the table test below.
        assertEquals(5, WeatherType.getBgV12WeatherType(data.getWeatherType()));
        // The clock at 12:00 lies between the row's sunrise at 06:00 and its sunset at 18:00, so
        // the expected timeline is day.
        assertEquals(ToolUtils.MAJESTIC_TIME_DAY, ToolUtils.getTimeline(context, data));
        // A zone at the end of a sunrise string is the data's own.
        assertEquals(8 * HOUR, ToolUtils.getTimeZone(context, "06:12+08:00").getRawOffset());

        // A cursor holding only a day "2" row is expected to yield null, because no row counts as
        // today.
        cursor = rows(new Object[]{"2", "101", "City", "Fog", "3", "", "", "1"});
        assertNull(ContentProviderUtils.getTodayWeatherData(cursor));
        cursor.close();
    }

    @Test
    public void timelineFollowsTheSunOfTheDataAtAnyDate() {
        // Sunrise and sunset of another day still set the hours of today.
        long sunrise = MIDNIGHT - 30 * 24 * HOUR + 6 * HOUR;
        long sunset = MIDNIGHT - 30 * 24 * HOUR + 18 * HOUR;
        // Expected: 07:00, one hour after sunrise, is morning; 12:00 is day; 18:00, exactly at
        // sunset, already counts as dusk; 23:00 is night.
        SystemClock.setCurrentTimeMillis(MIDNIGHT + 7 * HOUR);
        assertEquals(ToolUtils.MAJESTIC_TIME_MORNING, ToolUtils.getTimeline(context, today(sunrise, sunset)));
        SystemClock.setCurrentTimeMillis(MIDNIGHT + 12 * HOUR);
        assertEquals(ToolUtils.MAJESTIC_TIME_DAY, ToolUtils.getTimeline(context, today(sunrise, sunset)));
        SystemClock.setCurrentTimeMillis(MIDNIGHT + 18 * HOUR);
        assertEquals(ToolUtils.MAJESTIC_TIME_DUSK, ToolUtils.getTimeline(context, today(sunrise, sunset)));
        SystemClock.setCurrentTimeMillis(MIDNIGHT + 23 * HOUR);
        assertEquals(ToolUtils.MAJESTIC_TIME_NIGHT, ToolUtils.getTimeline(context, today(sunrise, sunset)));
    }

    @Test
    public void bitmapOfADrawableTakesTheAskedSize() {
        // Asks for 320 by 80 regardless of the drawable's own size, and expects exactly that size
        // back.
        Bitmap bitmap = PictureDecoder.getBitmap(context, R.drawable.halo0, 320, 80);
        assertEquals(320, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }

    @Test
    public void weatherCodesMapToOneSceneFamilyEach() {
        // Family of each of the first eight codes in SuperWallpaper.types, in the order the
        // comment below lists them.
        int[] families = new int[8];
        for (int i = 0; i < 8; i++) {
            families[i] = WeatherType.getBgV12WeatherType(
                    com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper.types[i]);
        }
        // sunny, cloudy, overcast, light rain, light snow, fog, haze, dust
        org.junit.Assert.assertArrayEquals(new int[]{0, 1, 2, 5, 9, 3, 4, 12}, families);
        // Codes outside that array: 4, 12 and 13 map to families 8, 13 and 11, while 25 and -1
        // both fall to 99, so an unknown code on either side of the table gets the same fallback.
        assertEquals(8, WeatherType.getBgV12WeatherType(4));
        assertEquals(13, WeatherType.getBgV12WeatherType(12));
        assertEquals(11, WeatherType.getBgV12WeatherType(13));
        assertEquals(99, WeatherType.getBgV12WeatherType(25));
        assertEquals(99, WeatherType.getBgV12WeatherType(-1));
    }
}
