/*
 * Application class that keeps its base context in a static field for getInstance and, on
 * creation, calls setIsNeedBeKilled(false) on the backup manager.
 */
package com.miui.miwallpaper.miweatherwallpaper.launcher;

import android.app.Application;
import android.content.Context;

import miui.app.backup.BackupManager;

public class WeatherWallpaperApplication extends Application {

    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BackupManager.getBackupManager(this).setIsNeedBeKilled(false);
    }

    /**
     * Returns null until attachBaseContext has run.
     */
    public static Context getInstance() {
        return sContext;
    }
}
