package com.miui.miwallpaper.miweatherwallpaper.weather.impl;

import android.graphics.Canvas;

public interface MajesticBaseImpl {
    void set(int w, int h);
    void showWithTime(int duration);
    void hideWithTime(int duration);
    void admission();
    void invalidate();
    void draw(Canvas canvas);
    void drawPreview(Canvas canvas, int x, int y, int color);
    void touch(boolean isDown);
    /**
     * No-op by default; only implementations that react to desk offset override it.
     */
    default void deskOffsetChanged(float ofs) {}
}
