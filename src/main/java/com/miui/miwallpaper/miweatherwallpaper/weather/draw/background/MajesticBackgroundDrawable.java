/*
 * Paints a full-screen ten-stop linear gradient whose colors, stop offsets and end x come from a
 * combined weather code, and moves them toward new targets with Folme value animations. set or
 * drawPreview fixes the code; showWithTime, hideWithTime, admission and touch start animations
 * through color_anim, whose listener copies each update into temp_color, temp_offset and point_x
 * and then rebuilds the gradient. draw paints that gradient at an alpha taken from globalAlpha,
 * not from Drawable's own alpha. clear releases the animations and drops the working arrays, after
 * which updates and new color animations return early until drawPreview refills them.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.background;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.miwallpaper.miweatherwallpaper.weather.impl.MajesticBaseImpl;

import java.util.Arrays;
import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ColorProperty;

public class MajesticBackgroundDrawable extends Drawable implements MajesticBaseImpl {
    private static final String TAG = "MajesticBackgroundColor";
    /**
     * Combined code read by getColor, getOffset and getEndX. 99 matches no case in any of them, so
     * until set or drawPreview runs, every lookup takes its default sunny-day branch.
     */
    private int currentWeatherType = 99;
    /**
     * One Paint shared by draw and drawPreview; its shader and alpha are set again on every call.
     */
    private final Paint paint = new Paint();
    /**
     * Shared config for the point_x animations. setEase and addListeners change this one object,
     * so the hideListener added by hideWithTime stays attached through later admission calls until
     * showWithTime removes it.
     */
    private AnimConfig xAnimConfig = new AnimConfig();

    /**
     * Working copies of the ten stop colors and offsets that the listener writes into. They must
     * stay ten entries long because indices 0 to 9 are used directly. Null means clear() has run.
     */
    private int[] temp_color;
    private float[] temp_offset;
    /**
     * Multiplier for the paint alpha in draw. Starting at 0 keeps the background invisible until
     * showWithTime or drawPreview sets it to 1.
     */
    private float globalAlpha = 0f;

    private WallpaperView mParent;
    /**
     * Replaced with a new LinearGradient whenever the stops or end x change; draw uses whichever
     * instance is current.
     */
    private LinearGradient linearGradient;

    /**
     * Read only by admission, which does nothing while the screen is off, and by hideListener,
     * which zeroes globalAlpha at hide completion only in that state.
     */
    private int paperState = WallpaperView.STATE_USER_PRESENT;

    /*
     * The background gradient has ten stops; each stop's color is animated
     * through color0..color9 and its offset through os0..os9.
     */
    private final ColorProperty colorProperty0 = new ColorProperty("color0");
    private final ColorProperty colorProperty1 = new ColorProperty("color1");
    private final ColorProperty colorProperty2 = new ColorProperty("color2");
    private final ColorProperty colorProperty3 = new ColorProperty("color3");
    private final ColorProperty colorProperty4 = new ColorProperty("color4");
    private final ColorProperty colorProperty5 = new ColorProperty("color5");
    private final ColorProperty colorProperty6 = new ColorProperty("color6");
    private final ColorProperty colorProperty7 = new ColorProperty("color7");
    private final ColorProperty colorProperty8 = new ColorProperty("color8");
    private final ColorProperty colorProperty9 = new ColorProperty("color9");

    @Keep
    private float point_x;

    /**
     * Starts from code 60 (sunny_night) in night mode and code 0 (sunny_day) otherwise, with
     * sunny_day offsets in both cases. Arrays.copyOf gives new ten-entry arrays, so later listener
     * writes never touch the shared resource arrays; a shorter source would be padded with zeros.
     * This first gradient ends at the screen corner, while point_x stays 0 until something moves
     * it.
     */
    public MajesticBackgroundDrawable(WallpaperView parent) {
        mParent = parent;
        temp_color = Arrays.copyOf(
                getColor(UiUtils.isNightMode(WeatherWallpaperApplication.getInstance()) ? 60 : 0), 10);
        temp_offset = Arrays.copyOf(getOffset(0), 10);
        linearGradient = new LinearGradient(0, 0,
                UiUtils.getScreenWidth(), UiUtils.getScreenHeight(),
                temp_color, temp_offset, Shader.TileMode.CLAMP);
    }

    public void setPaperState(int paperState) {
        this.paperState = paperState;
    }

    /**
     * Folme.clean releases this object's animations first. Nulling the arrays afterwards makes
     * onUpdate and color_anim return early, and only drawPreview recreates them. The last gradient
     * is kept, so draw keeps painting it.
     */
    public void clear() {
        Folme.clean(this);
        temp_offset = null;
        temp_color = null;
    }

    // weatherType is the weather plus 20 per time-of-day slot (day, morning, sunset, night)
    public static int[] getColor(int weatherType) {
        // Codes with no case, including 99 and any value between the groups, get sunny_day. Only
        // weathers 0 and 1 have separate morning, sunset and night arrays, and 2 has a night one.
        // The other weathers reuse one array for all four slots; for example, 43 lands in the fog
        // group with 3, 23 and 63. The returned arrays are the shared resource fields themselves,
        // so callers copy them before writing.
        switch (weatherType) {
            case 0:
                return MajesticBackgroundColorRes.sunny_day;
            case 1:
                return MajesticBackgroundColorRes.cloud_day;
            case 2:
            case 22:
            case 42:
                return MajesticBackgroundColorRes.overcast_day;
            case 3:
            case 23:
            case 43:
            case 63:
                return MajesticBackgroundColorRes.fog_day;
            case 4:
            case 24:
            case 44:
            case 64:
                return MajesticBackgroundColorRes.pm_day;
            case 5:
            case 25:
            case 45:
            case 65:
                return MajesticBackgroundColorRes.rain_small_day;
            case 6:
            case 26:
            case 46:
            case 66:
                return MajesticBackgroundColorRes.rain_middle_day;
            case 7:
            case 8:
            case 13:
            case 27:
            case 28:
            case 33:
            case 47:
            case 48:
            case 53:
            case 67:
            case 68:
            case 73:
                return MajesticBackgroundColorRes.rain_large_day;
            case 9:
            case 29:
            case 49:
            case 69:
                return MajesticBackgroundColorRes.snow_small_day;
            case 10:
            case 30:
            case 50:
            case 70:
                return MajesticBackgroundColorRes.snow_middle_day;
            case 11:
            case 31:
            case 51:
            case 71:
                return MajesticBackgroundColorRes.snow_large_day;
            case 12:
            case 32:
            case 52:
            case 72:
                return MajesticBackgroundColorRes.sandy_day;
            case 20:
                return MajesticBackgroundColorRes.sunny_morning;
            case 21:
                return MajesticBackgroundColorRes.cloud_morning;
            case 40:
                return MajesticBackgroundColorRes.sunny_sunset;
            case 41:
                return MajesticBackgroundColorRes.cloud_sunset;
            case 60:
                return MajesticBackgroundColorRes.sunny_night;
            case 61:
                return MajesticBackgroundColorRes.cloud_night;
            case 62:
                return MajesticBackgroundColorRes.overcast_night;
            default:
                return MajesticBackgroundColorRes.sunny_day;
        }
    }


    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    /**
     * Only codes 20 and 21 and codes 40 and 41 get their own stop positions. For example, 41 maps
     * to cloudy_sunset_offset, while 61 falls through to sunny_day_offset.
     */
    private float[] getOffset(int weatherType) {
        switch (weatherType) {
            case 21:
                return MajesticBackgroundColorRes.cloud_morning_offset;
            case 20:
                return MajesticBackgroundColorRes.sunny_morning_offset;
            case 40:
            case 41:
                return MajesticBackgroundColorRes.cloudy_sunset_offset;
            default:
                return MajesticBackgroundColorRes.sunny_day_offset;
        }
    }

    /**
     * Target colors for hiding. hideWithTime fades toward these while the offsets keep the current
     * code's targets.
     */
    private int[] getBlackBg() {
        return MajesticBackgroundColorRes.none_background;
    }

    /**
     * The end point's y is always screen height. An end x of 0 for codes 20, 21, 40 and 41 gives a
     * straight top-to-bottom gradient. The screen width used for every other code gives a
     * corner-to-corner diagonal.
     */
    private float getEndX(int weatherType) {
        switch (weatherType) {
            case 21:
            case 20:
            case 40:
            case 41:
                return 0;
            default:
                return UiUtils.getScreenWidth();
        }
    }

    /**
     * Fills the screen-sized rectangle rather than the drawable's bounds. globalAlpha maps to
     * paint alpha; for example, 0.5 gives (int) 127.5 = 127, and 0 draws nothing visible.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        if (linearGradient != null) {
            paint.setShader(linearGradient);
            paint.setAntiAlias(true);
            paint.setAlpha((int) (255f * globalAlpha));
            canvas.drawRect(0, 0, UiUtils.getScreenWidth(),
                    UiUtils.getScreenHeight(), paint);
        }
    }

    /**
     * Attached only to the color animations built in color_admiss_anim and color_touch_anim. On
     * each update it copies whichever of the ten colors, ten offsets and point_x are present into
     * the fields, keeps the old value for any that are absent, and then builds a new gradient.
     */
    private final TransitionListener listener = new TransitionListener() {

        @Override
        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
            // Updates that arrive after clear() are dropped here instead of failing on the null
            // arrays.
            if (temp_color == null
                    || temp_offset == null) {
                Logger.d(TAG, "onUpdate return, arrays is null");
                return;
            }
            // Colors are looked up by the same ColorProperty fields that color_anim registers, so
            // the two must stay in step.
            final UpdateInfo color0 = UpdateInfo.findBy(updateList, colorProperty0);
            if (color0 != null) {
                temp_color[0] = UpdateInfo.findBy(updateList, colorProperty0).getIntValue();
            }
            final UpdateInfo color1 = UpdateInfo.findBy(updateList, colorProperty1);
            if (color1 != null) {
                temp_color[1] = UpdateInfo.findBy(updateList, colorProperty1).getIntValue();
            }
            final UpdateInfo color2 = UpdateInfo.findBy(updateList, colorProperty2);
            if (color2 != null) {
                temp_color[2] = UpdateInfo.findBy(updateList, colorProperty2).getIntValue();
            }
            final UpdateInfo color3 = UpdateInfo.findBy(updateList, colorProperty3);
            if (color3 != null) {
                temp_color[3] = UpdateInfo.findBy(updateList, colorProperty3).getIntValue();
            }
            final UpdateInfo color4 = UpdateInfo.findBy(updateList, colorProperty4);
            if (color4 != null) {
                temp_color[4] = UpdateInfo.findBy(updateList, colorProperty4).getIntValue();
            }
            final UpdateInfo color5 = UpdateInfo.findBy(updateList, colorProperty5);
            if (color5 != null) {
                temp_color[5] = UpdateInfo.findBy(updateList, colorProperty5).getIntValue();
            }
            final UpdateInfo color6 = UpdateInfo.findBy(updateList, colorProperty6);
            if (color6 != null) {
                temp_color[6] = UpdateInfo.findBy(updateList, colorProperty6).getIntValue();
            }
            final UpdateInfo color7 = UpdateInfo.findBy(updateList, colorProperty7);
            if (color7 != null) {
                temp_color[7] = UpdateInfo.findBy(updateList, colorProperty7).getIntValue();
            }
            final UpdateInfo color8 = UpdateInfo.findBy(updateList, colorProperty8);
            if (color8 != null) {
                temp_color[8] = UpdateInfo.findBy(updateList, colorProperty8).getIntValue();
            }
            final UpdateInfo color9 = UpdateInfo.findBy(updateList, colorProperty9);
            if (color9 != null) {
                temp_color[9] = UpdateInfo.findBy(updateList, colorProperty9).getIntValue();
            }

            // Offsets are matched by name, so these strings must equal the ones color_anim adds;
            // otherwise that stop keeps its old position.
            final UpdateInfo offset0 = UpdateInfo.findByName(updateList, "os0");
            if (offset0 != null) {
                temp_offset[0] = UpdateInfo.findByName(updateList, "os0").getFloatValue();
            }
            final UpdateInfo offset1 = UpdateInfo.findByName(updateList, "os1");
            if (offset1 != null) {
                temp_offset[1] = UpdateInfo.findByName(updateList, "os1").getFloatValue();
            }
            final UpdateInfo offset2 = UpdateInfo.findByName(updateList, "os2");
            if (offset2 != null) {
                temp_offset[2] = UpdateInfo.findByName(updateList, "os2").getFloatValue();
            }
            final UpdateInfo offset3 = UpdateInfo.findByName(updateList, "os3");
            if (offset3 != null) {
                temp_offset[3] = UpdateInfo.findByName(updateList, "os3").getFloatValue();
            }
            final UpdateInfo offset4 = UpdateInfo.findByName(updateList, "os4");
            if (offset4 != null) {
                temp_offset[4] = UpdateInfo.findByName(updateList, "os4").getFloatValue();
            }
            final UpdateInfo offset5 = UpdateInfo.findByName(updateList, "os5");
            if (offset5 != null) {
                temp_offset[5] = UpdateInfo.findByName(updateList, "os5").getFloatValue();
            }
            final UpdateInfo offset6 = UpdateInfo.findByName(updateList, "os6");
            if (offset6 != null) {
                temp_offset[6] = UpdateInfo.findByName(updateList, "os6").getFloatValue();
            }
            final UpdateInfo offset7 = UpdateInfo.findByName(updateList, "os7");
            if (offset7 != null) {
                temp_offset[7] = UpdateInfo.findByName(updateList, "os7").getFloatValue();
            }
            final UpdateInfo offset8 = UpdateInfo.findByName(updateList, "os8");
            if (offset8 != null) {
                temp_offset[8] = UpdateInfo.findByName(updateList, "os8").getFloatValue();
            }
            final UpdateInfo offset9 = UpdateInfo.findByName(updateList, "os9");
            if (offset9 != null) {
                temp_offset[9] = UpdateInfo.findByName(updateList, "os9").getFloatValue();
            }
            // point_x is part of color_anim's start state only, so it may be missing here; the
            // field then keeps its last value.
            final UpdateInfo point_x_offset = UpdateInfo.findByName(updateList, "point_x");
            if (point_x_offset != null) {
                point_x = UpdateInfo.findByName(updateList, "point_x").getFloatValue();
            }
            // Uses point_x instead of the screen width, so the gradient follows the animated end
            // x. With point_x at 0 it runs straight down.
            linearGradient = new LinearGradient(0, 0, point_x,
                    UiUtils.getScreenHeight(),
                    temp_color, temp_offset, Shader.TileMode.CLAMP);
        }
    };

    /**
     * hideWithTime puts this on xAnimConfig, so it fires when a point_x animation on that config
     * completes. It zeroes globalAlpha only if the paper state is screen off at that moment;
     * otherwise globalAlpha is left unchanged.
     */
    private final TransitionListener hideListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            Logger.d(TAG, "background hide complete");
            if (paperState == WallpaperView.STATE_SCREEN_OFF) {
                globalAlpha = 0f;
            }
        }
    };

    @Override
    public void showWithTime(int duration) {
        // Removes hideListener from the shared config before reusing it, so a finished show cannot
        // zero the alpha. Alpha goes to 1 at once, while the colors animate from their current
        // values to the code's targets.
        Folme.useValue(this).to("point_x", getEndX(currentWeatherType), xAnimConfig
                .removeListeners(hideListener).setEase(-2, 1, 0.6f));
        globalAlpha = 1f;
        color_admiss_anim(getColor(currentWeatherType), getOffset(currentWeatherType));
    }

    @Override
    public void hideWithTime(int duration) {
        // Duration 0 hides at once. Otherwise the alpha stays until hideListener runs.
        if (duration == 0) {
            globalAlpha = 0f;
        }
        // The colors head to none_background, while the offsets animate toward the current code's
        // own targets.
        color_admiss_anim(getBlackBg(), getOffset(currentWeatherType));
        // The slower last ease argument (0.85 against 0.6) and hideListener are set on the shared
        // config here. The listener stays on it after this call.
        Folme.useValue(this).to("point_x", getEndX(currentWeatherType), xAnimConfig
                .setEase(-2, 1, 0.85f).addListeners(hideListener));
    }

    @Override
    public void admission() {
        final int[] color = getColor(currentWeatherType);
        final float[] offset = getOffset(currentWeatherType);
        // Skipped entirely while the screen is off. Otherwise it runs the same color and point_x
        // animations as showWithTime, but leaves globalAlpha and the config's listeners as they
        // are.
        if (paperState != WallpaperView.STATE_SCREEN_OFF) {
            color_admiss_anim(color, offset);
            Folme.useValue(this).to("point_x", getEndX(currentWeatherType),
                    xAnimConfig.setEase(-2, 1, 0.6f));
        }
    }

    /**
     * Empty. Visibility comes only from globalAlpha, so Drawable alpha calls have no effect.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Also empty, so any color filter passed in is discarded.
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Does nothing. Changing the gradient requests no redraw; new frames appear only when
     * something calls draw.
     */
    @Override
    public void invalidate() {
    }

    @Override
    public void set(int weatherType, int timeType) {
        // Only records the code, and nothing animates until a show, hide, admission or touch call.
        // Weather 99 is folded into 0 first, so set(99, t) acts the same as set(0, t).
        weatherType = weatherType == 99 ? 0 : weatherType;
        currentWeatherType = weatherType + timeType * ToolUtils.MAJESTIC_TIME_LINE_VALUE;
    }

    @Override
    public void drawPreview(Canvas canvas, int scene, int weatherType, int timeType) {
        // Draws at once with no animation and overwrites the live state: globalAlpha, the code,
        // fresh ten-entry arrays and point_x all take the target values, so a later animation
        // starts from them. It also recreates the arrays that clear() nulled.
        weatherType = weatherType == 99 ? 0 : weatherType;
        globalAlpha = 1f;
        currentWeatherType = weatherType + timeType * ToolUtils.MAJESTIC_TIME_LINE_VALUE;
        temp_color = Arrays.copyOf(getColor(currentWeatherType), 10);
        temp_offset = Arrays.copyOf(getOffset(currentWeatherType), 10);
        point_x = getEndX(currentWeatherType);
        linearGradient = new LinearGradient(0, 0, point_x,
                UiUtils.getScreenHeight(),
                temp_color, temp_offset, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        paint.setAntiAlias(true);
        paint.setAlpha((int) (255f * globalAlpha));
        canvas.drawRect(0, 0, UiUtils.getScreenWidth(),
                UiUtils.getScreenHeight(), paint);
    }

    @Override
    public void touch(boolean isDown) {
        // Only code 1, cloudy daytime, reacts to touch. When isDown is false it animates back to
        // cloud_day, using the same offsets getOffset(1) returns.
        if (currentWeatherType == 1) {
            color_touch_anim(isDown ? MajesticBackgroundColorRes.cloud_touch :
                            MajesticBackgroundColorRes.cloud_day,
                    MajesticBackgroundColorRes.sunny_day_offset);
        }
    }

    /**
     * Builds two named Folme states on this object: start holds the values currently shown and
     * show holds the targets. setTo jumps to start without animating, so each transition begins
     * where the previous one stopped, even mid-way. Then to animates toward show with the given
     * config. Both input arrays need at least ten entries.
     */
    private void color_anim(int[] color, float[] offset, AnimConfig xAnimConfig) {
        if (temp_color == null
                || temp_offset == null) {
            Logger.d(TAG, "color_anim return, arrays is null");
            return;
        }
        // point_x is added only to start, so this call never gives it a target; the separate
        // to("point_x", ...) calls move it.
        Folme.useValue(this).setup("start").add(colorProperty0, Integer.valueOf(temp_color[0]))
                .add(colorProperty1, Integer.valueOf(temp_color[1]))
                .add(colorProperty2, Integer.valueOf(temp_color[2]))
                .add(colorProperty3, Integer.valueOf(temp_color[3]))
                .add(colorProperty4, Integer.valueOf(temp_color[4]))
                .add(colorProperty5, Integer.valueOf(temp_color[5]))
                .add(colorProperty6, Integer.valueOf(temp_color[6]))
                .add(colorProperty7, Integer.valueOf(temp_color[7]))
                .add(colorProperty8, Integer.valueOf(temp_color[8]))
                .add(colorProperty9, Integer.valueOf(temp_color[9]))
                .add("os0", Float.valueOf(temp_offset[0]))
                .add("os1", Float.valueOf(temp_offset[1]))
                .add("os2", Float.valueOf(temp_offset[2]))
                .add("os3", Float.valueOf(temp_offset[3]))
                .add("os4", Float.valueOf(temp_offset[4]))
                .add("os5", Float.valueOf(temp_offset[5]))
                .add("os6", Float.valueOf(temp_offset[6]))
                .add("os7", Float.valueOf(temp_offset[7]))
                .add("os8", Float.valueOf(temp_offset[8]))
                .add("os9", Float.valueOf(temp_offset[9]))
                .add("point_x", Float.valueOf(point_x))
                .setup("show")
                .add(colorProperty0, Integer.valueOf(color[0]))
                .add(colorProperty1, Integer.valueOf(color[1]))
                .add(colorProperty2, Integer.valueOf(color[2]))
                .add(colorProperty3, Integer.valueOf(color[3]))
                .add(colorProperty4, Integer.valueOf(color[4]))
                .add(colorProperty5, Integer.valueOf(color[5]))
                .add(colorProperty6, Integer.valueOf(color[6]))
                .add(colorProperty7, Integer.valueOf(color[7]))
                .add(colorProperty8, Integer.valueOf(color[8]))
                .add(colorProperty9, Integer.valueOf(color[9]))
                .add("os0", Float.valueOf(offset[0]))
                .add("os1", Float.valueOf(offset[1]))
                .add("os2", Float.valueOf(offset[2]))
                .add("os3", Float.valueOf(offset[3]))
                .add("os4", Float.valueOf(offset[4]))
                .add("os5", Float.valueOf(offset[5]))
                .add("os6", Float.valueOf(offset[6]))
                .add("os7", Float.valueOf(offset[7]))
                .add("os8", Float.valueOf(offset[8]))
                .add("os9", Float.valueOf(offset[9]))
                .setTo("start")
                .to("show", xAnimConfig);
    }

    /**
     * A new AnimConfig per call keeps the update listener off the shared xAnimConfig.
     */
    private void color_admiss_anim(int[] color, float[] offset) {
        color_anim(color, offset,
                new AnimConfig()
                        .setEase(-2, 1, 0.6f).addListeners(listener));
    }

    /**
     * Same as color_admiss_anim except for the last ease argument, 0.7 instead of 0.6.
     */
    private void color_touch_anim(int[] color, float[] offset) {
        color_anim(color, offset,
                new AnimConfig()
                        .setEase(-2, 1, 0.7f).addListeners(listener));
    }

    /**
     * Logs ten colors spaced evenly from startColor to endColor at fractions k/9 for k from 0 to
     * 9, two per line. Fraction 0 yields startColor and 9/9 yields endColor exactly. It reads and
     * writes no drawable state.
     */
    private void getColorGradient() {
        int startColor = Color.parseColor("#565d66");
        int endColor = Color.parseColor("#3b434e");
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        Logger.d(TAG, "getColorGradient\n" + Integer.toHexString((int) argbEvaluator.evaluate(0f, startColor, endColor))
                + "," + Integer.toHexString((int) argbEvaluator.evaluate(1f / 9f, startColor, endColor)) + "\n"
                + Integer.toHexString((int) argbEvaluator.evaluate(2f / 9f, startColor, endColor)) + ","
                + Integer.toHexString((int) argbEvaluator.evaluate(3f / 9f, startColor, endColor)) + "\n"
                + Integer.toHexString((int) argbEvaluator.evaluate(4f / 9f, startColor, endColor)) + ","
                + Integer.toHexString((int) argbEvaluator.evaluate(5f / 9f, startColor, endColor)) + "\n"
                + Integer.toHexString((int) argbEvaluator.evaluate(6f / 9f, startColor, endColor)) + ","
                + Integer.toHexString((int) argbEvaluator.evaluate(7f / 9f, startColor, endColor)) + "\n"
                + Integer.toHexString((int) argbEvaluator.evaluate(8f / 9f, startColor, endColor)) + ","
                + Integer.toHexString((int) argbEvaluator.evaluate(9f / 9f, startColor, endColor)));
    }
}
