/*
 * A weather layer that does nothing: it has no resource object, counts as ready from construction,
 * and gives every lifecycle, touch, show/hide and drawing method shown here an empty body.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

public class MajesticDefaultWeather extends MajesticBaseWeather {
    private static final String TAG = "MajesticDefaultWeather";

    public MajesticDefaultWeather(MajesticWeatherDrawable aParentObject, int aIndex) {
        super(aParentObject, aIndex);
        // Marked ready at once, since nothing is ever loaded for this layer.
        isReady = true;
    }
    @Override
    protected MajesticBaseRes getRes() {
        // No resource object exists here, and none of the empty overrides below uses one.
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void pause_recycled() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resume_recycled() {

    }

    @Override
    public void initRes() {

    }

    @Override
    public void drawPreview(Canvas canvas) {

    }

    @Override
    public void touch(boolean aIsPressed) {

    }

    @Override
    public void go_touch_move(float aPercent) {

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

    }

    @Override
    public void showWithTime(int aTime) {

    }

    @Override
    public void hideWithTime(int aTime) {

    }
}
