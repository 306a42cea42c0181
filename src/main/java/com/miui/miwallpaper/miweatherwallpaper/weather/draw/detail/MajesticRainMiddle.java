/*
 * Binds the shared rainy-weather scene to MajesticRainMiddleRes, building it with this scene's
 * weather type whenever the base requests a resource.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

public class MajesticRainMiddle extends MajesticBaseRainy<MajesticRainMiddleRes>{
    public MajesticRainMiddle(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
    }

    @Override
    protected MajesticRainMiddleRes getRes() {
        return new MajesticRainMiddleRes(weatherType);
    }
}
