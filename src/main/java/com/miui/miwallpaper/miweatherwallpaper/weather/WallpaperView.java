/*
 * Renders an animated weather wallpaper onto a SurfaceHolder and moves it between screen-off
 * (AOD), lock-screen and home-screen states in response to string commands. sendMessage parses
 * each command and, for state commands, calls onScreenOn, onScreenOff or onScreenUnlocked. Those
 * methods set state on the drawables and queue delayed steps on mHandler, which later starts AOD
 * entry, the weather and cloud reveal, or cloud moves. Frames are drawn from Choreographer
 * callbacks while resumed; while paused, a single frame is drawn directly when the AOD message
 * view reports an update outside preview. initWallpaperView must run before sendMessage, resume,
 * pause or clear have any effect, and clear turns them off again.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.blur.drawable.BlurDrawable;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODView;
import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.util.AodUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.bean.WeatherDataLight;
import com.miui.miwallpaper.miweatherwallpaper.weather.constant.WeatherType;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.AodDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.background.MajesticBackgroundDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.cloud.MajesticCloudDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.impl.IAodMsgUpdateListener;

import java.util.List;

/**
 * Implements IAodMsgUpdateListener so the AOD message view bound in prepareAodViewAndShow can call
 * onAodMsgUpdate to request a redraw.
 */
