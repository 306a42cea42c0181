/*
 * Binds the shared rainy-weather scene to MajesticRainLargeRes, building it with this scene's
 * weather type whenever the base requests a resource.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

public class MajesticRainLarge extends MajesticBaseRainy<MajesticRainLargeRes>{


    public MajesticRainLarge(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
    }

    @Override
    protected MajesticRainLargeRes getRes() {
        return new MajesticRainLargeRes(weatherType);
    }
}
