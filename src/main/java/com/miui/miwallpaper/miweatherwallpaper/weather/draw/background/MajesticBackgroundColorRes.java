/*
 * Holds background colour palettes for each weather and time of day, plus fractional position
 * arrays. Each palette is an int array of ten colours parsed with Color.parseColor, which turns
 * "#rrggbb" into a packed ARGB int with full alpha. Each offset array also holds ten ascending
 * fractions, so an offset can line up with a colour by index. Interface fields are implicitly
 * public, static and final, so every caller shares the same array objects; final fixes the
 * reference, not the contents, so writing to an element changes it for all readers.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.background;

import android.graphics.Color;

/**
 * Used only as a holder of constants, with no methods to implement; code reads the arrays by name,
 * e.g. MajesticBackgroundColorRes.sunny_day[0].
 */
public interface MajesticBackgroundColorRes {

    /**
     * Palettes are parsed once, when the interface is initialized, and every later read reuses the
     * same ints. The first entry is at index 0 and the last at index 9; indexing at 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] sunny_day = {Color.parseColor("#0071d1"), Color.parseColor("#2878d3"), Color.parseColor("#377fd5"),
            Color.parseColor("#4286d8"), Color.parseColor("#4b8cda"), Color.parseColor("#5391dc"),
            Color.parseColor("#5b97de"), Color.parseColor("#619ce0"), Color.parseColor("#67a1e2"),
            Color.parseColor("#6da6e4")};

    int[] sunny_morning = {Color.parseColor("#4f88dc"), Color.parseColor("#6b98e2"), Color.parseColor("#80a7e7"),
            Color.parseColor("#91b4ed"), Color.parseColor("#acbfeb"), Color.parseColor("#c2caea"),
            Color.parseColor("#d6d4e8"), Color.parseColor("#e1d2db"), Color.parseColor("#ebd0cc"),
            Color.parseColor("#f4cebc")};

    int[] sunny_sunset = {Color.parseColor("#207ce4"), Color.parseColor("#5696e5"), Color.parseColor("#72abe7"),
            Color.parseColor("#88bee8"), Color.parseColor("#b6c5d6"), Color.parseColor("#d9ccc2"),
            Color.parseColor("#f6d2ac"), Color.parseColor("#f8c89a"), Color.parseColor("#fabd86"),
            Color.parseColor("#fcb26d")};

    int[] sunny_night = {Color.parseColor("#021760"), Color.parseColor("#142f6d"), Color.parseColor("#1c3d79"),
            Color.parseColor("#214883"), Color.parseColor("#26518d"), Color.parseColor("#2a5996"),
            Color.parseColor("#2e609e"), Color.parseColor("#3167a6"), Color.parseColor("#346dad"),
            Color.parseColor("#3773b4")};

    int[] cloud_day = {Color.parseColor("#577db8"), Color.parseColor("#5f83ba"), Color.parseColor("#6788bd"),
            Color.parseColor("#6e8ebf"), Color.parseColor("#7593c2"), Color.parseColor("#7b97c4"),
            Color.parseColor("#809cc6"), Color.parseColor("#86a0c9"), Color.parseColor("#8ba5cb"),
            Color.parseColor("#90a9cd")};

    int[] cloud_morning = {Color.parseColor("#5f8bcd"), Color.parseColor("#769cd7"), Color.parseColor("#89abe0"),
            Color.parseColor("#99b8e9"), Color.parseColor("#b0c2e9"), Color.parseColor("#c4cbe8"),
            Color.parseColor("#d6d4e8"), Color.parseColor("#e1d2db"), Color.parseColor("#ebd0cc"),
            Color.parseColor("#f4cebc")};

    int[] cloud_sunset = {Color.parseColor("#3c7cd4"), Color.parseColor("#6a8fd3"), Color.parseColor("#87a0d1"),
            Color.parseColor("#9eafd0"), Color.parseColor("#bfb8c1"), Color.parseColor("#dbc1af"),
            Color.parseColor("#f3c99c"), Color.parseColor("#f4bf8b"), Color.parseColor("#f6b477"),
            Color.parseColor("#f7a85e")};

    int[] cloud_night = {Color.parseColor("#2c3a60"), Color.parseColor("#314165"), Color.parseColor("#35476a"),
            Color.parseColor("#394c6e"), Color.parseColor("#3c5172"), Color.parseColor("#3f5676"),
            Color.parseColor("#435a7a"), Color.parseColor("#465e7e"), Color.parseColor("#486282"),
            Color.parseColor("#4b6685")};

    int[] overcast_day = {Color.parseColor("#8fa3c0"), Color.parseColor("#8fa3be"), Color.parseColor("#8ea2bd"),
            Color.parseColor("#8ea2bb"), Color.parseColor("#8ea1ba"), Color.parseColor("#8da1b8"),
            Color.parseColor("#8da0b6"), Color.parseColor("#8da0b4"), Color.parseColor("#8c9fb3"),
            Color.parseColor("#8c9fb1")};

    /**
     * Night palettes exist only for the sunny, cloud and overcast groups; the other weather groups
     * declare a day palette only.
     */
    int[] overcast_night = {Color.parseColor("#414c57"), Color.parseColor("#424d58"), Color.parseColor("#434d59"),
            Color.parseColor("#434e5a"), Color.parseColor("#444e5b"), Color.parseColor("#454f5c"),
            Color.parseColor("#464f5c"), Color.parseColor("#47505d"), Color.parseColor("#47505e"),
            Color.parseColor("#48515f")};

