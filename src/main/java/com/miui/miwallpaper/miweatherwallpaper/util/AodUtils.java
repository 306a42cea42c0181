/*
 * Helpers for the always-on display: reading two secure settings, building the full-screen AOD
 * view with its window parameters, and computing the vertical positions the AOD content moves
 * through. Positions are the indices 0, 1 and 2. getNextUnityAodYPos advances the index, and
 * getNextAodYPos turns it into a pixel Y on the current screen.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODView;

public class AodUtils {
    private static final String TAG = "AodUtils";
    /**
     * The secure-settings key for the AOD switch depends on the platform version: Android P and
     * later use doze_always_on.
     */
    public static final String AOD_MODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? "doze_always_on" : "aod_mode";
    public static final String AOD_USING_SUPER_WALLPAPER = "aod_using_super_wallpaper";

    private AodUtils() {
    }

    /**
     * True only when the setting is exactly 1; an unset value reads as 0.
     */
    public static boolean isAodOpened(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), AOD_MODE, 0) == 1;
    }

    public static boolean isAodUsingSuperWallpaperStyle(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), AOD_USING_SUPER_WALLPAPER, 0) == 1;
    }

    /**
     * Returns the inflated view with its layout params attached but does not add it to a window;
     * the caller must hand it to a WindowManager. Inflating with a null root gives the view no
     * params, which is why they are built here.
     */
    public static AODView SecurityIdentityAODView(Context context) {
        AODView rootview = (AODView) LayoutInflater.from(context).inflate(R.layout.layout_aod_view, null);
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 2026, 8455424, PixelFormat.TRANSPARENT);
        // Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the window take focus, and
        // NOT_TOUCH_MODAL passes touches outside it to the windows behind.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        attributes.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // Together with the transparent pixel format, this shows the wallpaper behind the AOD
        // view.
        attributes.flags |= WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
        com.miui.aod.utils.CommonUtils.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        attributes.setTitle("AOD");

        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Up to Android Q the status bar is hidden with the deprecated FULLSCREEN flag. Later
        // versions use the insets controller and skip the step when it is null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            //noinspection deprecation
            flag |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        } else {
            WindowInsetsController insetsController = rootview.getWindowInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        }

        rootview.setSystemUiVisibility(flag);
        attributes.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        rootview.setLayoutParams(attributes);
        return rootview;
    }

    // Cycles through the three AOD positions.
    public static int getNextUnityAodYPos(int aodYpos) {
        // 2 wraps back to 0.
        return (aodYpos + 1) % 3;
    }

    /**
     * Maps position 0, 1 or 2 to a pixel Y: the screen's vertical center moved up, left as is, or
     * moved down by 11 % of the screen height. Example with a 2400 px screen: center 1200, shift
     * 264, giving 936, 1200 and 1464. Any other index returns the center.
     */
    public static int getNextAodYPos(Context context, int aodYPos) {
        int screenHeight = CommonUtils.getScreenSize(context).y;
        int pos = screenHeight / 2;
        int aodHeight = (int) (screenHeight * 0.11);
        switch (aodYPos) {
            case 0:
                pos -= aodHeight;
                break;
            case 1:
                break;
            case 2:
                pos += aodHeight;
                break;
        }
        return pos;
    }

    /**
     * Same value as position 1 of getNextAodYPos.
     */
    public static int getCenterYPos(Context context) {
        int screenHeight = CommonUtils.getScreenSize(context).y;
        return screenHeight / 2;
    }
}
