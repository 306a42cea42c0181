package com.miui.launcher.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MiuiWindowManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

public class MiuiWindowManagerUtils {
    /**
     * Extra window flag that puts the status bar into dark mode.
     */
    public static final int EXTRA_FLAG_STATUS_BAR_DARK_MODE = 0x00000010;
    /**
     * This flag indicates that the status bar should always be in the transparent state.
     */
    public static final int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = 0x00000001;


    /**
     * @see android.os.Build.VERSION_CODES#M
     */
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 8192;


    /**
     * Get the layer of the given type from a certain context
     *
     * @param context Context to get layer from
     * @return Window layer
     */
    public static int getLayer(Context context, int type) {
        return MiuiWindowManager.getLayer(context, type);
    }

    /**
     * Set extra flags for the window. Only the host's framework has extra flags; elsewhere nothing
     * is set.
     */
    public static void setExtraFlag(Window window, int flag, int mask) {
        ReflectUtils.invoke(window.getClass(), window, "setExtraFlags", ReflectUtils.getMethodSignature(void.class, int.class, int.class), flag, mask);
    }

    /**
     * Switches the status bar mode; below API 23 through the extra flags, otherwise through the
     * system UI visibility.
     */
    public static void changeStatusBarMode(Window window, boolean darkMode) {
        // Below M the dark-mode extra flag is set or cleared, and it takes effect by writing the
        // attributes back. Other extra flags are kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = EXTRA_FLAG_STATUS_BAR_DARK_MODE;
            final Integer extraFlags = (Integer) ReflectUtils.getObjectField(winParams, "extraFlags");
            if (extraFlags != null) {
                ReflectUtils.setObjectField(winParams, "extraFlags", darkMode ? extraFlags | bits : extraFlags & ~bits);
            }
            window.setAttributes(winParams);
        } else {
            // From M on, dark mode maps to SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark
            // status bar content. All other visibility bits are preserved.
            int appearance = window.getDecorView().getSystemUiVisibility();
            appearance = darkMode ? appearance | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : appearance & ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(appearance);
        }
    }

    /**
     * @return True if the device has a navigation bar.
     */
    public static boolean hasNavigationBar() {
        // Any failure reaching the window manager service is logged and reported as no navigation
        // bar.
        try {

            return WindowManagerGlobal.getWindowManagerService().hasNavigationBar(Display.DEFAULT_DISPLAY);

        } catch (Exception e) {
            Log.d("Launcher.windowManagerGlobal", "Fail at hasNavigationBar()", e);
        }
        return false;
    }

    /**
     * Returns the initial size of the default display, or null when the service call fails, so
     * callers must check for null.
     */
    public static Point getInitialDisplaySize() {
        try {
            Point point = new Point();
            WindowManagerGlobal.getWindowManagerService().getInitialDisplaySize(Display.DEFAULT_DISPLAY,
                    point);

            return point;
        } catch (Exception e) {
            // size unavailable
        }
        return null;
    }
}
