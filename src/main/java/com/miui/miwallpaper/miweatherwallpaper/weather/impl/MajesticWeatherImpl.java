/*
 * Second canvas-drawn weather contract, with separate resource setup and hooks for entry, touch,
 * movement distance and an out flag.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.impl;

import android.graphics.Canvas;

public interface MajesticWeatherImpl {
    public abstract void draw(Canvas canvas);

    public abstract void initRes();

    public abstract void go_touch_move(float disx);

    /**
     * The slide flag's meaning is left to each implementer.
     */
    public abstract void enter(boolean slide);

    public abstract void touch(boolean down);

    public abstract void outer(boolean out);
}
