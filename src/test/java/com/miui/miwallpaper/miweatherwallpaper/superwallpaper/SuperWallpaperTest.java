/*
 * Binds the weather live wallpaper and its preview through WallpaperHost and drives them with
 * surfaces, visibility, commands, offsets and ambient mode, checking rendered frames and internal
 * state. Every test runs in UTC at noon of the fixed day after FreshProcess resets statics, so
 * rows whose sun rises at 06:00 and sets at 18:00 render as day. Pixels are compared by colour at
 * fixed points rather than against stored images. Private fields such as the wallpaper view and
 * its cloud are read by reflection.
 */
package com.miui.miwallpaper.miweatherwallpaper.superwallpaper;

import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.HOUR;
import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.MIDNIGHT;
import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;

import com.miui.miwallpaper.miweatherwallpaper.FreshProcess;
import com.miui.miwallpaper.miweatherwallpaper.launcher.ActivityDialog;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowGraphicsCamera;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowWallpaperEngine;
import com.miui.miwallpaper.miweatherwallpaper.start.WallpaperHost;
import com.miui.miwallpaper.miweatherwallpaper.util.SharedPreferencesUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.weather2.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import miuix.animation.base.AnimConfig;

/**
 * The live wallpaper and its preview, bound and driven as the system does. ToolUtils is
 * instrumented so that the time of day is the test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {ShadowWallpaperEngine.class, ShadowGraphicsCamera.class},
        instrumentedPackages = "com.miui.miwallpaper.miweatherwallpaper.util")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperHost host;
    // Restored after each test because TimeZone.setDefault is JVM-wide.
    private TimeZone defaultZone;

    @Before
    public void setUp() {
        defaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Noon on the fixed day: midnight plus 12 hours.
        SystemClock.setCurrentTimeMillis(MIDNIGHT + 12 * HOUR);
        FreshProcess.start();
        host = new WallpaperHost();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    // Binds the live, non-preview wallpaper, gives it a full 1080 by 2400 surface, shows it, and
    // lets the host pass 1500 before frames are read.
    private SuperWallpaper showLiveWallpaper() throws Exception {
        SuperWallpaper wallpaper = host.bind(WeatherSuperWallpaper.class, false);
        host.surface(1080, 2400);
        host.visible(true);
        host.pass(1500);
        return wallpaper;
    }

    /** Below the clouds, where only the sky's gradient is drawn. */
    private int sky() {
        // x 540 is the horizontal centre of the 1080-wide frame, and y 2300 lies 100 pixels above
        // its bottom.
        return host.frame().getPixel(540, 2300);
    }

    private int state(SuperWallpaper wallpaper) {
        // The view is private to the wallpaper, so it is read by reflection; renaming that field
        // breaks these tests.
        return ((WallpaperView) ReflectionHelpers.getField(wallpaper, "mWallpaperView")).getState();
    }

    @Test
    public void drawsTheWeatherOfTheDataAndFollowsItsUpdates() throws Exception {
        WeatherProvider weatherApp = host.installWeatherApp(
                today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        showLiveWallpaper();
        int cloudyDay = sky();

        // Updating the provider row reaches the wallpaper, and after the host passes, the sky
        // colour must differ from the cloudy one.
        weatherApp.update(WallpaperHost.WEATHER_URI, today("Light rain", 11, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "3℃"), null, null);
        host.pass(1500);
        int rainyDay = sky();
        assertNotEquals(cloudyDay, rainyDay);

        // The sun of the data rises in the evening: at noon it is night.
        weatherApp.update(WallpaperHost.WEATHER_URI, today("Cloudy", 1, MIDNIGHT + 20 * HOUR, MIDNIGHT + 21 * HOUR, "4℃"), null, null);
        host.pass(1500);
        int cloudyNight = sky();
        // The night sky must differ from both the cloudy day and the rainy day.
        assertNotEquals(cloudyDay, cloudyNight);
        assertNotEquals(rainyDay, cloudyNight);
    }

    @Test
    public void withoutWeatherDataTheDialogShowsOnce() throws Exception {
        // With no rows, the wallpaper must start ActivityDialog to ask for weather data.
        WeatherProvider weatherApp = host.installWeatherApp();
        showLiveWallpaper();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityDialog.class.getName(), dialog.getComponent().getClassName());

        // Sunrise and sunset of 0 only fill the row. What matters is that data now exists, so no
        // further dialog starts.
        weatherApp.update(WallpaperHost.WEATHER_URI, today("Cloudy", 1, 0, 0, "4℃"), null, null);
        host.pass(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The flag outlives the process.
        FreshProcess.start();
        // FreshProcess clears the in-memory flag, yet the stored flag stays true, so a rebound
        // wallpaper does not start the dialog again.
        assertTrue(SharedPreferencesUtils.getDialogShowed(app));
        new WallpaperHost().bind(WeatherSuperWallpaper.class, false);
        host.visible(true);
        host.pass(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void commandsMoveTheWallpaperBetweenDeskLockAndAod() throws Exception {
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        SuperWallpaper wallpaper = showLiveWallpaper();
        // The desk, lock and AOD commands map to the user-present, screen-on and screen-off
        // states.
        assertEquals(WallpaperView.STATE_USER_PRESENT, state(wallpaper));
        int desk = sky();

        host.command(SuperWallpaper.ACTION_LOCK, 0, 0, null);
        host.pass(500);
        assertEquals(WallpaperView.STATE_SCREEN_ON, state(wallpaper));

        host.command(SuperWallpaper.ACTION_AOD, 0, 0, null);
        host.pass(1500);
        assertEquals(WallpaperView.STATE_SCREEN_OFF, state(wallpaper));
        // The sky is gone; the AOD message view shows its clock in white.
        Bitmap aod = host.frame();
        // The sky sample point is black in screen-off, and more than 1000 sampled white pixels
        // show the clock.
        assertEquals(Color.BLACK, aod.getPixel(540, 2300));
        assertTrue(countWhite(aod) > 1000);

        host.command(SuperWallpaper.ACTION_DESK, 0, 0, null);
        host.pass(1500);
        assertEquals(WallpaperView.STATE_USER_PRESENT, state(wallpaper));
        // Back on the desk, the sky returns to the exact colour sampled before.
        assertEquals(desk, sky());
    }

    /** The clouds' height: 5% of the screen on the home screen, 10% on the lock screen. */
    private float cloudY(SuperWallpaper wallpaper) {
        // Both the view and its cloud are private fields, read by reflection.
        Object view = ReflectionHelpers.getField(wallpaper, "mWallpaperView");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mMajesticCloud"), "y");
    }

    @Test
    public void cloudsFollowTheLastOfTwoQuickTransitionsFromAod() throws Exception {
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        SuperWallpaper wallpaper = showLiveWallpaper();
        // The screen comes on, and the user unlocks at once.
        host.command(SuperWallpaper.ACTION_AOD, 0, 0, null);
        host.pass(1500);
        host.command(SuperWallpaper.ACTION_LOCK, 0, 0, null);
        host.pass(100);
        host.command(SuperWallpaper.ACTION_DESK, 0, 0, null);
        host.pass(1500);
        // Ends on the desk: 5% of 2400 is 120, within 5 pixels, even though the lock transition
        // had only 100 to run before the desk command.
        assertEquals(120f, cloudY(wallpaper), 5f);

        // The user unlocks from the AOD, and locks again at once.
        host.command(SuperWallpaper.ACTION_AOD, 0, 0, null);
        host.pass(1500);
        host.command(SuperWallpaper.ACTION_DESK, 0, 0, null);
        host.pass(100);
        host.command(SuperWallpaper.ACTION_LOCK, 0, 0, null);
        host.pass(1500);
        // Ends on the lock screen: 10% of 2400 is 240, so the earlier desk transition must not
        // win.
        assertEquals(240f, cloudY(wallpaper), 5f);
    }

    @Test
    public void scrollingTheHomeScreenKeepsOneMoveListener() throws Exception {
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        SuperWallpaper wallpaper = showLiveWallpaper();
        for (int page = 0; page < 5; page++) {
            // The offsets are 0, 0.25, 0.5, 0.75 and 1.0, one for each of five pages.
            host.offsets(page * 0.25f);
            host.pass(100);
        }
        Object view = ReflectionHelpers.getField(wallpaper, "mWallpaperView");
        Object anim = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mMajesticCloud"), "admissionAnim");
        AnimConfig moveConfig = ReflectionHelpers.getField(anim, "move_x_config");
        // Repeated offset changes must leave exactly one listener on the move config rather than
        // adding one per scroll.
        assertEquals(1, moveConfig.getListeners().size());
    }

    private static int countWhite(Bitmap frame) {
        int white = 0;
        // Samples every second pixel in both directions, so the count is about a quarter of all
        // white pixels, and the 1000 threshold applies to samples.
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                if (frame.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        return white;
    }

    @Test
    public void previewChangesTheWeatherOnEachScreenOff() throws Exception {
        // The preview wallpaper is bound with the flag set to true and without any weather app
        // installed.
        host.bind(WeatherPreviewSuperWallpaper.class, true);
        host.surface(1080, 2400);
        host.visible(true);
        host.command(SuperWallpaper.ACTION_AOD, 0, 0, null);
        host.pass(1500);
        Bitmap first = host.frame();
        host.command(SuperWallpaper.ACTION_DESK, 0, 0, null);
        host.pass(1500);
        host.command(SuperWallpaper.ACTION_AOD, 0, 0, null);
        host.pass(1500);
        // The frames are compared only in the band from y 700 to 950 across the full width.
        Bitmap second = host.frame();
        // The AOD scene's art stands above the clock.
        assertFalse(Bitmap.createBitmap(first, 0, 700, 1080, 250).sameAs(Bitmap.createBitmap(second, 0, 700, 1080, 250)));
    }

    @Test
    public void ambientModeWithAodOnSendsTheAodPosition() throws Exception {
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        showLiveWallpaper();
        host.ambient(true);
        host.pass(200);
        // Ambient mode alone sends no position while the two secure settings are unset.
        assertTrue(positions().isEmpty());

        // Both the always-on setting and the super-wallpaper AOD setting are set to 1 before
        // ambient mode is entered again.
        Settings.Secure.putInt(app.getContentResolver(), "doze_always_on", 1);
        Settings.Secure.putInt(app.getContentResolver(), "aod_using_super_wallpaper", 1);
        host.ambient(true);
        host.pass(200);
        // The next of the three positions, at the centre of a 2400 high screen.
        assertEquals(java.util.List.of(1200), positions());
    }

    // Collects the aod_position extra of each broadcast with this action, in send order, with -1
    // when the extra is missing.
    private java.util.List<Integer> positions() {
        java.util.List<Integer> positions = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The action string is matched exactly as spelled.
            if ("com.miui.miwallpaper.aod_init_positon".equals(intent.getAction())) {
                positions.add(intent.getIntExtra("aod_position", -1));
            }
        }
        return positions;
    }

    @Test
    public void aSecondSurfaceChangeStillShowsTheScene() throws Exception {
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        showLiveWallpaper();
        int sky = sky();
        // A second surface change at the same size; the scene must still be drawn once the host
        // passes.
        host.surface(1080, 2400);
        host.pass(100);
        host.visible(true);
        // Once the first view's last frames are drawn, only the new view draws.
        host.pass(5000);
        host.offsets(0.25f);
        host.pass(500);
        // The sky after scrolling must equal the sky sampled before the second surface change.
        assertEquals(sky, sky());
    }
}
