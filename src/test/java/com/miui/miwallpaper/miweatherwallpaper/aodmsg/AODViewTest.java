/*
 * Inflates the always-on-display message view against a bound live wallpaper and checks what it
 * shows: clock and date text that follow the locale and the 12/24-hour setting, the weather line
 * from the installed weather row, the lunar date, and battery text and icon driven by broadcasts.
 * Each test starts from FreshProcess and a WallpaperHost with one cloudy day installed. The
 * default locale is saved before and restored after each test because one test switches it to
 * Chinese.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg;

import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.HOUR;
import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.MIDNIGHT;
import static com.miui.miwallpaper.miweatherwallpaper.FreshProcess.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.miwallpaper.miweatherwallpaper.FreshProcess;
import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery.BatteryController;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery.BatteryMeterIconView;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowGraphicsCamera;
import com.miui.miwallpaper.miweatherwallpaper.start.ShadowWallpaperEngine;
import com.miui.miwallpaper.miweatherwallpaper.start.WallpaperHost;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.WeatherSuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.util.AodUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The AOD message view as the live wallpaper inflates it: clock, date, weather, lunar, battery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {ShadowWallpaperEngine.class, ShadowGraphicsCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AODViewTest {
    // Delivers battery and other broadcasts to the bound wallpaper. The battery tests keep using
    // it after inflating views.
    private WallpaperHost host;
    private SuperWallpaper wallpaper;
    // Restored in tearDown because Locale.setDefault is JVM-wide and later tests would otherwise
    // inherit the Chinese locale.
    private Locale defaultLocale;

    @Before
    public void setUp() throws Exception {
        defaultLocale = Locale.getDefault();
        FreshProcess.start();
        host = new WallpaperHost();
        // Sunrise is 06:00 and sunset 18:00 of the fixed day. The description and temperature form
        // the weather line asserted as "Cloudy 4℃".
        host.installWeatherApp(today("Cloudy", 1, MIDNIGHT + 6 * HOUR, MIDNIGHT + 18 * HOUR, "4℃"));
        wallpaper = host.bind(WeatherSuperWallpaper.class, false);
        // Lets the host process pending work after binding and before any view is inflated.
        host.pass(100);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    // Builds a view the way it is used: it is handed the wallpaper's notification icons before
    // handleUpdateView fills in its text fields.
    private AODView inflate() {
        AODView view = AodUtils.SecurityIdentityAODView(wallpaper);
        view.setNotificationArray(wallpaper.getNotificationIcons());
        view.handleUpdateView();
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    /** The time now as the clock shows it, within the minute around the call. */
    private static void assertClock(String pattern, String shown) {
        long now = System.currentTimeMillis();
        // Formats both the previous minute and the current one, so a minute boundary crossed
        // between the view's update and this check does not fail the test. For example, a clock
        // showing 9:59 still passes when now reads 10:00.
        String before = new SimpleDateFormat(pattern, Locale.US).format(new Date(now - 60_000));
        String after = new SimpleDateFormat(pattern, Locale.US).format(new Date(now));
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    @Test
    public void showsTimeDateAndTheWallpapersWeather() {
        AODView view = inflate();
        assertClock("h:mm", text(view, R.id.time));
        assertClock("EEEE, MMMM d", text(view, R.id.date));
        assertEquals(View.VISIBLE, visibility(view, R.id.weather));
        assertEquals("Cloudy 4℃", text(view, R.id.weather));

        // Switching the system setting to 24 makes a newly inflated view show H:mm even though the
        // locale stays US.
        Settings.System.putString(wallpaper.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertClock("H:mm", text(inflate(), R.id.time));
    }

    @Test
    public void aNewViewCarriesItsWindowParamsAndUpdatesBeforeAnyIconList() {
        // Uses the view as created, before inflate adds icons, so both the construction-time
        // layout params and an update without a notification array are covered.
        AODView view = AodUtils.SecurityIdentityAODView(wallpaper);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(2026, params.type);
        assertEquals(1, params.layoutInDisplayCutoutMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, params.screenOrientation);

        view.handleUpdateView();
        // With no icon list set, the first icon slot is invisible rather than gone, so it still
        // takes its layout space.
        assertEquals(View.INVISIBLE, visibility(view, R.id.first));
    }

    @Test
    public void lunarDateOnlyInChineseWithOneClock() {
        AODView view = inflate();
        view.switchLunar(true);
        // Under the non-Chinese default locale the lunar line stays gone even when switched on.
        assertEquals(View.GONE, visibility(view, R.id.date_lunar));

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        view = inflate();
        // A Chinese locale gives a month, day and weekday date such as 3月5日 星期一.
        assertTrue(text(view, R.id.date), text(view, R.id.date).matches("\\d{1,2}月\\d{1,2}日 星期[一二三四五六日]"));
        view.switchLunar(true);
        assertEquals(View.VISIBLE, visibility(view, R.id.date_lunar));
        // The lunar text is a month name, optionally led by the leap marker, followed by a day
        // from 初一 to 三十.
        assertTrue(text(view, R.id.date_lunar), text(view, R.id.date_lunar).matches("闰?[正二三四五六七八九十冬腊]月(初[一二三四五六七八九十]|十[一二三四五六七八九]|廿[一二三四五六七八九]|[二三]十)"));

        // Turning on the automatic dual clock with a resident time zone makes switchLunar hide the
        // lunar line again, even in Chinese.
        Settings.System.putInt(wallpaper.getContentResolver(), AODSettings.AUTO_DUAL_CLOCK, 1);
        Settings.System.putString(wallpaper.getContentResolver(), AODSettings.RESIDENT_TIMEZONE, "America/New_York");
        view.switchLunar(true);
        assertEquals(View.GONE, visibility(view, R.id.date_lunar));
    }

    @Test
    public void batteryBroadcastsReachTheBatteryTextAndIcon() {
        AODView view = inflate();
        // Charging on AC at 57% makes the digital text, the content description and green pixels
        // in the icon all follow once the host passes.
        host.battery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        host.pass(0);
        assertEquals("57%", text(view, R.id.aod_battery_digital));
        View icon = view.findViewById(R.id.aod_battery_icon);
        assertEquals("Battery 57 percent, charging.", icon.getContentDescription().toString());
        assertTrue(countPixels(icon, Color.GREEN) > 0);

        // When unplugged and discharging, the description drops its charging clause and no green
        // pixel remains.
        host.battery(56, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        host.pass(0);
        assertEquals("56%", text(view, R.id.aod_battery_digital));
        assertEquals("Battery 56 percent.", icon.getContentDescription().toString());
        assertEquals(0, countPixels(icon, Color.GREEN));

        // A quick charger (HVDCP type 1), then plugged in: the mark shows in the quick colour.
        host.broadcast(new Intent("miui.intent.action.ACTION_HVDCP_TYPE").putExtra("miui.intent.extra.hvdcp_type", 1));
        host.battery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        host.pass(0);
        // After the quick-charge type arrives, plugging in draws the charging mark in
        // QUICK_CHARGE_COLOR instead of green.
        assertEquals(0, countPixels(icon, Color.GREEN));
        assertTrue(countPixels(icon, BatteryMeterIconView.QUICK_CHARGE_COLOR) > 0);
    }

    @Test
    public void aViewInflatedLaterShowsTheBattery() {
        // The system holds the battery state before its broadcast reaches the wallpaper.
        host.battery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // The check runs before host.pass, so the 57% must come from the state read when the view
        // is inflated.
        assertEquals("57%", text(inflate(), R.id.aod_battery_digital));
        host.pass(0);

        // The wallpaper's onDestroy clears the controller; a view inflated afterwards still follows
        // the battery.
        BatteryController.getInstance(wallpaper).clear();
        // This view is inflated after the clear and must still receive updates, which the 56%
        // after the next broadcast shows.
        AODView view = inflate();
        host.battery(56, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        host.pass(0);
        assertEquals("56%", text(view, R.id.aod_battery_digital));
    }

    private static int countPixels(View view, int color) {
        // Renders the view at its laid-out size into an offscreen ARGB bitmap; native graphics
        // mode makes the drawn pixels real. A view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact ARGB matches count, so antialiased edges blended with other colours
                // are skipped. A positive count needs only some solid pixels.
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }
}
