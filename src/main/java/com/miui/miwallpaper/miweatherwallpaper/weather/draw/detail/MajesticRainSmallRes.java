/*
 * Puts the base rainy resource at rain level 0, speed scale 90 and a count of 50, the lowest of
 * these settings.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

public class MajesticRainSmallRes extends MajesticBaseRainyRes {
    public MajesticRainSmallRes(int weatherType) {
        super(weatherType);
    }

    @Override
    protected void initType() {
        init_rain_level = 0f;
        initSpeedScale = 90f;
        count = 50;
    }

}
