/*
 * Puts the base rainy resource at rain level 0.5, the speed scale of 100 marked normal, and a
 * count of 70.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

public class MajesticRainMiddleRes extends MajesticBaseRainyRes {
    public MajesticRainMiddleRes(int weatherType) {
        super(weatherType);
    }

    @Override
    protected void initType() {
        init_rain_level = 0.5f;
        initSpeedScale = 100f;//normal
        count = 70;
    }

}
