/*
 * Wallpaper service whose onCreateEngine returns a new WeatherEngine on each call. The engine only
 * logs its creation and destruction and leaves all drawing and lifecycle work to
 * SuperWallpaperEngine.
 */
package com.miui.miwallpaper.miweatherwallpaper.superwallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

public class WeatherPreviewSuperWallpaper extends SuperWallpaper {
    private static final String TAG = "WeatherPreviewSuperWallpaper";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // A fresh engine per call, since the system may hold more than one engine of a wallpaper
        // service at once.
        return new WeatherEngine();
    }

    class WeatherEngine extends SuperWallpaperEngine {

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            Logger.d(TAG, "Create");
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            Logger.d(TAG, "Destroy");
            super.onDestroy();
        }
    }

}
