package com.miui.miwallpaper.miweatherwallpaper.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * Null for a null drawable, such as the icon of an app that is not installed.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return drawable == null ? null : PictureDecoder.getBitmapFromDrawable(drawable);
    }
}
