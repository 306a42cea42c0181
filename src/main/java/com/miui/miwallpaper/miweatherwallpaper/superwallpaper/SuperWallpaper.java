/*
 * Drives a live weather wallpaper by turning screen, unlock, AOD and preview broadcasts, plus
 * engine commands and offset, visibility and surface callbacks, into string events for one shared
 * WallpaperView. Rendering is resumed on demand and paused again by a delayed MSG_DRAWABLE_PAUSE
 * on mHandler. Each trigger therefore removes any pending pause, schedules a new one and resumes,
 * which gives the view a short window to animate. Weather data arrives asynchronously from
 * WeatherDataConnection through the Listeners callback, or falls back to a default type. Either
 * way EVENT_DATA_UPDATED is then sent and the static GWeatherType/GTimeline pair is refreshed.
 * Lock state lives in mScreenOn and mHadUnLocked, which delayed callbacks recheck before they send
 * lock events.
 */
package com.miui.miwallpaper.miweatherwallpaper.superwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery.BatteryController;
import com.miui.miwallpaper.miweatherwallpaper.interact.WeatherDataConnection;
import com.miui.miwallpaper.miweatherwallpaper.launcher.ActivityDialog;
import com.miui.miwallpaper.miweatherwallpaper.util.AodUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.Constants;
import com.miui.miwallpaper.miweatherwallpaper.util.ContentProviderUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.SharedPreferencesUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.WallpaperAuthorityUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.miwallpaper.miweatherwallpaper.weather.bean.WeatherDataLight;
import com.miui.miwallpaper.miweatherwallpaper.weather.constant.WeatherType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Any instance that is not a WeatherSuperWallpaper is treated as the preview service. It skips the
 * weather data connection and returns early from the screen, unlock and preview broadcasts.
 */
public abstract class SuperWallpaper extends WallpaperService {
    /**
     * ACTION_* values are command strings matched in SuperWallpaperEngine.onCommand, and each maps
     * to an EVENT_* string sent to the view.
     */
    public static final String ACTION_CLOSE_FOLDER = "action_close_folder";
    public static final String ACTION_OPEN_FOLDER = "action_open_folder";
    public static final String ACTION_AOD = "action_aod";
    public static final String ACTION_DESK = "action_desk";
    public static final String ACTION_DESK_PREVIEW = "action_desk_preview";
    public static final String ACTION_FORCE_AOD = "action_force_aod";
    public static final String ACTION_FORCE_DESK = "action_force_desk";
    public static final String ACTION_MSG_IN = "action_msg_in";
    public static final String ACTION_MSG_OUT = "action_msg_out";
    public static final String ACTION_NOTIFICATION = "action_notification";
    public static final String ACTION_TIME_UPDATE = "action_minute_update";
    public static final String ACTION_LOCK = "action_lock";
    public static final String ACTION_FORCE_LOCK = "action_force_lock";
    public static final String ACTION_AOD_OFFSET = "action_aod_offset";
    /**
     * EVENT_* values are the messages handed to WallpaperView.sendMessage, from broadcasts, engine
     * commands and data loading.
     */
    public static final String EVENT_NOTIFICATION_PREVIEW = "NotificationPreview";
    public static final String EVENT_NOTIFICATION_FORMAL = "NotificationFormal";
    public static final String EVENT_AOD = "ScreenOff";
    public static final String EVENT_DESK = "Desk";
    public static final String EVENT_LOCK = "Lock";
    public static final String EVENT_FORCE_LOCK = "ForceLock";
    public static final String EVENT_FORCE_AOD = "ForceAOD";
    public static final String EVENT_FORCE_DESK = "ForceLand";
    public static final String EVENT_MSG_IN = "MsgIn";
    public static final String EVENT_MSG_OUT = "MsgOut";

    /**
     * Handled exactly like Intent.ACTION_SCREEN_ON, so either broadcast starts the screen-on path.
     */
    public static final String ACTION_SCREEN_ON = "com.android.systemui.SCREEN_ON";
    public static final String EVENT_OPEN_FOLDER = "ZoomIn";
    public static final String EVENT_CLOSE_FOLDER = "ZoomOut";
    public static final String EVENT_TIME_UPDATE = "MinuteUpdate";
    public static final String EVENT_DATA_UPDATED = "DataUpdate";
    /**
     * EVENT_AOD_OFFSET and EVENT_DESK_OFFSET are prefixes with values appended. For example, an
     * AOD offset of x=10, y=20 becomes "AODOffset_10_20", and a desk xOffset of 0.5 becomes
     * "Offset_0.5".
     */
    public static final String EVENT_AOD_OFFSET = "AODOffset_";
    public static final String EVENT_DESK_OFFSET = "Offset_";
    public static final String EVENT_NOTIFICATION = "Notification";
    private static final String TAG = "WeatherSuperWallpaperService";
    // message to handle
    private static final int MSG_DRAWABLE_PAUSE = 1;

