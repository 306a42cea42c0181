/*
 * Tests the content provider through which other apps ask the running wallpaper for preview
 * bitmaps, and the weather data connection's Looper handling. Previews need a bound, visible
 * wallpaper with a surface and weather data, and callers are admitted by package. A connection
 * built on a bare thread must still deliver its cursor once that thread loops.
 */
package com.miui.miwallpaper.miweatherwallpaper.interact;

import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.HOUR;
import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.MIDNIGHT;
import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.miui.miwallpaper.miweatherwallpaper.FreshProcess;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowGraphicsCamera;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowWallpaperEngine;
import com.miui.miwallpaper.miweatherwallpaper.start.WallpaperHost;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.WeatherSuperWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The previews that the theme and AOD apps ask the running wallpaper for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {ShadowWallpaperEngine.class, ShadowGraphicsCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperProviderTest {

    @Test
    public void previewsOfTheRunningWeatherForPermittedCallers() throws Exception {
        FreshProcess.start();
        WallpaperHost host = new WallpaperHost();
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        host.bind(WeatherSuperWallpaper.class, false);
        // The surface is 1080 by 2400. Every preview below is half that in each dimension: 540 by
        // 1200.
        host.surface(1080, 2400);
        host.visible(true);
        host.pass(500);

        String theme = WallpaperHost.THEME_PACKAGE;
        Bitmap aod = WallpaperHost.callProvider(theme, WallpaperProvider.KEY_PREVIEW_METHOD, WallpaperProvider.PREVIEW_TYPE_AOD);
        Bitmap lock = WallpaperHost.callProvider(theme, WallpaperProvider.KEY_PREVIEW_METHOD, WallpaperProvider.PREVIEW_TYPE_LOCK);
        Bitmap desk = WallpaperHost.callProvider(theme, WallpaperProvider.KEY_PREVIEW_METHOD, WallpaperProvider.PREVIEW_TYPE_DESKTOP);
        for (Bitmap preview : new Bitmap[]{aod, lock, desk}) {
            assertEquals(540, preview.getWidth());
            assertEquals(1200, preview.getHeight());
        }
        // Lock differs from desktop and AOD differs from lock, so each preview type must render
        // its own image.
        assertFalse(lock.sameAs(desk));
        assertFalse(aod.sameAs(lock));

        Bitmap thumbnail = WallpaperHost.callProvider(theme, WallpaperProvider.KEY_AOD_THUMBNAIL, null);
        // The AOD thumbnail has its own size, unrelated to the half-surface previews.
        assertEquals(989, thumbnail.getWidth());
        assertEquals(1598, thumbnail.getHeight());
    }

    /** A connection made on a thread without a Looper gives it one, and answers once it loops. */
    @Test
    public void weatherConnectionOnAThreadWithoutALooper() throws Exception {
        FreshProcess.start();
        new WallpaperHost().installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        // The single-slot array lets the lambda hand back either the row count or an exception
        // raised on the worker thread.
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                WeatherDataConnection connection = new WeatherDataConnection(RuntimeEnvironment.getApplication(), cursor -> {
                    result[0] = cursor.getCount();
                    cursor.close();
                    // Quitting ends Looper.loop below, so the thread finishes before join's
                    // timeout.
                    Looper.myLooper().quit();
                });
                // No Looper exists on this thread yet. The callback dereferences Looper.myLooper,
                // so the connection must have prepared one.
                connection.queryFirstCityWeather(true);
                Looper.loop();
            } catch (RuntimeException e) {
                result[0] = e;
            }
        });
        thread.start();
        // If the callback never runs, the slot stays null and the assertion fails. An exception
        // lands in the slot in place of the count 1.
        thread.join(10_000);
        assertEquals(1, result[0]);
    }

    @Test
    public void nothingForOtherCallersOrWithoutABundle() {
        // A caller package other than the theme package gets null.
        assertNull(WallpaperHost.callProvider("com.example.other", WallpaperProvider.KEY_PREVIEW_METHOD, WallpaperProvider.PREVIEW_TYPE_LOCK));

        WallpaperProvider provider = Robolectric.setupContentProvider(WallpaperProvider.class, WallpaperProvider.AUTHORITIES);
        shadowOf(provider).setCallingPackage(WallpaperHost.THEME_PACKAGE);
        // An admitted caller still gets null when the extras bundle is missing.
        assertNull(provider.call(WallpaperProvider.KEY_PREVIEW_METHOD, null, null));
        Bundle unknown = new Bundle();
        // An unknown method returns the very bundle passed in, checked by identity.
        assertSame(unknown, provider.call("unknown", null, unknown));
    }
}