    int[] fog_day = {Color.parseColor("#9bacbf"), Color.parseColor("#96a7b9"), Color.parseColor("#92a1b2"),
            Color.parseColor("#8d9cac"), Color.parseColor("#8896a5"), Color.parseColor("#82909d"),
            Color.parseColor("#7c8995"), Color.parseColor("#76828d"), Color.parseColor("#707b84"),
            Color.parseColor("#69737a")};

    int[] pm_day = {Color.parseColor("#949494"), Color.parseColor("#8e8e8e"), Color.parseColor("#888888"),
            Color.parseColor("#828282"), Color.parseColor("#7b7b7b"), Color.parseColor("#747373"),
            Color.parseColor("#6d6b6b"), Color.parseColor("#646262"), Color.parseColor("#5b5858"),
            Color.parseColor("#504d4d")};

    int[] rain_large_day = {Color.parseColor("#565d66"), Color.parseColor("#545b64"), Color.parseColor("#515861"),
            Color.parseColor("#4e555f"), Color.parseColor("#4b535c"), Color.parseColor("#49505a"),
            Color.parseColor("#454d57"), Color.parseColor("#424a54"), Color.parseColor("#3f4651"),
            Color.parseColor("#3b434e")};

    int[] rain_small_day = {Color.parseColor("#556782"), Color.parseColor("#5a6c85"), Color.parseColor("#5f7088"),
            Color.parseColor("#64758a"), Color.parseColor("#69798d"), Color.parseColor("#6d7d8f"),
            Color.parseColor("#718092"), Color.parseColor("#758494"), Color.parseColor("#788897"),
            Color.parseColor("#7c8b99")};

    int[] rain_middle_day = {Color.parseColor("#3a4b65"), Color.parseColor("#3c4c65"), Color.parseColor("#3d4e65"),
            Color.parseColor("#3f4f64"), Color.parseColor("#415064"), Color.parseColor("#425164"),
            Color.parseColor("#445364"), Color.parseColor("#455463"), Color.parseColor("#475563"),
            Color.parseColor("#485663")};

    int[] snow_large_day = {Color.parseColor("#98a2bc"), Color.parseColor("#9aa3bc"), Color.parseColor("#9ba5bd"),
            Color.parseColor("#9da6bd"), Color.parseColor("#9fa7bd"), Color.parseColor("#a1a8be"),
            Color.parseColor("#a2a9be"), Color.parseColor("#a4abbe"), Color.parseColor("#a5acbf"),
            Color.parseColor("#a7adbf")};

