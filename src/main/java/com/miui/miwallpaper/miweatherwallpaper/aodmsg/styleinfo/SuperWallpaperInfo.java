/*
 * Style named super_wallpaper whose createAodClock builds a SuperWallpaperClock. The preview flag
 * goes to StyleInfo, which then turns battery, notification and lunar off.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.styleinfo;

import android.content.Context;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock.IAodClock;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock.SuperWallpaperClock;

public class SuperWallpaperInfo extends StyleInfo {

    public SuperWallpaperInfo(boolean isPreview) {
        super("super_wallpaper", isPreview);
    }

    @Override
    public IAodClock createAodClock(Context context) {
        return new SuperWallpaperClock(context);
    }
}
