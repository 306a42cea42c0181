/*
 * Binds the shared rainy-weather scene to MajesticRainSmallRes, building it with this scene's
 * weather type whenever the base requests a resource.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

public class MajesticRainSmall extends MajesticBaseRainy<MajesticRainSmallRes>{
    public MajesticRainSmall(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
    }

    @Override
    protected MajesticRainSmallRes getRes() {
        return new MajesticRainSmallRes(weatherType);
    }

}
