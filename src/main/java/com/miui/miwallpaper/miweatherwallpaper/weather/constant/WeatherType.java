package com.miui.miwallpaper.miweatherwallpaper.weather.constant;

import android.util.SparseIntArray;

import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;

public class WeatherType {
    /**
     * Scene families of the drawables: 0 sunny, 1 cloudy, 2 overcast, 3 fog, 4 haze, 5 light rain,
     * 6 moderate rain, 7 heavy rain, 8 rainstorm, 9 light snow, 10 moderate snow, 11 heavy snow,
     * 12 sand and dust, 13 sleet; 99 is unset.
     */
    private static final int SUNNY = 0;
    private static final int CLOUDY = 1;
    private static final int OVERCAST = 2;
    private static final int FOG = 3;
    private static final int HAZE = 4;
    private static final int RAIN_LIGHT = 5;
    private static final int RAIN_MODERATE = 6;
    private static final int RAIN_HEAVY = 7;
    private static final int RAINSTORM = 8;
    private static final int SNOW_LIGHT = 9;
    private static final int SNOW_MODERATE = 10;
    private static final int SNOW_HEAVY = 11;
    private static final int DUST = 12;
    private static final int SLEET = 13;
    private static final int UNSET = 99;

    /**
     * Scene of MajesticWeatherDrawable.checkType for the key family + 20 * timeline; a key that is
     * missing gets the default scene.
     */
    public static final SparseIntArray TIME_LINE_TYPE = new SparseIntArray();

    static {
        final int step = ToolUtils.MAJESTIC_TIME_LINE_VALUE;
        // Rain, snow and sleet look the same at every time of day.
        int[][] allDay = {{RAIN_LIGHT, 4}, {RAIN_MODERATE, 5}, {RAIN_HEAVY, 6}, {RAINSTORM, 7},
                {SNOW_LIGHT, 8}, {SNOW_MODERATE, 9}, {SNOW_HEAVY, 10}, {SLEET, 11}};
        for (int[] scene : allDay) {
            for (int timeline = ToolUtils.MAJESTIC_TIME_DAY; timeline <= ToolUtils.MAJESTIC_TIME_NIGHT; timeline++) {
                TIME_LINE_TYPE.put(scene[0] + step * timeline, scene[1]);
            }
        }
        TIME_LINE_TYPE.put(SUNNY + step * ToolUtils.MAJESTIC_TIME_NIGHT, 1);
        TIME_LINE_TYPE.put(SUNNY, 0);
        TIME_LINE_TYPE.put(SUNNY + step * ToolUtils.MAJESTIC_TIME_MORNING, 0);
        TIME_LINE_TYPE.put(CLOUDY, 2);
        TIME_LINE_TYPE.put(CLOUDY + step * ToolUtils.MAJESTIC_TIME_MORNING, 2);
        TIME_LINE_TYPE.put(SUNNY + step * ToolUtils.MAJESTIC_TIME_DUSK, 3);
        TIME_LINE_TYPE.put(CLOUDY + step * ToolUtils.MAJESTIC_TIME_DUSK, 3);
    }

    /**
     * Maps the weather provider's weather_type to the scene family. Rain codes 4 to 11 and snow
     * codes 13 to 17 run from heaviest to lightest.
     */
    public static int getBgV12WeatherType(int weatherType) {
        switch (weatherType) {
            case 0:
                return SUNNY;
            case 1:
                return CLOUDY;
            case 2:
                return OVERCAST;
            case 3:
                return FOG;
            case 4:
            case 5:
                return RAINSTORM;
            case 6:
            case 7:
                return RAIN_HEAVY;
            case 8:
            case 9:
                return RAIN_MODERATE;
            case 10:
            case 11:
                return RAIN_LIGHT;
            case 12:
                return SLEET;
            case 13:
            case 14:
                return SNOW_HEAVY;
            case 15:
                return SNOW_MODERATE;
            case 16:
            case 17:
                return SNOW_LIGHT;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return DUST;
            case 24:
                return HAZE;
            default:
                return UNSET;
        }
    }
}
