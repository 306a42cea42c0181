/*
 * Checks that the weather layer picks the expected scene class for a family and a timeline, draws
 * nothing until it is loaded and entered, and survives clear, pause and replacement. Each scene
 * test calls FreshProcess.start, makes a WallpaperHost whose pass advances time, draws onto a
 * bitmap and counts the non-transparent pixels. The config pins a 360 by 800 dp screen at xxhdpi,
 * three pixels per dp, which is 1080 by 2400 pixels, and it swaps in ShadowGraphicsCamera for the
 * platform camera. The order is set, then showWithTime, then admission and touch once loading time
 * has passed.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.miui.miwallpaper.miweatherwallpaper.FreshProcess;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowGraphicsCamera;
import com.miui.miwallpaper.miweatherwallpaper.start.WallpaperHost;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticCloudyDuskSunshine;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticCloudySunshine;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticNightSunny;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail.MajesticSunny;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The sunny and cloudy sunshine scenes, which the weather layer starts by their keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = ShadowGraphicsCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MajesticWeatherDrawableTest {
    /**
     * Family codes from the scene-family table: 0 sunny, 1 cloudy, 2 overcast, 3 fog.
     */
    private static final int SUNNY = 0;
    private static final int CLOUDY = 1;
    private static final int OVERCAST = 2;
    private static final int FOG = 3;

    private static int drawnPixels(MajesticWeatherDrawable weather) {
        // 1080 by 2400 matches the configured screen in pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        weather.draw(canvas);
        // A save count of 1 after draw means the scene restored every canvas save it made.
        assertEquals(1, canvas.getSaveCount());
        int drawn = 0;
        // Samples every fourth pixel in each direction, 270 by 600 points, and any non-zero count
        // means the scene drew.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    drawn++;
                }
            }
        }
        return drawn;
    }

    private static void assertSceneDrawsOncePrepared(int family, int timeline, Class<?> scene) {
        FreshProcess.start();
        WallpaperHost host = new WallpaperHost();
        MajesticWeatherDrawable weather = new MajesticWeatherDrawable(null);
        weather.set(family, timeline);
        // The class returned by get must equal the expected class exactly; a subclass would fail.
        assertEquals(scene, weather.get().getClass());
        weather.showWithTime(0);
        // Shown but not yet loaded or entered, so not one sampled pixel is drawn.
        assertEquals(0, drawnPixels(weather));
        assertDrawsOnceEntered(host, weather);
    }

    /** Once loaded, the scene enters with the admission and touch, and draws. */
    private static void assertDrawsOnceEntered(WallpaperHost host, MajesticWeatherDrawable weather) {
        // 500 ms for loading, then admission and touch, then 1500 ms more for the entrance before
        // the pixels are counted.
        host.pass(500);
        weather.admission();
        weather.touch(true);
        host.pass(1500);
        assertTrue(drawnPixels(weather) > 0);
    }

    @Test
    public void sunnyDayAndMorning() {
        assertSceneDrawsOncePrepared(SUNNY, ToolUtils.MAJESTIC_TIME_DAY, MajesticSunny.class);
        // Morning is expected to give the same sunny scene as day.
        assertSceneDrawsOncePrepared(SUNNY, ToolUtils.MAJESTIC_TIME_MORNING, MajesticSunny.class);
    }

    @Test
    public void cloudyDayBeams() {
        assertSceneDrawsOncePrepared(CLOUDY, ToolUtils.MAJESTIC_TIME_DAY, MajesticCloudySunshine.class);
    }

    /** Overcast and fog by day have the scene without resources. */
    @Test
    public void setAfterClearStartsTheSceneAgain() {
        MajesticWeatherDrawable weather = new MajesticWeatherDrawable(null);
        weather.set(OVERCAST, ToolUtils.MAJESTIC_TIME_DAY);
        // Setting the same family and timeline again after clear must give a scene rather than
        // null, and the same holds when switching to fog after a second clear.
        weather.clear();
        weather.set(OVERCAST, ToolUtils.MAJESTIC_TIME_DAY);
        assertNotNull(weather.get());
        weather.clear();
        weather.set(FOG, ToolUtils.MAJESTIC_TIME_DAY);
        assertNotNull(weather.get());
    }

    @Test
    public void aSceneStoppedWhileLoadingLoadsAgain() {
        // Loads run at once, their callbacks when the main looper comes to them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FreshProcess.start();
        WallpaperHost host = new WallpaperHost();
        MajesticWeatherDrawable weather = new MajesticWeatherDrawable(null);
        weather.set(SUNNY, ToolUtils.MAJESTIC_TIME_DAY);
        // pause_recycled right after set stops the scene while its load result is still queued,
        // and the test expects resume_recycled to load it again, because the scene must later
        // draw.
        weather.pause_recycled();
        weather.resume_recycled();
        weather.showWithTime(0);
        assertDrawsOnceEntered(host, weather);
    }

    /** A clear night clears itself when it has left, and again when it is replaced or the layer cleared. */
    @Test
    public void aClearNightThatLeftIsClearedAgain() {
        FreshProcess.start();
        WallpaperHost host = new WallpaperHost();
        MajesticWeatherDrawable weather = new MajesticWeatherDrawable(null);
        weather.set(SUNNY, ToolUtils.MAJESTIC_TIME_NIGHT);
        assertEquals(MajesticNightSunny.class, weather.get().getClass());
        // The night scene gets 500 ms, is replaced by overcast and admitted, is replaced by fog
        // after 1000 ms more, and then the layer is cleared; the test passes if none of these
        // steps throws.
        host.pass(500);
        weather.set(OVERCAST, ToolUtils.MAJESTIC_TIME_NIGHT);
        weather.admission();
        host.pass(1000);
        weather.set(FOG, ToolUtils.MAJESTIC_TIME_NIGHT);
        weather.clear();
    }

    @Test
    public void duskBeams() {
        // At dusk, both sunny and cloudy are expected to use the cloudy dusk sunshine scene.
        assertSceneDrawsOncePrepared(SUNNY, ToolUtils.MAJESTIC_TIME_DUSK, MajesticCloudyDuskSunshine.class);
        assertSceneDrawsOncePrepared(CLOUDY, ToolUtils.MAJESTIC_TIME_DUSK, MajesticCloudyDuskSunshine.class);
    }
}
