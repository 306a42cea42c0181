package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

public class WallpaperAuthorityUtils {
    /**
     * The platform setting that records the lock screen's live wallpaper as a flattened component
     * name.
     */
    public static final String LOCK_WALLPAPER_COMPONENT = "lock_wallpaper_component";

    /**
     * Whether the lock screen shows this app's live wallpaper.
     */
    public static boolean isThemeLockLiveWallpaper(Context context) {
        String lock = Settings.System.getString(context.getContentResolver(), LOCK_WALLPAPER_COMPONENT);
        ComponentName component = lock == null ? null : ComponentName.unflattenFromString(lock);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }
}
