/*
 * Wallpaper service that returns a new logging WeatherEngine per onCreateEngine call and leaves
 * all rendering to SuperWallpaperEngine. Its TAG string is the same as the preview service's, so
 * logs from both carry one tag.
 */
package com.miui.miwallpaper.miweatherwallpaper.superwallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

public class WeatherSuperWallpaper extends SuperWallpaper {
    private static final String TAG = "WeatherPreviewSuperWallpaper";


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // A fresh engine per call, since the system may hold several engines of one service.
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