public class WallpaperView implements IAodMsgUpdateListener {
    private static final String TAG = "WallpaperView";
    /**
     * mWallpaperState holds one of these three values and starts at STATE_USER_PRESENT, so a first
     * "Desk" or "ForceLand" command is ignored until another state has been entered.
     */
    public static final int STATE_SCREEN_OFF = 0;
    public static final int STATE_SCREEN_ON = 1;
    public static final int STATE_USER_PRESENT = 2;
    private SurfaceHolder mHolder;
    /**
     * Message codes handled by mHandler; only MSG_WEATHER_IN_DELAY uses a payload, the show
     * duration in arg1.
     */
    private static final int MSG_AOD_IN_DELAY = 0;
    private static final int MSG_WEATHER_IN_DELAY = 1;
    private static final int MSG_CLOUD_2_LOCK_DELAY = 2;
    private static final int MSG_CLOUD_2_HOME_DELAY = 3;
    /**
     * Starts true, so invalidate posts nothing until resume runs.
     */
    private boolean isPaused = true;
    private int mWallpaperState = WallpaperView.STATE_USER_PRESENT;
    private boolean mIsFoldOpened = false;
    private MajesticBackgroundDrawable mBackgroundDrawable;
    private MajesticCloudDrawable mMajesticCloud;
    private MajesticWeatherDrawable mMajesticWeather;
    private AodDrawable mAodDrawable;
    private final Choreographer mChoreographer = Choreographer.getInstance();
    private SuperWallpaper mContext;
    private boolean isFinishInit = false;
    private AODView mAodMsgView;
    private BlurDrawable blurDrawable;
    /**
     * Static, so every instance shares it and each initWallpaperView call overwrites it;
     * getIsPreview reads it without an instance.
     */
    private static boolean isPreview = true;
    /**
     * Cycles 0 to 7 through SuperWallpaper.types, advancing once on each preview screen-off that
     * starts from the home state.
     */
    private int previewIndex = 0;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object, so the delayed transitions run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AOD_IN_DELAY:
                    // AOD entry also switches the weather layer's touch effect off through
                    // bulletTimeChanged(false).
                    mAodDrawable.getIn();
                    bulletTimeChanged(false);
                    break;
                case MSG_WEATHER_IN_DELAY:
                    // arg1 is the show duration set by getMsgWithArg: 200 for lock entry, 400 for
                    // unlock from AOD and 0 after a data update.
                    mMajesticWeather.showWithTime(msg.arg1);
                    mMajesticCloud.showWithTime(msg.arg1);
                    bulletTimeChanged(true);
                    break;
                case MSG_CLOUD_2_LOCK_DELAY:
                    mMajesticCloud.cloud2Lock();
                    break;
                case MSG_CLOUD_2_HOME_DELAY:
                    mMajesticCloud.cloud2Home();
                    break;
            }
        }
    };

    /**
     * Each post draws exactly one frame; drawing another needs another invalidate call.
     */
    Choreographer.FrameCallback mFrameCallback = frameTimeNanos -> draw();

    public WallpaperView(SuperWallpaper context) {
        Logger.d(TAG, this.getClass().getName());
        mContext = context;
    }

    /**
     * isFinishInit is set only after every drawable and the AOD view exist, because sendMessage,
     * resume, pause and clear check it before touching them.
     */
    public void initWallpaperView(boolean preview) {
        isPreview = preview;
        mBackgroundDrawable = new MajesticBackgroundDrawable(this);
        mMajesticCloud = new MajesticCloudDrawable(this, true);
        mMajesticWeather = new MajesticWeatherDrawable(this);
        mAodDrawable = new AodDrawable(this);
        blurDrawable = new BlurDrawable();
        blurDrawable.addMixColor(19, Color.argb(10, 138, 138, 138));
        blurDrawable.addMixColor(29, Color.argb(15, 66, 66, 66));
        blurDrawable.setBlurRatio(0.1f);
        prepareAodViewAndShow();
        isFinishInit = true;
    }

    private void prepareAodViewAndShow() {
        // Releases any earlier AOD view before a new one is created, so its resources are not held
        // twice.
        removeAODView();
        mAodMsgView = AodUtils.SecurityIdentityAODView(mContext);
        // Preview gets no notification icons; the "NotificationFormal" command can supply them
        // later.
        mAodMsgView.setNotificationArray(isPreview ? null : mContext.getNotificationIcons());
        mAodMsgView.bindUpdateListener(this);
        mAodMsgView.setVisibility(View.VISIBLE);
        if (isPreview) {
            // The time tick is scheduled only in preview; clear unschedules it under the same
            // condition.
            mAodMsgView.scheduleTimeTick();
        }
        mAodDrawable.setAodMsgView(mAodMsgView);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mHolder = holder;
    }

    /**
     * Layers are drawn back to front: background, clouds, blur, weather, then the AOD layer.
     * Nothing is drawn while the holder or its surface is missing or invalid, and nothing is
     * posted if no canvas could be locked.
     */
    private void draw() {
        Logger.d(TAG, "Drawing holder:" + (mHolder != null));
        if (mHolder == null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = mHolder.lockHardwareCanvas();
        if (canvas != null) {
            // Clears with CLEAR mode so pixels from the previous frame do not show through
            // transparent parts of the layers.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mBackgroundDrawable.draw(canvas);
            mMajesticCloud.draw(canvas);
            // The blur sits above the clouds only on the lock and home screens; in AOD it is
            // skipped.
            if (mWallpaperState != STATE_SCREEN_OFF) {
                blurDrawable.draw(canvas);
            }
            mMajesticWeather.draw(canvas);
            mAodDrawable.draw(canvas);
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Removing the callback before posting keeps at most one frame callback queued, so several
     * invalidate calls within one frame still draw once. It does nothing while paused.
     */
    public void invalidate() {
        if (mChoreographer != null && !isPaused) {
            mChoreographer.removeFrameCallback(mFrameCallback);
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }

    /**
     * Draws one frame synchronously and only while paused; unlike draw it never adds the blur
     * layer.
     */
    private void invalidateOnce() {
        if (isPaused) {
            Logger.d(TAG, "invalidateOnce holder=" + (mHolder != null));
            if (mHolder == null || !mHolder.getSurface().isValid()) return;
            Canvas canvas = mHolder.lockHardwareCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mBackgroundDrawable.draw(canvas);
                mMajesticCloud.draw(canvas);
                mMajesticWeather.draw(canvas);
                mAodDrawable.draw(canvas);
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void removeAODView() {
        if (mAodMsgView != null) {
            mAodMsgView.releaseResources();
            mAodMsgView.removeAllViews();
            mAodMsgView = null;
        }
    }

    /**
     * Null, empty and pre-init commands are ignored. Each state command returns early when already
     * in its target state, and mWallpaperState is updated only after the transition method runs,
     * because those methods branch on the previous state.
     */
    public void sendMessage(String message) {
        if (TextUtils.isEmpty(message) || !isFinishInit) {
            return;
        }
        if ("Lock".equals(message)) {
            if (mWallpaperState == STATE_SCREEN_ON) return;
            onScreenOn(false);
            mWallpaperState = STATE_SCREEN_ON;
        } else if (message.startsWith("ScreenOff")) {
            if (mWallpaperState == STATE_SCREEN_OFF) return;
            List<Float> params = ToolUtils.getFloatParamFromString(message);
            // The first parsed number is the AOD item index, defaulting to 1 when none is found;
            // for example, a parsed list [2.0] gives index 2.
            int index = params.size() > 0 ? params.get(0).intValue() : 1;
            onScreenOff(false, index);
            mWallpaperState = STATE_SCREEN_OFF;
        } else if ("Desk".equals(message)) {
            if (mWallpaperState == STATE_USER_PRESENT) return;
            onScreenUnlocked(false);
            mWallpaperState = STATE_USER_PRESENT;
        } else if ("ForceLock".equals(message)) {
            if (mWallpaperState == STATE_SCREEN_ON) return;
            onScreenOn(true);
            mWallpaperState = STATE_SCREEN_ON;
        } else if ("ForceAOD".equals(message)) {
            if (mWallpaperState == STATE_SCREEN_OFF) return;
            onScreenOff(true, 1);
            mWallpaperState = STATE_SCREEN_OFF;
        } else if ("ForceLand".equals(message)) {
            if (mWallpaperState == STATE_USER_PRESENT) return;
            onScreenUnlocked(true);
            mWallpaperState = STATE_USER_PRESENT;
        } else if ("ZoomIn".equals(message)) {
            // ZoomIn and ZoomOut set the fold state; folderChanged applies it only on the home
            // screen.
            folderChanged(true);
        } else if ("ZoomOut".equals(message)) {
            folderChanged(false);
        } else if (message.equals("DataUpdate")) {
            onDataUpdate();
        } else if (message.startsWith("AODOffset_")) {
            Logger.d(TAG, "AOD_OFFSET=" + message);
            List<Float> params = ToolUtils.getFloatParamFromString(message);
            if (params.size() != 2) {
                Logger.d(TAG, "data update event error:" + message);
                return;
            }
            aodOffsetChanged(params.get(1).intValue());
        } else if (message.startsWith("Offset_")) {
            List<Float> params = ToolUtils.getFloatParamFromString(message);
            if (params.size() != 1) {
                Logger.d(TAG, "data update event error:" + message);
                return;
            }
            deskOffsetChanged(params.get(0).floatValue());
        } else if (message.equals("Notification")) {//通知更新
            mAodMsgView.handleUpdateView();
        } else if (message.equals("close_battery")) {//设置界面电量关闭显示
            mAodMsgView.switchBattery(false);
        } else if (message.equals("open_battery")) {//设置界面的电量打开显示
            mAodMsgView.switchBattery(true);
        } else if (message.equals("close_notification")) {//设置界面通知关闭显示
            mAodMsgView.switchNotification(false);
        } else if (message.equals("open_notification")) {//设置界面通知打开显示
            mAodMsgView.switchNotification(true);
        } else if (message.equals("close_lunar")) {//设置界面农历关闭显示
            mAodMsgView.switchLunar(false);
        } else if (message.equals("open_lunar")) {//设置界面农历打开显示
            mAodMsgView.switchLunar(true);
        } else if (message.equals("aod_setting_page")) {//当打开锁屏界面aod设置时，强制更新aod 界面
            mAodMsgView.aodSettingPageOpen();
        } else if (message.equals("NotificationPreview")) {
            mAodMsgView.setNotificationArray(null);
        } else if (message.equals("NotificationFormal")) {
            mAodMsgView.setNotificationArray(mContext.getNotificationIcons());
        } else if (message.equals("MinuteUpdate")) {
            mAodMsgView.handleUpdateView();
        } else {
            Logger.d(TAG, "Unrecognizable event");
        }
    }

    public int getState() {
        return mWallpaperState;
    }

    public static boolean getIsPreview() {
        return isPreview;
    }

    /**
     * Returns false and changes nothing before init; otherwise it unpauses and schedules a frame.
     */
    public boolean resume() {
        if (!isFinishInit) {
            return false;
        }
        isPaused = false;
        invalidate();
        return true;
    }

    /**
     * Only blocks future invalidate posts; a frame callback already posted is not removed here and
     * still runs.
     */
    public boolean pause() {
        if (!isFinishInit) {
            return false;
        }
        isPaused = true;
        return true;
    }

    public void clear() {
        if (!isFinishInit) {
            return;
        }
        // Cleared first, so any later sendMessage, resume or pause does nothing.
        isFinishInit = false;
        mChoreographer.removeFrameCallback(mFrameCallback);
        mMajesticCloud.clear();
        mMajesticWeather.clear();
        mBackgroundDrawable.clear();
        mAodDrawable.clear();
        // Drops every pending delayed transition, so none runs against the cleared drawables.
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
        if (isPreview) {
            mAodMsgView.unScheduleTimeTick();
        }
        mAodMsgView.releaseResources();
    }

    /**
     * The AOD view is refreshed on every update, but the layers are reset only when the mapped
     * weather type and timeline differ, as judged by isTypeAndTimeChanged.
     */
    private void onDataUpdate() {
        if (!isFinishInit) return;
        WeatherDataLight weatherDataLight = mContext.getWeatherData();
        if (weatherDataLight == null) {
            return;
        }
        final int weatherType = WeatherType.getBgV12WeatherType(weatherDataLight.getWeatherType());
        final int timeline = ToolUtils.getTimeline(mContext, weatherDataLight);
        Logger.d(TAG, "weather data update weatherType:" + weatherType + " timeline：" + timeline +
                " temperature：" + weatherDataLight.getTemperature());
        mAodMsgView.handleUpdateView();
        if (!mContext.isTypeAndTimeChanged(weatherType, timeline)) {
            return;
        }
        mBackgroundDrawable.set(weatherType, timeline);
        mMajesticCloud.set(weatherType, timeline);
        mMajesticWeather.set(weatherType, timeline);
        mAodDrawable.set(weatherType, timeline);
        if (mWallpaperState == WallpaperView.STATE_SCREEN_OFF) {
            // Any queued AOD entry is dropped first, so only one is ever pending.
            mHandler.removeMessages(MSG_AOD_IN_DELAY);
            // If getOut returns false, AOD entry happens at once; if it returns true, entry is
            // delayed 200 ms through MSG_AOD_IN_DELAY.
            if (!mAodDrawable.getOut()) {
                mAodDrawable.getIn();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_AOD_IN_DELAY, 200);
            }
        } else {
            // The weather and cloud reveal with duration 0 is posted to run after this method
            // returns, while the background is shown immediately.
            mHandler.sendMessage(getMsgWithArg(MSG_WEATHER_IN_DELAY, 0));
            mBackgroundDrawable.showWithTime(0);
            bulletTimeChanged(true);
        }
        // Admission runs after set in every state, so each layer starts from the newly set type
        // and timeline.
        mMajesticCloud.admission();
        mMajesticWeather.admission();
        mBackgroundDrawable.admission();
    }

    private void deskOffsetChanged(float xOffset) {
        mMajesticCloud.deskOffsetChanged(xOffset);
        mMajesticWeather.deskOffsetChanged(xOffset);
    }

    private void aodOffsetChanged(int yOffset) {
        mAodDrawable.setAodY(yOffset);
    }

    /**
     * A repeat of the current fold state is ignored. Outside the home state mIsFoldOpened is left
     * unchanged, so the same command sent later at home still takes effect.
     */
    private void folderChanged(boolean open) {
        if (mIsFoldOpened == open) return;
        if (mWallpaperState == STATE_USER_PRESENT) {
            mIsFoldOpened = open;
            mMajesticCloud.touch(mIsFoldOpened);
        }
    }

    public void bulletTimeChanged(boolean open) {
        mMajesticWeather.touch(open);
    }

    /**
     * The branch depends on the state being left. Forced: AOD is hidden through alpha 0 and reset,
     * and the weather and clouds appear at once. From AOD: AOD exits, and after 200 ms the weather
     * reveals over 200 ms while the clouds move to the lock position. From home: only the clouds
     * move.
     */
    private void onScreenOn(boolean isForce) {
        Logger.d(TAG, "screen on isForce=" + isForce);
        mMajesticCloud.setPaperState(STATE_SCREEN_ON);
        mBackgroundDrawable.setPaperState(STATE_SCREEN_ON);
        // Cancels an AOD entry still pending from a screen-off transition, and a cloud move to the
        // home screen still pending from an unlock.
        mHandler.removeMessages(MSG_AOD_IN_DELAY);
        mHandler.removeMessages(MSG_CLOUD_2_HOME_DELAY);
        if (isForce) {
            mAodDrawable.setAlpha(0);
            mAodDrawable.resetAod();
            mBackgroundDrawable.showWithTime(0);
            mHandler.sendMessage(getMsgWithArg(MSG_WEATHER_IN_DELAY, 200));
            mMajesticCloud.cloud2Lock();
        } else if (mWallpaperState == WallpaperView.STATE_SCREEN_OFF) {
            mAodDrawable.getOut();
            mBackgroundDrawable.showWithTime(0);
            mHandler.sendMessageDelayed(getMsgWithArg(MSG_WEATHER_IN_DELAY, 200), 200);
            mHandler.sendEmptyMessageDelayed(MSG_CLOUD_2_LOCK_DELAY, 200);
        } else if (mWallpaperState == STATE_USER_PRESENT) {
            mMajesticCloud.cloud2Lock();
        }
    }

    /**
     * The AOD y position comes from getNextAodYPos with the item index, which preview always fixes
     * to 1. All four pending message types are cancelled, so no earlier show or cloud move can run
     * after AOD entry.
     */
    private void onScreenOff(boolean isForce, int itemIndex) {
        Logger.d(TAG, "screen off isForce=" + isForce);
        if (isPreview) {
            mAodDrawable.setAodY(AodUtils.getNextAodYPos(WeatherWallpaperApplication.getInstance(), 1));
        } else {
            mAodDrawable.setAodY(AodUtils.getNextAodYPos(WeatherWallpaperApplication.getInstance(), itemIndex));
        }
        mMajesticCloud.setPaperState(STATE_SCREEN_OFF);
        mBackgroundDrawable.setPaperState(STATE_SCREEN_OFF);
        mHandler.removeMessages(MSG_WEATHER_IN_DELAY);
        mHandler.removeMessages(MSG_CLOUD_2_LOCK_DELAY);
        mHandler.removeMessages(MSG_CLOUD_2_HOME_DELAY);
        mHandler.removeMessages(MSG_AOD_IN_DELAY);
        // Forced entry hides every layer at once and shows AOD without animation.
        if (isForce) {
            mBackgroundDrawable.hideWithTime(0);
            mMajesticCloud.hideWithTime(0);
            mMajesticWeather.hideWithTime(0);
            mAodDrawable.getIn();
            bulletTimeChanged(false);
        } else {
            //预览时切换到下一种天气，立刻刷新底层数据,然后以hide过渡进场动画。
            if (mWallpaperState == STATE_USER_PRESENT && isPreview) {
                int fakeType = WeatherType.getBgV12WeatherType(SuperWallpaper.types[previewIndex]);
                mBackgroundDrawable.set(fakeType, 0);
                mMajesticCloud.set(fakeType, 0);
                mMajesticWeather.set(fakeType, 0);
                mAodDrawable.set(fakeType, 0);
                // For example, at index 7 the layers are set from types[7], and 8 % 8 wraps the
                // index back to 0; timeline 0 is used for preview.
                previewIndex++;
                previewIndex %= 8;
                mBackgroundDrawable.admission();
                mMajesticCloud.admission();
                mMajesticWeather.admission();
            }
            // The layers fade out over 500 ms, and AOD entry is queued for the same 500 ms, so it
            // starts as the fade ends.
            mBackgroundDrawable.hideWithTime(500);
            mMajesticCloud.hideWithTime(500);
            mMajesticWeather.hideWithTime(500);
            mMajesticCloud.cloud2Aod();
            mHandler.sendEmptyMessageDelayed(MSG_AOD_IN_DELAY, 500);
        }
        // Restores full AOD opacity after a forced lock or home entry set it to 0.
        mAodDrawable.setAlpha(255);
        mAodMsgView.handleUpdateView();
    }

    /**
     * Cancels any pending AOD entry or cloud-to-lock move. Forced: the result is immediate. From
     * AOD: after a 300 ms delay the weather reveals over 400 ms and the clouds move home. From
     * lock: only the clouds move.
     */
    private void onScreenUnlocked(boolean isForce) {
        Logger.d(TAG, "screen unlock isForce=" + isForce);
        mMajesticCloud.setPaperState(STATE_USER_PRESENT);
        mBackgroundDrawable.setPaperState(STATE_USER_PRESENT);
        mHandler.removeMessages(MSG_AOD_IN_DELAY);
        mHandler.removeMessages(MSG_CLOUD_2_LOCK_DELAY);
        if (isForce) {
            mAodDrawable.setAlpha(0);
            mAodDrawable.resetAod();
            mBackgroundDrawable.showWithTime(0);
            mHandler.sendMessage(getMsgWithArg(MSG_WEATHER_IN_DELAY, 200));
            mMajesticCloud.cloud2Home();
        } else if (mWallpaperState == WallpaperView.STATE_SCREEN_OFF) {
            mAodDrawable.getOut();
            mBackgroundDrawable.showWithTime(0);
            mHandler.sendMessageDelayed(getMsgWithArg(MSG_WEATHER_IN_DELAY, 400), 300);
            mHandler.sendEmptyMessageDelayed(MSG_CLOUD_2_HOME_DELAY, 300);
        } else if (mWallpaperState == STATE_SCREEN_ON) {
            mMajesticCloud.cloud2Home();
        }
    }

    /**
     * duration is stored in arg1 as the show duration; the message comes from the shared
     * pool.
     */
    private Message getMsgWithArg(int type, int duration) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = duration;
        return msg;
    }

    /**
     * In preview this schedules a frame, but only while resumed. Otherwise it draws one frame
     * directly, only while paused, so an update outside preview while resumed draws nothing here.
     */
    @Override
    public void onAodMsgUpdate() {
        if (isPreview) {
            invalidate();
        } else {
            invalidateOnce();
        }
    }
}
