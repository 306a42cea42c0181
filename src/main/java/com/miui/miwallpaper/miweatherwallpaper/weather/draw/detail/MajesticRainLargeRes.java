/*
 * Configures the base rainy resource with rain level 1, speed scale 110 and a count of 90. Each
 * setSpeedScale value is logged under this tag after it is passed to the base.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

public class MajesticRainLargeRes extends MajesticBaseRainyRes {

    private static final String TAG = "MajesticLargeRainRes";

    public MajesticRainLargeRes(int weatherType) {
        super(weatherType);
    }

    @Override
    protected void initType() {
        init_rain_level = 1f;
        initSpeedScale = 110f;
        count = 90;
    }

    @Override
    public void setSpeedScale(float speedScale) {
        super.setSpeedScale(speedScale);
        Logger.d(TAG, "setSpeedScale() speedScale = [" + speedScale + "]");
    }

    @Override
    public void setAdmission_alpha(float admission_alpha) {
        super.setAdmission_alpha(admission_alpha);
    }
}
