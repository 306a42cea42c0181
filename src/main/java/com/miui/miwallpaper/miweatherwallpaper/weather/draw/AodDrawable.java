/*
 * Draws the always-on-display weather scene, keeping two scene slots and switching between them as
 * the weather changes. set() turns a weather type and mode into one code, builds the matching
 * scene in the slot not holding the last one, and starts its load. draw() paints nothing until
 * that load reports back while its scene is still current. getIn(), getOut() and resetAod() drive
 * the scene's animations; getOut() acts on the scene captured by the last getIn() or resetAod(),
 * not on the current slot, while drawPreview() paints a separate scene at once.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODView;
import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;
import com.miui.miwallpaper.miweatherwallpaper.util.AodUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodCloud;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodDust;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodFog;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodHaze;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodOvercast;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodRain;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodSnow;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod.AodSunny;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.AodBaseWeather;

import java.util.ArrayList;
import java.util.List;

public class AodDrawable extends Drawable {
    private static final String TAG = "AodDrawable:";
    private WallpaperView mParent;
    private AODView mAodMsgView;
    /**
     * 99 marks that no scene is loaded; clear() puts it back so that a following set() of a real
     * code builds a scene.
     */
    private int currentWeatherType = 99;
    /**
     * Only the current scene's load callback sets this; draw() paints nothing while it is false.
     */
    private boolean isReady = false;
    /**
     * Holds at most two scenes, the current one and the one it replaced, indexed by currentIndex.
     */
    private List<AodBaseWeather> weatherList = new ArrayList<>();
    /**
     * Starts at 1 so the first set() flips it to 0 and fills slot 0 first.
     */
    private int currentIndex = 1;
    public AodDrawable(WallpaperView wallpaper) {
        mParent = wallpaper;
    }

    // Type codes repeat in blocks of 20, one block per mode.
    private AodBaseWeather checkType(int type) {
        // Example: mode 2 with type 5 gives 45, which lands in the rain cases; any unlisted code,
        // such as 99 plus any mode block, falls through to a sunny scene.
        switch (type) {
            case 0:
            case 20:
            case 40:
            case 60:
                return new AodSunny(this);
            case 1:
            case 21:
            case 41:
            case 61:
                return new AodCloud(this);
            case 2:
            case 22:
            case 42:
            case 62:
                return new AodOvercast(this);
            case 3:
            case 23:
            case 43:
            case 63:
                return new AodFog(this);
            case 4:
            case 24:
            case 44:
            case 64:
                return new AodHaze(this);
            case 5:
            case 6:
            case 7:
            case 8:
            case 13:
            case 25:
            case 26:
            case 27:
            case 28:
            case 33:
            case 45:
            case 46:
            case 47:
            case 48:
            case 53:
            case 65:
            case 66:
            case 67:
            case 68:
            case 73:
                return new AodRain(this);
            case 9:
            case 10:
            case 11:
            case 29:
            case 30:
            case 31:
            case 49:
            case 50:
            case 51:
            case 69:
            case 70:
            case 71:
                return new AodSnow(this);
            case 12:
            case 32:
            case 52:
            case 72:
                return new AodDust(this);
        }
        return new AodSunny(this);
    }

    public void set(int type, int mode) {
        // Type 99 is treated as 0, so it gets the same sunny scene as code 0 of the same mode.
        if (type == 99) {
            type = 0;
        }
        // Example: type 9 in mode 1 gives 29, a snow scene. An equal code means that scene is
        // already loaded or loading, so nothing is rebuilt.
        int currentType = mode * 20 + type;
        if (currentWeatherType == currentType) {
            return;
        }
        isReady = false;
        // The new scene goes into the slot not holding the last one, so the scene it replaces
        // stays in the other slot until the following change clears it.
        currentIndex = (currentIndex + 1) % 2;
        currentWeatherType = currentType;
        AodBaseWeather bg = checkType(currentType);
        // The first two changes append to slots 0 and then 1, matching currentIndex; after that
        // the scene in the reused slot is cleared before it is overwritten.
        if (weatherList.size() < 2) {
            weatherList.add(bg);
        } else {
            weatherList.get(currentIndex).clear();
            weatherList.set(currentIndex, bg);
        }
        // A scene replaced while it loads neither readies nor stops the scene that replaced it.
        get().prepare(() -> {
            if (bg == get()) {
                isReady = true;
            }
            bg.clearTask();
        });
    }

    public void setAodMsgView(AODView aodMsgView) {
        this.mAodMsgView = aodMsgView;
    }

    public AODView getAodMsgView() {
        return mAodMsgView;
    }

    /**
     * Builds a throwaway scene that is never stored in the slots, and leaves isReady as it is.
     */
    public void drawPreview(Canvas canvas, int previewIndex, int weatherType, int modeType) {
        // Unlike set(), type 99 is not mapped to 0 here; its code matches no case and checkType
        // still returns a sunny scene.
        int type = modeType * 20 + weatherType;
        AodBaseWeather weather = checkType(type);
        // For a cloud scene initRes rebuilds the nodes, so it has to run before setPreviewParam or
        // the preview pose would be replaced.
        weather.initRes();
        weather.setPreviewParam();
        weather.draw(canvas);
    }

    public void setAodY(int y) {
        // Stores y relative to the centre Y position that AodUtils reports: y 900 with a centre of
        // 800 gives 100. Without a scene the value is dropped.
        if (get() != null) {
            get().setAodYOffset(y - AodUtils.getCenterYPos(WeatherWallpaperApplication.getInstance()));
        }
    }

    public boolean getOut() {
        Logger.d(TAG, "aod drawable getOut");
        // Uses the scene captured by the last getIn() or resetAod(), so after set() switches slots
        // the scene that was animated in is the one animated out. Returns false if neither has
        // run.
        AodBaseWeather weatherBg = currentAod;
        if (weatherBg != null) {
            weatherBg.animOut();
            return true;
        }
        return false;
    }

    public boolean getIn() {
        Logger.d(TAG, "aod drawable getIn");
        // Records the current scene so the matching getOut() targets it.
        currentAod = get();
        AodBaseWeather weatherBg = currentAod;
        if (weatherBg != null) {
            weatherBg.animIn();
            return true;
        }
        return false;
    }

    public void resetAod() {
        // Also recaptures the current scene for a later getOut().
        currentAod = get();
        AodBaseWeather weatherBg = currentAod;
        if (weatherBg != null) {
            weatherBg.reset();
        }
    }
    private AodBaseWeather currentAod;

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Skipped before any set() and until the current scene's load callback has run.
        if (!isReady || get() == null) {
            return;
        }
        get().draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the current scene gets the alpha; the scene in the other slot keeps its own.
        if (get() != null) {
            get().setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    public void clear() {
        // isReady drops even when the list is empty.
        isReady = false;
        // An empty list means set() has not run since construction or the last clear(), so the
        // type and index already hold their start values.
        if (weatherList.size() <= 0) {
            return;
        }
        for (int i = 0; i < weatherList.size(); i++) {
            weatherList.get(i).clear();
        }
        weatherList.clear();
        currentWeatherType = 99;
        currentIndex = 1;
    }

    /**
     * Returns null for a slot not filled yet, such as slot 1 after only one set().
     */
    private AodBaseWeather get(int index) {
        if (weatherList.size() > index && weatherList.get(index) != null) {
            return weatherList.get(index);
        }
        return null;
    }

    private AodBaseWeather get() {
        return get(currentIndex);
    }

    public void invalidate() {
        // Passes the redraw request on to the wallpaper view given at construction, if there is
        // one.
        if (mParent != null) {
            mParent.invalidate();
        }
    }
}