    /**
     * Set in the service onCreate, then overwritten by each engine's onCreate from isPreview(), so
     * it reflects the most recently created engine.
     */
    private boolean mIsPreview;
    private WallpaperView mWallpaperView;
    /**
     * Tracks whether the view is running, so WallpaperView.resume and pause are only called on a
     * real change. It flips only when the view reports success.
     */
    private boolean mViewResumed;
    private Listeners mListeners;
    /**
     * Counts engines that are currently visible. A pause is scheduled only when this drops to
     * zero, and it is clamped so it never goes negative.
     */
    private int mVisibleSurfaces = 0;

    private WeatherDataLight mWeatherData;

    /**
     * Filled by the ACTION_NOTIFICATION command and returned as-is by getNotificationIcons, so
     * readers see later changes to this same list.
     */
    private final List<Bitmap> mNotificationIcons = new ArrayList<>();
    private WeatherDataConnection mWeatherDataConnection;
    /**
     * Becomes true once Listeners has delivered a result; onVisibilityChanged retries loading
     * while it is false, and a surface rebuild resets it.
     */
    private boolean isInitData = false;
    /**
     * Starts true, is cleared on screen off or on entering AOD ambient mode, and is set again on
     * ACTION_USER_PRESENT; the delayed lock lambdas read it together with mScreenOn.
     */
    private boolean mHadUnLocked = true;
    private boolean mScreenOn = true;
    /**
     * Static, so shared by every instance in the process. Both start at 99 and are set back to 99
     * when the view is rebuilt, so isTypeAndTimeChanged reports any other pair as changed.
     */
    public static int GWeatherType = 99;
    public static int GTimeline = 99;

    /**
     * Preview and AOD content broadcasts; the three preview actions each carry an optional
     * isPreview boolean extra.
     */
    private static final String RECEIVER_ACTION_AOD_PREVIEW = "miui.miwallpaper.action.AOD_PREVIEW";
    private static final String RECEIVER_ACTION_LOCK_SCREEN_PREVIEW = "miui.miwallpaper.action.LOCK_SCREEN_PREVIEW";
    private static final String RECEIVER_ACTION_DESK_PREVIEW = "miui.miwallpaper.action.DESK_PREVIEW";
    private static final String RECEIVER_AOD_CONTENT_SWITCH = "miui.aod.action.AOD_CONTENT_SWITCH";
    private static final String EXTRA_IS_PREVIEW = "isPreview";
    private static final String EXTRA_IS_BATTERY_ON = "aod_battery_on";
    private static final String EXTRA_IS_NOTIFICATION_ON = "aod_notification_on";
    private static final String EXTRA_IS_LUNAR_ON = "aod_lunar_on";

    // aod open close msg
    public static final String EVENT_CLOSE_BATTERY = "close_battery";
    public static final String EVENT_OPEN_BATTERY = "open_battery";
    public static final String EVENT_CLOSE_NOTIFICATION = "close_notification";
    public static final String EVENT_OPEN_NOTIFICATION = "open_notification";
    public static final String EVENT_CLOSE_LUNAR = "close_lunar";
    public static final String EVENT_OPEN_LUNAR = "open_lunar";
    public static final String EVENT_AOD_SETTING_PAGE = "aod_setting_page";

    private SurfaceHolder mHolder;

    /**
     * Only types[0] is read here, as the fallback weather type when no data or no weather app is
     * found.
     */
    public static final int[] types = new int[]{0, 1, 2, 11, 17, 3, 24, 23};
    private static int index = 0;

