/*
 * Base for one weather scene. It builds its resource set through getRes and serves as that set's
 * prepare listener, setting isReady when loading ends. initRes and resume_recycled start the
 * asynchronous load. pause_recycled clears isReady, cancels loading and calls the set's recycle
 * hook. initResSync loads on the caller's thread for previews, and subclasses supply drawing and
 * show and hide timing.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.base;

import android.graphics.Canvas;

import com.miui.miwallpaper.miweatherwallpaper.weather.impl.MajesticWeatherImpl;

import miuix.animation.Folme;

public abstract class MajesticBaseWeather<T extends MajesticBaseRes> implements
        MajesticWeatherImpl,
        MajesticBaseRes.PrepareListener {

    protected T res;
    protected int weatherType;
    protected boolean isReady;
    protected MajesticWeatherDrawable mParent;

    public MajesticBaseWeather(MajesticWeatherDrawable parent, int weatherType) {
        this.weatherType = weatherType;
        this.mParent = parent;
        // getRes runs inside this constructor, before the subclass's own field initializers, so an
        // override must not depend on those fields.
        res = getRes();
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    protected boolean isCurrentTypeHere() {
        // True only while the parent's current slot holds this very instance.
        return mParent != null && mParent.get() == this;
    }

    @Override
    public void outer(boolean immediately) {
        // 退居幕后
    }

    @Override
    public void enter(boolean immediately) {
        // 进入舞台
    }

    @Override
    public void onAllPrepared() {
        isReady = true;
    }

    @Override
    public void initRes() {
        // Skipped once loaded; res.prepare itself also ignores a call while it holds a task.
        if (! isReady) {
            res.prepare(this);
        }
    }

    public void clear() {
        res.clearView();

        Folme.clean(this);
    }

    public void resume() {
        res.resumeView();
    }

    public void pause_recycled() {
        isReady = false;
        res.stopView();

        res.pauseView_recycled();
    }

    public void resume_recycled() {
        // Unlike initRes this does not check isReady, which pause_recycled has already cleared.
        res.prepare(this);
    }

    protected abstract T getRes();

    public void initResSync() {
        if (res != null) {
            res.init();
        }
    }

    public abstract void drawPreview(Canvas canvas);

    public abstract void showWithTime(int showTime);

    public abstract void hideWithTime(int hideTime);


}
