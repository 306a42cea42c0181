/*
 * Contract for a canvas-drawn weather effect that takes a weather type and timeline, is shown or
 * hidden over a duration, and reacts to touches.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.impl;

import android.graphics.Canvas;

public interface MajesticBaseImpl {
    void set(int weatherType, int timeline);
    void showWithTime(int duration);
    void hideWithTime(int duration);
    void admission();
    void invalidate();
    void draw(Canvas canvas);
    void drawPreview(Canvas canvas, int scene, int weatherType, int timeline);
    void touch(boolean isDown);
    /**
     * The empty default lets implementers ignore desk offset changes.
     */
    default void deskOffsetChanged(float ofs) {}
}
