/*
 * Static display and UI helpers: density conversions, text width, resource-array reading,
 * night-mode and layout-direction checks, and lookups of a system property and a settings flag.
 * Screen width and height are cached in static fields. They are filled from the application's
 * default display the first time either getter sees a value of zero or less, or they are set
 * directly through the setters. getBitmapReadScale builds on the cached width.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ArrayRes;

import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;

import java.lang.reflect.Method;

import miui.app.Activity;
import miui.os.SystemProperties;
import miui.util.AppConstants;

public class UiUtils {

    private static final int MIN_APP_TRANSITION_ROUND_CORNER_RADIUS = 50;
    private static final int DEFAULT_APP_TRANSITION_ROUND_CORNER_RADIUS = 0;

    private static final String TAG = "WeatherWallpaper:UiUtils";
    public static final int SCREEN_WIDTH_1080 = 1080;
    public static final int SCREEN_WIDTH_720 = 720;
    /**
     * Multiplier applied in getBitmapReadScale.
     */
    public static final int SAMPLE = 2;
    /**
     * Zero until generated or set; any value of zero or less makes the getter re-query the
     * display.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static int SCREEN_REFRESH_RATE = 60;

    public static final int INVALID_COLOR = -1;

    @SuppressLint("WrongConstant")
    public static boolean isNotchDevice() {
        // The property defaults to 0 when unset, so only a value of exactly 1 means a notch.
        int notchProperty = SystemProperties.getInt("ro.miui.notch", 0);
        Logger.d(TAG, "isNotchDevice(): notchProperty=" + notchProperty);
        return notchProperty == 1;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean equalFloats(float value1, float value2) {
        // The tolerance is Float.MIN_NORMAL, so ordinary values must match almost exactly; a NaN
        // difference also returns true.
        return !(Math.abs(value1 - value2) > Float.MIN_NORMAL);
    }

    public static boolean isLayoutRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isFullSurfaceMode(Context context) {
        boolean fullScreenMode;
        try {
            // The settings class is reached through reflection. Any failure, such as a missing
            // class or method or a null result unboxed to boolean, is caught and yields false.
            Class<?> clazz = Class.forName("android.provider.MiuiSettings$Global");
            Method method = clazz.getMethod("getBoolean", new Class[]{ContentResolver.class, String.class});
            method.setAccessible(true);
            fullScreenMode = (boolean) method.invoke(null, new Object[]{context.getContentResolver(), "force_fsg_nav_bar"});
            Logger.d(TAG, "forceFsgNavBar=" + fullScreenMode);
        } catch (Exception e) {
            fullScreenMode = false;
            Logger.e(TAG, "isFullScreenMode error", e);
        }
        return fullScreenMode;
    }

    public static int getScreenHeight() {
        if (sScreenHeight <= 0) {
            generateScreenPix();
        }
        return sScreenHeight;
    }

    /**
     * Overrides the cached value; passing zero or less makes the next getScreenHeight query the
     * display again.
     */
    public static void setScreenHeight(int sScreenHeight) {
        UiUtils.sScreenHeight = sScreenHeight;
    }

    public static int getScreenWidth() {
        if (sScreenWidth <= 0) {
            generateScreenPix();
        }
        return sScreenWidth;
    }

    public static void setScreenWidth(int sScreenWidth) {
        UiUtils.sScreenWidth = sScreenWidth;
    }

    private static void generateScreenPix() {
        WindowManager windowManager = (WindowManager) WeatherWallpaperApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final Point point = new Point();
        // getRealSize gives the full display size without subtracting system decorations.
        display.getRealSize(point);
        sScreenWidth = point.x;
        sScreenHeight = point.y;
        Logger.d(TAG, "sScreenWidth = " + sScreenWidth + " sScreenHeight = " + sScreenHeight);
    }

    public static float getBitmapReadScale() {
        // Example: width 1440 gives 1440/1080 × 2 ≈ 2.67, and width 720 gives ≈ 1.33. A width of
        // zero or less falls through to the plain 2.
        float scale = UiUtils.getScreenWidth() * 1.0f / UiUtils.SCREEN_WIDTH_1080;
        if (scale > 0) {
            return scale * UiUtils.SAMPLE;
        }
        return UiUtils.SAMPLE;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkModeSupported() {
        return AppConstants.getSdkLevel(AppConstants.getCurrentApplication(), "com.miui.core") >= 16;
    }

    /**
     * Not cached, and it uses the given context rather than the application. Returns 0 when the
     * context or the window service is null.
     */
    public static int getScreenRealHeight(Context context) {
        if (null == context) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm == null) {
            return 0;
        }
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    public static int getTextWidth(Paint paint, String text) {
        int cw = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // Each character width is rounded up before summing, so widths 5.2 and 5.2 give 12
                // rather than 10.4.
                cw += (int) Math.ceil(widths[j]);
            }
        }
        return cw;
    }

    public static int[] getData(Resources resources, @ArrayRes int resource) {
        TypedArray ta = resources.obtainTypedArray(resource);
        int[] data = new int[ta.length()];
        for (int i = 0; i < data.length; i++) {
            // Stores each entry's resource ID, or 0 where an entry is not a reference.
            data[i] = ta.getResourceId(i, 0);
        }
        // The TypedArray must not be read after recycle, so every value is copied out first.
        ta.recycle();
        return data;
    }

    public static String[] getStringData(Resources resources, @ArrayRes int resource) {
        return resources.getStringArray(resource);
    }
}
