/*
 * A Drawable that keeps up to two weather scenes in a two-slot list and forwards drawing, touch,
 * desktop offset and show and hide calls to the scene at currentIndex. set folds weather type and
 * timeline into one key, builds the matching scene with checkType, puts it in the other slot and
 * starts its resource load. admission then sends the previous scene out and the new one in.
 * pause_recycled and resume_recycled release and reload only the current scene, and clear empties
 * both slots. drawPreview builds a separate scene, loads it synchronously, draws it once and
 * clears it.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.miwallpaper.miweatherwallpaper.weather.constant.WeatherType;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticCloudyDuskSunshine;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticCloudySunshine;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticDefaultWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticNightSunny;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticRainIce;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticRainLarge;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticRainMiddle;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticRainSmall;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticSnow;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticSunny;
import com.miui.miwallpaper.miweatherwallpaper.weather.impl.MajesticBaseImpl;

import java.util.ArrayList;
import java.util.List;

public class MajesticWeatherDrawable extends Drawable implements MajesticBaseImpl {

    private static final String TAG = "MajesticWeatherDrawable";

    protected List<MajesticBaseWeather> weatherList = new ArrayList<>();
    /**
     * Starts at 1, and clear sets it back, so the first set flips to slot 0, the position the
     * first appended scene lands in.
     */
    protected int currentIndex = 1;
    protected int currentWeatherType = 99;
    
    private WallpaperView mParent;


    public MajesticWeatherDrawable(WallpaperView parent) {
        this.mParent = parent;
        // Gives the constructing thread a Looper if it has none; Looper.prepare throws when the
        // thread already has one, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    protected MajesticBaseWeather checkType(int weatherType) {
        // Combined keys absent from TIME_LINE_TYPE become 99, which falls to the default scene.
        int type = WeatherType.TIME_LINE_TYPE.indexOfKey(weatherType) >= 0 ? WeatherType.TIME_LINE_TYPE.get(weatherType) : 99;

        switch (type) {

            // 晴
            case 0:
                return new MajesticSunny(this, weatherType);
            case 1:
                return new MajesticNightSunny(this, weatherType);
            case 2:
                return new MajesticCloudySunshine(this, weatherType);
            case 3:
                return new MajesticCloudyDuskSunshine(this, weatherType);

            // 雨
            case 4:
                return new MajesticRainSmall(this, weatherType);
            case 5:
                return new MajesticRainMiddle(this, weatherType);
            case 6:
            case 7:
                return new MajesticRainLarge(this, weatherType);

            // 雪
            case 8:
                return new MajesticSnow(this, weatherType, 30);
            case 9:
                return new MajesticSnow(this, weatherType, 60);
            case 10:
                return new MajesticSnow(this, weatherType, 120);

            case 11:
                return new MajesticRainIce(this, weatherType);

            default:
                return new MajesticDefaultWeather(this, weatherType);
        }
    }

    public void resume_recycled() {
        prepareResume();
    }

    public void pause_recycled() {
        // The size check covers a list shorter than currentIndex + 1; after the first set, the
        // size is 1 and the index is 0.
        if (weatherList.size() > currentIndex && weatherList.get(currentIndex) != null) {
            weatherList.get(currentIndex).pause_recycled();
        }
    }

    public void clear() {
        pause_recycled();

        if (weatherList.size() <= 0) {
            return;
        }
        for (int i = 0; i < weatherList.size(); i++) {
            weatherList.get(i).clear();
        }
        weatherList.clear();
        // Resetting the key to 99 lets the next set go ahead even with the key used before the
        // clear.
        currentIndex = 1;
        currentWeatherType = 99;
    }

    @Override
    public void set(int weatherType, int timeline) {
        // Combined key, e.g. weatherType 1 and timeline 3 give 61. It stays distinct per pair only
        // while weatherType is within 0..19.
        int newType = weatherType + timeline * ToolUtils.MAJESTIC_TIME_LINE_VALUE;
        if (currentWeatherType == newType) {
            return;
        }
        // The index alternates 1 → 0 → 1, so each new scene takes the slot not holding the one
        // just shown.
        currentIndex = (currentIndex + 1) % 2;
        currentWeatherType = newType;
        MajesticBaseWeather weather = checkType(newType);
        // The first two changes append. Later ones overwrite the slot being switched to, which
        // holds the scene from two changes back, and clear that scene.
        if (weatherList.size() < 2) {
            weatherList.add(weather);
        } else {
            // List.set returns the scene it replaces, and that scene is cleared.
            weatherList.set(currentIndex, weather).clear();
        }
        // Starts loading the scene just placed, which is now the current one.
        prepare();
    }

    @Override
    public void deskOffsetChanged(float offset) {
        if (get() != null) {
            get().go_touch_move(offset);
        }
    }

    @Override
    public void invalidate() {
        if (mParent != null) {
            mParent.invalidate();
        }
    }

    private void prepareResume() {
        if (weatherList.size() > currentIndex && weatherList.get(currentIndex) != null) {
            weatherList.get(currentIndex).resume_recycled();
        }
    }

    private void prepare() {
        if (weatherList.size() > currentIndex && weatherList.get(currentIndex) != null) {
            weatherList.get(currentIndex).initRes();
        }
    }

    MajesticBaseWeather get(int index) {
        if (weatherList.size() > index && weatherList.get(index) != null) {
            return weatherList.get(index);
        }
        return null;
    }

    MajesticBaseWeather get() {
        return get(currentIndex);
    }

    @Override
    public void admission() {
        // The other slot holds the previous scene; after only one set it is empty, so only enter
        // runs. Example: currentIndex 0 makes slot 1 the one that leaves.
        MajesticBaseWeather outer = get((currentIndex + 1) % 2);
        MajesticBaseWeather enter = get();
        if (outer != null) {
            outer.outer(true);
        }
        if (enter != null) {
            enter.enter(true);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public void drawPreview(Canvas canvas, int index, int weatherType, int timeline) {
        // Same combined key as set, but the list and currentIndex are left untouched.
        int newType = weatherType + timeline * ToolUtils.MAJESTIC_TIME_LINE_VALUE;
        MajesticBaseWeather weather = checkType(newType);
        // Resources load on this thread and the scene is marked ready by hand, since no async task
        // reports back; showing it with time 0 precedes the single draw, and clear releases it
        // afterwards.
        weather.initResSync();
        weather.onAllPrepared();
        weather.showWithTime(0);
        weather.drawPreview(canvas);
        weather.clear();
    }

    @Override
    public void touch(boolean touch) {
        if (get() == null) {
            return;
        }
        get().touch(touch);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (get() != null) {
            get().draw(canvas);
        }
    }

    @Override
    public void showWithTime(int showTime) {
        if (get() != null) {
            get().showWithTime(showTime);
        }
    }

    @Override
    public void hideWithTime(int hideTime) {
        if (get() != null) {
            get().hideWithTime(hideTime);
        }
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }
}