    int[] snow_small_day = {Color.parseColor("#6989ba"), Color.parseColor("#708ebc"), Color.parseColor("#7793bf"),
            Color.parseColor("#7d98c1"), Color.parseColor("#839cc3"), Color.parseColor("#89a1c5"),
            Color.parseColor("#8ea5c8"), Color.parseColor("#93a9ca"), Color.parseColor("#98adcc"),
            Color.parseColor("#9db1ce")};

    int[] snow_middle_day = {Color.parseColor("#79889f"), Color.parseColor("#7c8ba3"), Color.parseColor("#808fa7"),
            Color.parseColor("#8392aa"), Color.parseColor("#8695ae"), Color.parseColor("#8998b2"),
            Color.parseColor("#8c9bb5"), Color.parseColor("#8f9eb8"), Color.parseColor("#92a1bc"),
            Color.parseColor("#95a4bf")};

    int[] sandy_day = {Color.parseColor("#b99d79"), Color.parseColor("#b29774"), Color.parseColor("#ab916e"),
            Color.parseColor("#a48a68"), Color.parseColor("#9c8362"), Color.parseColor("#947c5b"),
            Color.parseColor("#8b7453"), Color.parseColor("#826b4b"), Color.parseColor("#786141"),
            Color.parseColor("#6c5635")};

    /**
     * Its name does not follow the weather_timeOfDay pattern of the arrays above, but it has the
     * same ten-entry layout.
     */
    int[] cloud_touch = {Color.parseColor("#75a0e0"), Color.parseColor("#79a3e1"), Color.parseColor("#7da5e1"),
            Color.parseColor("#81a8e2"), Color.parseColor("#85aae2"), Color.parseColor("#89ade3"),
            Color.parseColor("#8cafe3"), Color.parseColor("#8fb1e4"), Color.parseColor("#93b4e4"),
            Color.parseColor("#96b6e5")};

    /**
     * All ten entries are the same opaque black, so any mix or position across this palette yields
     * the same colour.
     */
    int[] none_background = {Color.parseColor("#000000"), Color.parseColor("#000000"), Color.parseColor("#000000"),
            Color.parseColor("#000000"), Color.parseColor("#000000"), Color.parseColor("#000000"),
            Color.parseColor("#000000"), Color.parseColor("#000000"), Color.parseColor("#000000"),
            Color.parseColor("#000000")};

    /**
     * Ten evenly spaced stops from 0 to 1 in steps of one ninth; e.g. index 3 is 3/9, stored as
     * 0.33333334f.
     */
    float[] sunny_day_offset = {0f, 0.11111111f, 0.22222222f, 0.33333334f, 0.44444445f, 0.5555556f,
            0.6666667f, 0.7777778f,
            0.8888889f, 1f};


    /**
     * Stops are not evenly spaced: steps of about 0.1833 up to 0.55, then about 0.0833 up to 0.8,
     * then about 0.0666 up to 1.
     */
    float[] sunny_morning_offset = {0f, 0.1833f, 0.3666f, 0.55f, 0.6333f, 0.7166f,
            0.8f, 0.8666f, 0.9332f, 1f};

    /**
     * Starts at 0.11 and ends at 0.96 rather than spanning 0 to 1; steps are about 0.133 up to
     * 0.51, then about 0.073 to 0.076 after that.
     */
    float[] cloudy_sunset_offset = {0.11f, 0.243f, 0.376f, 0.51f, 0.583f, 0.656f,
            0.73f, 0.806f, 0.88f, 0.96f};


    /**
     * Starts at 0.11 and ends at 1; the upper part, from 0.55 on, is the same as in
     * sunny_morning_offset.
     */
    float[] cloud_morning_offset = {0.11f, 0.2566f, 0.4032f, 0.55f, 0.6333f, 0.7166f,
            0.8f, 0.8666f, 0.9332f, 1f};


}
