package com.miui.miwallpaper.miweatherwallpaper.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;

import com.miui.miwallpaper.miweatherwallpaper.interact.WallpaperProvider;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper;
import com.miui.weather2.WeatherProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Plays the phone's system for the wallpaper under Robolectric: the weather app's provider, the
 * wallpaper service and its engine with a surface, the system's commands and broadcasts, time
 * passing, and the callers of WallpaperProvider.
 */
public class WallpaperHost {
    public static final Uri WEATHER_URI = Uri.parse("content://weather/actualWeatherData/1");
    /** A caller that WallpaperProvider lets in: the theme app. */
    public static final String THEME_PACKAGE = "com.android.thememanager";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final FrameHolder mHolder = new FrameHolder();
    private SuperWallpaper mService;
    private WallpaperService.Engine mEngine;
    private boolean mSurfaceCreated;

    public WallpaperHost() {
        // Frames come as the clock passes them, and alarms (the minute and hour ticks) fire.
        ShadowChoreographer.setPaused(true);
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Installs the weather app's provider, holding the given rows. */
    public WeatherProvider installWeatherApp(ContentValues... rows) {
        ProviderInfo info = new ProviderInfo();
        info.authority = WeatherProvider.AUTHORITY;
        info.packageName = "com.miui.weather2";
        WeatherProvider provider = Robolectric.buildContentProvider(WeatherProvider.class).create(info).get();
        for (ContentValues row : rows) {
            provider.insert(WEATHER_URI, row);
        }
        return provider;
    }

    /**
     * Binds the wallpaper service and creates its engine, as the system does. Like the system, it
     * gives the service a context of its own, whose outer context (the one its views get) is the
     * service itself.
     */
    public SuperWallpaper bind(Class<? extends SuperWallpaper> service, boolean preview) throws Exception {
        mService = service.getDeclaredConstructor().newInstance();
        Context context = mApp.getBaseContext().createConfigurationContext(mApp.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(context, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, mService));
        mService.attach(context, ActivityThread.currentActivityThread(), service.getName(), null, mApp, null);
        mService.onCreate();
        mEngine = mService.onCreateEngine();
        ((ShadowWallpaperEngine) Shadow.extract(mEngine)).setPreview(preview);
        mEngine.onCreate(mHolder);
        return mService;
    }

    public void surface(int width, int height) {
        mHolder.resize(width, height);
        if (!mSurfaceCreated) {
            mEngine.onSurfaceCreated(mHolder);
            mSurfaceCreated = true;
        }
        mEngine.onSurfaceChanged(mHolder, PixelFormat.RGBA_8888, width, height);
        mEngine.onSurfaceRedrawNeeded(mHolder);
    }

    public void visible(boolean visible) {
        mEngine.onVisibilityChanged(visible);
    }

    public void command(String action, int x, int y, Bundle extras) {
        mEngine.onCommand(action, x, y, 0, extras, false);
    }

    public void offsets(float xOffset) {
        mEngine.onOffsetsChanged(xOffset, 0f, 0.25f, 0f, 0, 0);
    }

    public void ambient(boolean inAmbientMode) {
        mEngine.onAmbientModeChanged(inAmbientMode, 0);
    }

    public void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
    }

    /** The battery as the system reports it, to receivers and to the sticky broadcast. */
    public void battery(int level, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        mApp.sendStickyBroadcast(intent);
    }

    /** Lets time pass: the main looper runs what falls due, other loopers finish their work. */
    public void pass(long millis) {
        long step = 16;
        for (long done = 0; done < millis; done += step) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis - done)));
        }
        settle();
    }

    private static void settle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallpaper's surface as last posted, or null before any frame. */
    public Bitmap frame() {
        return mHolder.posted() == 0 ? null : mHolder.frame();
    }

    /** Calls WallpaperProvider as the given package does; the bitmap it returns, or null. */
    public static Bitmap callProvider(String callingPackage, String method, String previewType) {
        WallpaperProvider provider = Robolectric.setupContentProvider(WallpaperProvider.class, WallpaperProvider.AUTHORITIES);
        shadowOf(provider).setCallingPackage(callingPackage);
        Bundle bundle = new Bundle();
        bundle.putString(WallpaperProvider.PARAM_PREVIEW_TYPE, previewType);
        Bundle result = provider.call(method, null, bundle);
        return result == null ? null : result.getParcelable(WallpaperProvider.PARAMS_PREVIEW, Bitmap.class);
    }

    /** An activity's window, and any dialog it shows, as the screen shows them. */
    public Bitmap screen(Class<? extends Activity> activityClass) {
        Dialog before = ShadowDialog.getLatestDialog();
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        pass(100);
        DisplayMetrics display = mApp.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        drawCentered(canvas, activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before && dialog.isShowing()) {
            canvas.drawARGB(100, 0, 0, 0);
            drawCentered(canvas, dialog.getWindow().getDecorView());
        }
        return bitmap;
    }

    private static void drawCentered(Canvas canvas, View window) {
        canvas.save();
        canvas.translate((canvas.getWidth() - window.getWidth()) / 2f, (canvas.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        canvas.restore();
    }
}
