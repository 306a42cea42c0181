package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.Context;
import android.graphics.Point;

public class CommonUtils {

    /**
     * The screen size UiUtils keeps: the wallpaper surface's once it has one, else the display's.
     */
    public static Point getScreenSize(Context context) {
        return new Point(UiUtils.getScreenWidth(), UiUtils.getScreenHeight());
    }
}