    /**
     * Loaded from SharedPreferences and written back there, so the ActivityDialog is launched at
     * most once even across service restarts.
     */
    private boolean mIsShowDialog;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, which for a
     * service is the main thread. The delayed lambdas and the pause message therefore run on the
     * same thread as the callbacks that share these fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DRAWABLE_PAUSE) {
                Logger.d(TAG, "MSG_DRAWABLE_PAUSE");
                viewPause();
            }
        }
    };

    /**
     * Runs on the main thread because no handler is passed to registerReceiver. Every screen or
     * preview branch does remove-pause, schedule-pause, resume, then posts the event 100 ms later
     * so it arrives at a resumed view.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.d(TAG, "received broadcast " + action);

            if (ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                if (mIsPreview) {
                    return;
                }
                if (mWeatherDataConnection != null) {
                    mWeatherDataConnection.scheduleTimeTick();
                }
                mScreenOn = true;
                String wakeupWay = intent.getStringExtra("wakeupWay");
                // A wake caused by a notification is recognised by either of two wakeupWay
                // strings, and it later forces the lock event even when a plain one would do.
                boolean fromNotification = "screen_on_by_notification".equals(wakeupWay) ||
                        "com.android.systemui:NOTIFICATION".equals(wakeupWay);
                Logger.d(TAG, "received ACTION_SCREEN_ON wakeupWay = " + wakeupWay);
                // Lock events are sent only if the screen came on while still locked; after an
                // unlock this broadcast only restarts the time tick and sets mScreenOn.
                if (!mHadUnLocked) {
                    // 未解锁状态下点亮屏幕
                    mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                    mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                    viewResume();
                    // AOD 未用超级壁纸样式或锁屏非动态壁纸时发强制锁屏事件，指纹亮屏不发锁屏事件
                    boolean needForceDraw = !AodUtils.isAodUsingSuperWallpaperStyle(context)
                            || !WallpaperAuthorityUtils.isThemeLockLiveWallpaper(context);
                    mHandler.postDelayed(() -> {
                        // If the screen went off again or the user unlocked within the 100 ms, the
                        // lock event would be stale, so it is dropped.
                        if (!mScreenOn || mHadUnLocked) {
                            // screen turned off or unlocked in the meantime; so cancel execution
                            return;
                        }
                        // With AOD not in super-wallpaper style, needForceDraw is true and
                        // EVENT_FORCE_LOCK is sent. With both checks true and a fingerprint wake,
                        // nothing is sent; any other wake sends EVENT_LOCK.
                        if (needForceDraw || fromNotification) {
                            sendWallpaperViewMessage(EVENT_FORCE_LOCK);
                        } else if (!Constants.UNLOCK_WAY_FP.equals(wakeupWay)) {
                            sendWallpaperViewMessage(EVENT_LOCK);
                        }
                    }, 100);
                } else {
                    Logger.d(TAG, "received ACTION_SCREEN_ON but had unlocked");
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mIsPreview) {
                    return;
                }
                if (mWeatherDataConnection != null) {
                    mWeatherDataConnection.unScheduleTimeTick();
                }
                mScreenOn = false;
                // Clearing this marks the device as locked, so the next screen-on takes the lock
                // branch.
                mHadUnLocked = false;
                Logger.d(TAG, "ACTION_SCREEN_OFF " + intent.getExtras());
                Logger.d(TAG, "ACTION_SCREEN_OFF aod open:" + AodUtils.isAodOpened(context)
                        + " superwallpaper:" + AodUtils.isAodUsingSuperWallpaperStyle(context));
                // When AOD is on and uses the super-wallpaper style, onAmbientModeChanged drives
                // the view instead, so this branch does nothing more.
                if (AodUtils.isAodOpened(context) && AodUtils.isAodUsingSuperWallpaperStyle(context)) {
                    // ignore, use screen off aod event
                } else {
                    mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                    // The pause window here is only 200 ms, just long enough for the force-lock
                    // event posted at 100 ms to be drawn before rendering stops.
                    mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 200L);
                    viewResume();
                    mHandler.postDelayed(() -> {
                        // The screen came back on within 100 ms, and the screen-on path then owns
                        // the next event.
                        if (mScreenOn) {
                            return;
                        }
                        sendWallpaperViewMessage(EVENT_FORCE_LOCK);
                    }, 100);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (mIsPreview) {
                    return;
                }
                mHadUnLocked = true;
                // 屏幕未亮且未开启 AOD 时强制切到桌面
                final String event = (!mScreenOn && !AodUtils.isAodOpened(context)) ? EVENT_FORCE_DESK : EVENT_DESK;
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                viewResume();
                mHandler.postDelayed(() -> sendWallpaperViewMessage(event), 100);
            } else if (RECEIVER_ACTION_AOD_PREVIEW.equals(action)) {
                if (mIsPreview) {
                    return;
                }
                final boolean isForPreview = intent.getBooleanExtra(EXTRA_IS_PREVIEW, false);
                // The posted lambda runs after this receiver returns, so the notification event
                // reaches the view after viewResume but before the forced AOD or desk event at 100
                // ms.
                mHandler.post(() -> {
                    String event = isForPreview ? EVENT_NOTIFICATION_PREVIEW : EVENT_NOTIFICATION_FORMAL;
                    sendWallpaperViewMessage(event);
                });
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                viewResume();
                mHandler.postDelayed(() -> sendWallpaperViewMessage(
                        isForPreview ? EVENT_FORCE_AOD : EVENT_FORCE_DESK), 100);
            } else if (RECEIVER_ACTION_LOCK_SCREEN_PREVIEW.equals(action)) {
                if (mIsPreview) {
                    return;
                }
                final boolean isForPreview = intent.getBooleanExtra(EXTRA_IS_PREVIEW, false);
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                viewResume();
                mHandler.postDelayed(() -> sendWallpaperViewMessage(
                        isForPreview ? EVENT_FORCE_LOCK : EVENT_FORCE_DESK), 100);
            } else if (RECEIVER_ACTION_DESK_PREVIEW.equals(action)) {
                if (mIsPreview) {
                    return;
                }
                final boolean isForPreview = intent.getBooleanExtra(EXTRA_IS_PREVIEW, false);
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                viewResume();
                mHandler.postDelayed(() -> sendWallpaperViewMessage(EVENT_FORCE_DESK), 100);
            } else if (RECEIVER_AOD_CONTENT_SWITCH.equals(action)) {
                if (intent.hasExtra(EXTRA_IS_BATTERY_ON)) {
                    final boolean isBatteryOn = intent.getBooleanExtra(EXTRA_IS_BATTERY_ON, true);
                    final String event = isBatteryOn ? EVENT_OPEN_BATTERY : EVENT_CLOSE_BATTERY;
                    sendWallpaperViewMessage(event);
                    SharedPreferencesUtils.setBatteryShow(SuperWallpaper.this, isBatteryOn);
                } else if (intent.hasExtra(EXTRA_IS_NOTIFICATION_ON)) {
                    final boolean isNotificationOn = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION_ON, true);
                    final String event = isNotificationOn ? EVENT_OPEN_NOTIFICATION : EVENT_CLOSE_NOTIFICATION;
                    sendWallpaperViewMessage(event);
                    SharedPreferencesUtils.setNotificationShow(SuperWallpaper.this, isNotificationOn);
                } else if (intent.hasExtra(EXTRA_IS_LUNAR_ON)) {
                    final boolean isLunarOn = intent.getBooleanExtra(EXTRA_IS_LUNAR_ON, false);
                    final String event = isLunarOn ? EVENT_OPEN_LUNAR : EVENT_CLOSE_LUNAR;
                    sendWallpaperViewMessage(event);
                    SharedPreferencesUtils.setLunarShow(SuperWallpaper.this, isLunarOn);
                }
            }
        }
    };


    /**
     * Null until Listeners or the no-weather-app fallback has stored data.
     */
    public WeatherDataLight getWeatherData() {
        return mWeatherData;
    }

    public List<Bitmap> getNotificationIcons() {
        return mNotificationIcons;
    }

    /**
     * The receiver cannot run before this method finishes, because both use the main thread, so
     * mIsPreview and mWallpaperView are set before any broadcast is handled.
     */
    @Override
    public void onCreate() {
        Logger.d(TAG, "Wallpaper onCreate");
        super.onCreate();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(RECEIVER_ACTION_AOD_PREVIEW);
        intentFilter.addAction(RECEIVER_ACTION_LOCK_SCREEN_PREVIEW);
        intentFilter.addAction(RECEIVER_ACTION_DESK_PREVIEW);
        intentFilter.addAction(RECEIVER_AOD_CONTENT_SWITCH);
        registerReceiver(mBroadcastReceiver, intentFilter, null, null);
        mIsPreview = !(this instanceof WeatherSuperWallpaper);
        mIsShowDialog = SharedPreferencesUtils.getDialogShowed(this);
        SharedPreferencesUtils.getAodShowStatus(this);
        mWallpaperView = new WallpaperView(this);
        mWallpaperView.initWallpaperView(mIsPreview);
        mListeners = new Listeners(this);
        // Saved into a static UiUtils field that other code reads, taken from the default display
        // once at service creation.
        UiUtils.SCREEN_REFRESH_RATE = getRefreshRate();
        if (!mIsPreview) {
            // Only the real wallpaper queries weather data; a preview service keeps
            // mWeatherDataConnection null, and every use of it is null-checked.
            mWeatherDataConnection = new WeatherDataConnection(this, mListeners);
        }
        Logger.d(TAG, "isPreview = " + mIsPreview + " pid = " + Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand" + intent.getPackage());
        return super.onStartCommand(intent, flags, startId);
    }

    private int mAodYPos = 0;
    private static final String EXTRA_AOD_POSITION = "aod_position";

    /**
     * Broadcasts the AOD position that follows mAodYPos according to AodUtils.getNextAodYPos. It
     * is called only after onAmbientModeChanged has advanced mAodYPos.
     */
    private void sendAodYInitPosBroadcast() {
        Intent intent = new Intent(Constants.ACTION_MI_WALLPAPER_AOD_INIT_POSITION);
        Logger.d("cong", " calculate pos " + mAodYPos + " : " + (AodUtils.getNextAodYPos(getBaseContext(), mAodYPos)));
        intent.putExtra(EXTRA_AOD_POSITION, AodUtils.getNextAodYPos(getBaseContext(), mAodYPos));
        sendBroadcast(intent);
    }

    /**
     * Single route for every event into the view; callers run on the main thread or through
     * mHandler.
     */
    private void sendWallpaperViewMessage(String event) {
        Logger.d(TAG, "sendWallpaperViewMessage real " + event);
        mWallpaperView.sendMessage(event);
    }

    /**
     * Releases the view, battery controller, icons, time tick, pending handler work and receiver.
     * It then kills its own process, so static state such as GWeatherType is not carried into a
     * new service.
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG, "Weather wallpaper onDestroy");
        mListeners = null;
        mWallpaperView.clear();
        BatteryController.getInstance(this).clear();
        mNotificationIcons.clear();
        if (mWeatherDataConnection != null) {
            mWeatherDataConnection.unScheduleTimeTick();
        }
        // Passing null removes every pending pause message and delayed event lambda, so none of
        // them runs against the cleared view.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
        SharedPreferencesUtils.clearAodShowStatus(this);
        super.onDestroy();
        Process.killProcess(Process.myPid());
    }

    /**
     * A no-op while already resumed; if WallpaperView.resume returns false the flag stays false
     * and the next trigger tries again.
     */
    private void viewResume() {
        if (mViewResumed) {
            Logger.d(TAG, "view resume failed, already resumed");
            return;
        }
        if (mWallpaperView.resume()) {
            mViewResumed = true;
            Logger.d(TAG, "view resume success");
        }
    }

    /**
     * A no-op while already paused; a failed pause leaves mViewResumed true, so the next pause
     * message retries.
     */
    private void viewPause() {
        if (!mViewResumed) {
            Logger.d(TAG, "view pause failed, already paused");
            return;
        }
        if (mWallpaperView.pause()) {
            mViewResumed = false;
            Logger.d(TAG, "view pause success");
        }
    }

    /**
     * Every engine shares this service's mWallpaperView, handler and lock flags rather than
     * holding its own.
     */
    @Override
    public Engine onCreateEngine() {
        Logger.d(TAG, "SuperWallpaper Engine onCreateEngine");
        return new SuperWallpaperEngine();
    }


    /**
     * The float rate is truncated by the int cast, so a display reporting 59.94 Hz yields 59.
     */
    private int getRefreshRate() {
        WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int refresh_rate = (int) display.getRefreshRate();
        Logger.d(TAG, "refresh_rate" + refresh_rate);
        return refresh_rate;
    }

    /**
     * Holds the service only through a WeakReference, so a pending query does not keep a destroyed
     * service alive; every access calls get() again.
     */
    private static class Listeners implements WeatherDataConnection.QueryCompleteListener {

        private WeakReference<SuperWallpaper> mSuperWallpaperRef = null;

        public Listeners(SuperWallpaper superWallpaper) {
            if (superWallpaper != null) {
                mSuperWallpaperRef = new WeakReference<>(superWallpaper);
            }
        }

        @Override
        public void onQueryFinish(Cursor cursor) {
            Logger.d(TAG, "Read weather data finished");
            // When the service is gone, the cursor is still closed so the query result is always
            // released.
            if (mSuperWallpaperRef == null || mSuperWallpaperRef.get() == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // A non-empty cursor is parsed for today's entry. If none is found, the method returns
            // without setting isInitData, so the next visibility change queries again.
            if (cursor != null && cursor.getCount() > 0) {
                mSuperWallpaperRef.get().mWeatherData = ContentProviderUtils.getTodayWeatherData(cursor);
                if (mSuperWallpaperRef.get().mWeatherData == null) {
                    Logger.d(TAG, "Cannot find weather data today!");
                    cursor.close();
                    return;
                }
            } else {
                // A null or empty cursor launches ActivityDialog at most once, then falls back to
                // a WeatherDataLight carrying types[0].
                if (!mSuperWallpaperRef.get().mIsShowDialog) {
                    Logger.d(TAG, "startActivity activity dialog");
                    Intent intent = new Intent(mSuperWallpaperRef.get(), ActivityDialog.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mSuperWallpaperRef.get().startActivity(intent);
                    mSuperWallpaperRef.get().mIsShowDialog = true;
                    SharedPreferencesUtils.setDialogShowed(mSuperWallpaperRef.get(), true);
                }
                int weatherType = types[0];
                mSuperWallpaperRef.get().mWeatherData = new WeatherDataLight();
                mSuperWallpaperRef.get().mWeatherData.setWeatherType(weatherType);
                Logger.d(TAG, "no data weather type: " + weatherType + " time period:0");
            }

            if (cursor != null) {
                cursor.close();
            }
            // Marks data as loaded and gives the view the usual 3-second resumed window to draw
            // EVENT_DATA_UPDATED. It then refreshes the static weather and timeline values from
            // the new data.
            mSuperWallpaperRef.get().isInitData = true;
            mSuperWallpaperRef.get().mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
            mSuperWallpaperRef.get().mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
            mSuperWallpaperRef.get().viewResume();
            mSuperWallpaperRef.get().sendWallpaperViewMessage(EVENT_DATA_UPDATED);
            mSuperWallpaperRef.get().updateGlobalWeather();
        }


    }

    /**
     * Asks WeatherDataConnection for the first city's weather, whose result arrives later in
     * Listeners.onQueryFinish. The returned flag says whether a weather app was found. Without
     * one, default data is applied at once. This path leaves isInitData false, so
     * onVisibilityChanged runs it again on later visibility changes.
     */
    private void initObtainWeatherData() {
        if (mWeatherDataConnection != null && !mIsPreview) {
            boolean isFindWeatherApp = mWeatherDataConnection.queryFirstCityWeather(true);
            if (isFindWeatherApp) {
                mWeatherDataConnection.registerWeatherContentObserver();
                mWeatherDataConnection.scheduleTimeTick();
            } else {
                int weatherType = types[0];
                mWeatherData = new WeatherDataLight();
                mWeatherData.setWeatherType(weatherType);
                Logger.d(TAG, "no weather app type: " + weatherType + " time period:0");
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                viewResume();
                sendWallpaperViewMessage(EVENT_DATA_UPDATED);
                updateGlobalWeather();
            }
        }
    }

    /**
     * Needs mWeatherData to be non-null; both callers assign it just before. It maps the stored
     * type through getBgV12WeatherType before saving it.
     */
    private void updateGlobalWeather() {
        SuperWallpaper.GWeatherType = WeatherType.getBgV12WeatherType(mWeatherData.getWeatherType());
        SuperWallpaper.GTimeline = ToolUtils.getTimeline(this, mWeatherData);
    }

    /**
     * Compares against the static pair, so a check made before updateGlobalWeather sees the
     * previous values; after a rebuild both are 99.
     */
    public boolean isTypeAndTimeChanged(int newWeatherType, int newTimeline) {
        return GWeatherType != newWeatherType || GTimeline != newTimeline;
    }


    /**
     * Engine callbacks arrive on the main thread and share the service's view and state.
     */
    public class SuperWallpaperEngine extends Engine {
        private static final String TAG = "SuperWallpaperEngine";
        /**
         * Starts at 0.5 so a first offset report of 0.5 triggers no offset event.
         */
        private float mDeskOffset = 0.5f;
        /**
         * False until the first onSurfaceChanged; any later size or format change rebuilds the
         * view.
         */
        private boolean isSurfaceCreate;

        public SuperWallpaperEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            Logger.d(TAG, "Engine onCreate");
            super.onCreate(surfaceHolder);
            // Overwrites the service-level flag, so the engine created last decides preview
            // behaviour for the whole service.
            mIsPreview = isPreview();
            setTouchEventsEnabled(false);
            setOffsetNotificationsEnabled(true);
            if (!mIsPreview) {
                // A real wallpaper starts on the desk scene, then begins loading weather data.
                sendWallpaperViewMessage(EVENT_FORCE_DESK);
                initObtainWeatherData();
            }
        }

        @Override
        public void onDestroy() {
            Logger.d(TAG, "Engine onDestroy");
            super.onDestroy();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            Logger.d(TAG, "Engine onCommand action " + action);
            String event = EVENT_FORCE_DESK;
            if (ACTION_DESK.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
                event = EVENT_DESK;
            } else if (ACTION_FORCE_DESK.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
            } else if (ACTION_DESK_PREVIEW.equals(action)) {
                if (!mIsPreview) {
                    Logger.d(TAG, "Engine onCommand ACTION_DESK_PREVIEW not preview");
                    return null;
                }
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
            } else if (ACTION_LOCK.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
                event = EVENT_LOCK;
            } else if (ACTION_FORCE_LOCK.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
                event = EVENT_FORCE_LOCK;
            } else if (ACTION_AOD.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
                // When the command comes from the AOD settings package, the setting-page event is
                // sent before EVENT_AOD.
                if ((extras != null) && (Constants.PACKAGE_NAME_AOD.equals(extras.getString(Constants.PREVIEW_COMMEND_COME_KEY)))) {
                    sendWallpaperViewMessage(EVENT_AOD_SETTING_PAGE);
                }
                event = EVENT_AOD;
            } else if (ACTION_FORCE_AOD.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                viewResume();
                event = EVENT_FORCE_AOD;
            } else if (ACTION_AOD_OFFSET.equals(action)) {
                Logger.d(TAG, "Engine onCommand ACTION_AOD_OFFSET x=" + x + " y=" + y);
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                // The pause lands at 120 ms, 20 ms after the offset event posted at 100 ms.
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 120L);
                viewResume();
                mHandler.postDelayed(() -> {
                    sendWallpaperViewMessage(EVENT_AOD_OFFSET + x + "_" + y);
                }, 100);
                return null;
            } else if (ACTION_NOTIFICATION.equals(action)) {
                Logger.d(TAG, "Engine onCommand ACTION_NOTIFICATION x=" + x);
                // x is the icon count. A negative count is ignored, zero only clears the list, and
                // a positive count reads icons keyed "icon_0" up to "icon_{x-1}" from extras.
                int notificationNum = x;
                if (notificationNum < 0) {
                    return null;
                }
                mNotificationIcons.clear();
                for (int index = 0; index < notificationNum; index++) {
                    mNotificationIcons.add((Bitmap) extras.getParcelable("icon_" + index));
                }
                event = EVENT_NOTIFICATION;
            } else if (ACTION_MSG_IN.equals(action)) {
                // The message in and out events neither resume the view nor touch the pause timer.
                event = EVENT_MSG_IN;
            } else if (ACTION_MSG_OUT.equals(action)) {
                event = EVENT_MSG_OUT;
            } else if (ACTION_OPEN_FOLDER.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                // Folder animations get a 2-second resumed window; the event is delayed 100 ms so
                // it reaches a resumed view.
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 2000);
                viewResume();
                mHandler.postDelayed(() -> {
                    sendWallpaperViewMessage(EVENT_OPEN_FOLDER);
                }, 100);
                return null;
            } else if (ACTION_CLOSE_FOLDER.equals(action)) {
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 2000);
                viewResume();
                mHandler.postDelayed(() -> {
                    sendWallpaperViewMessage(EVENT_CLOSE_FOLDER);
                }, 100);
                return null;
            } else if (ACTION_TIME_UPDATE.equals(action)) {
                event = EVENT_TIME_UPDATE;
            } else {
                // An unrecognised action is still forwarded, as an empty event string.
                event = "";
            }

            Logger.d(TAG, "Engine onCommand event = " + event);
            sendWallpaperViewMessage(event);
            return null;
        }

        @Keep
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
            Logger.d(TAG, "Engine onAmbientModeChanged inAmbientMode = " + inAmbientMode
                    + " aodOpened = " + AodUtils.isAodOpened(getApplicationContext())
                    + " aodUsingSuperWallpaper = " + AodUtils.isAodUsingSuperWallpaperStyle(getApplicationContext()));
            if (inAmbientMode && AodUtils.isAodOpened(getApplicationContext())
                    && AodUtils.isAodUsingSuperWallpaperStyle(getApplicationContext())) {
                mScreenOn = false;
                mHadUnLocked = false;
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                // AOD entry keeps the view resumed for 3.5 seconds.
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3500L);
                viewResume();
                // The view receives the next unity position, for example "ScreenOff_" plus that
                // value. 100 ms later mAodYPos is advanced to the same value and the position
                // derived from it is broadcast.
                sendWallpaperViewMessage(EVENT_AOD +"_"+AodUtils.getNextUnityAodYPos(mAodYPos));
                mHandler.postDelayed(() -> {
                    mAodYPos =  AodUtils.getNextUnityAodYPos(mAodYPos);
                    sendAodYInitPosBroadcast();
                }, 100);
            }
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
            // Storing the holder lets onVisibilityChanged apply it to a rebuilt view.
            mHolder = holder;
            mWallpaperView.setSurfaceHolder(holder);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            Logger.d(TAG, "Engine onOffsetsChanged super wallpaper-xOffset="
                    + xOffset + ";yOffset=" + yOffset + ";xOffsetStep=" + xOffsetStep
                    + ";yOffsetStep=" + yOffsetStep + ";xPixelOffset="
                    + xPixelOffset + ";yPixelOffset=" + yPixelOffset);
            // Compared exactly, so only a changed xOffset resumes the view; repeated reports of
            // the same offset are ignored.
            if (xOffset != mDeskOffset) {
                mDeskOffset = xOffset;
                Logger.d(TAG, "Engine onOffsetsChanged offset=" + xOffset);
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                viewResume();
                mHandler.postDelayed(() -> {
                    // The lambda captures this call's xOffset, so an offset of 0.25 sends
                    // "Offset_0.25" even if newer offsets arrive within 100 ms.
                    sendWallpaperViewMessage(EVENT_DESK_OFFSET + xOffset);
                }, 100);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Logger.d(TAG, "Engine onSurfaceCreated");
            super.onSurfaceCreated(holder);
            mHolder = holder;
            mWallpaperView.setSurfaceHolder(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Logger.d(TAG, "Engine onSurfaceChanged, width: " + width + ", height: " + height);
            // Screen size is stored in static UiUtils fields that the view reads, before any
            // rebuild.
            UiUtils.setScreenWidth(width);
            UiUtils.setScreenHeight(height);
            if (isSurfaceCreate) {
                // surface 再次变化时重建 WallpaperView 并重新加载数据
                mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                // The queued pause runs only after this callback returns, by which time
                // mWallpaperView already refers to the replacement view.
                mHandler.sendEmptyMessage(MSG_DRAWABLE_PAUSE);
                // Clearing this makes the next visibility change reload data into the new view.
                isInitData = false;
                // The new view has no scenes yet, so the reload must not find the weather applied.
                GWeatherType = 99;
                GTimeline = 99;
                // The old view is cleared before the replacement is built and given the current
                // holder.
                mWallpaperView.clear();
                mWallpaperView = new WallpaperView(SuperWallpaper.this);
                mWallpaperView.initWallpaperView(mIsPreview);
                mHolder = holder;
                mWallpaperView.setSurfaceHolder(holder);
            }
            isSurfaceCreate = true;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Logger.d(TAG, "Engine onSurfaceDestroyed");
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Logger.d(TAG, "Engine onVisibilityChanged, visible: " + visible + " mIsPreview = " + mIsPreview);
            if (visible) {
                mVisibleSurfaces++;
                // Resumes only while unlocked or with the screen on; a locked, screen-off
                // visibility change is left to the AOD and broadcast paths.
                if (mHadUnLocked || mScreenOn) {
                    mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                    mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, 3000L);
                    mWallpaperView.bulletTimeChanged(true);
                    viewResume();
                }
                // Retries data loading for a real wallpaper that has none yet; isPreview() is read
                // fresh instead of the shared flag.
                if (!isInitData && !isPreview()) {
                    initObtainWeatherData();
                }
                // Reapplies the last holder in case the view was rebuilt since the surface
                // callbacks ran.
                if (mHolder != null) mWallpaperView.setSurfaceHolder(mHolder);
                Logger.d(TAG, "Engine onVisibilityChanged, holder != null " + (mHolder != null));
            } else {
                mVisibleSurfaces--;
                mVisibleSurfaces = Math.max(mVisibleSurfaces, 0);
                if (mVisibleSurfaces == 0) {
                    mHandler.removeMessages(MSG_DRAWABLE_PAUSE);
                    // When the last visible engine hides, a preview pauses at once, while the real
                    // wallpaper keeps a 3-second grace window.
                    mHandler.sendEmptyMessageDelayed(MSG_DRAWABLE_PAUSE, mIsPreview ? 0 : 3000L);
                }
            }
            Logger.d(TAG, "Engine onVisibilityChanged, visible2: " + visible + " mIsPreview = " + mIsPreview + " " + mVisibleSurfaces);
        }
    }
}
