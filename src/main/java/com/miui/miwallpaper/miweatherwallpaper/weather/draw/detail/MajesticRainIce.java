/*
 * Ties the shared rainy-weather behaviour to MajesticRainResIce, creating that resource with this
 * scene's weather type when the base asks for one.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

public class MajesticRainIce extends MajesticBaseRainy<MajesticRainResIce> {
    public MajesticRainIce(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
    }

    @Override
    protected MajesticRainResIce getRes() {
        return new MajesticRainResIce(weatherType);
    }
}
