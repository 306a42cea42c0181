/*
 * An always-on-display panel that, once inflated, builds a style description and a clock, then
 * finds battery and notification widgets inside its layout. Each public switch method follows the
 * same pattern. It stores a setting in the style, re-derives widget visibility, lays the view out
 * at full screen size, posts an invalidate, and then tells the bound listener. Notification icons
 * fill four fixed slots from the current bitmap list. Preview sample icons stand in when no list
 * is given or when the settings page opens.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery.AODBatteryMeterView;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock.IAodClock;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock.SuperWallpaperAodView;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.styleinfo.StyleInfo;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.styleinfo.SuperWallpaperInfo;
import com.miui.miwallpaper.miweatherwallpaper.util.DrawableUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.NotificationUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.miwallpaper.miweatherwallpaper.weather.impl.IAodMsgUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AODView extends FrameLayout {

    private static final String TAG = "AODView";
    /**
     * Created in inflateView and cleared by releaseResources. The tick, switch and update methods
     * use it without a null check, so they need inflation first.
     */
    IAodClock mAodClock = null;
    IAodMsgUpdateListener msgUpdateListener = null;
    private AODBatteryMeterView mBatteryWidget;
    private View mNotificationWidget;
    private SuperWallpaperAodView mSuperWallpaperContainer;
    private StyleInfo mStyleInfo;
    private boolean m24HourFormat;
    private final Context mContext;
    /**
     * Captured once at construction. measureView uses these as the exact size of the panel.
     */
    private int mScreenWidth = UiUtils.getScreenWidth();
    private int mScreenHeight = UiUtils.getScreenHeight();
    private List<Bitmap> mNotificationArray;
    /**
     * Filled with three sample icons by setupNotificationIcons, and used whenever real
     * notifications are missing.
     */
    private List<Bitmap> mPreviewNotificationArray = new ArrayList<>();
    private ImageView mFirstIcon;
    private ImageView mSecondIcon;
    private ImageView mThirdIcon;
    private ImageView mForthIcon;
    private ImageView mMoreNoticeIcon;

    public AODView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // This API exists from Q onward. It stops the system from recoloring this view for dark
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        makeNormalPanel();
        updateNotificationList();
    }

    /**
     * A null listener is ignored, so any previous listener stays bound. This needs mBatteryWidget,
     * which inflation sets.
     */
    public void bindUpdateListener(IAodMsgUpdateListener listener) {
        if (listener != null) {
            msgUpdateListener = listener;
            mBatteryWidget.setMsgUpdateListener(msgUpdateListener);
        }
    }

    public void scheduleTimeTick() {
        mAodClock.scheduleTimeTick();
    }

    public void unScheduleTimeTick() {
        mAodClock.unScheduleTimeTick();
    }

    private void makeNormalPanel() {
        // The 24-hour setting is read only here, so a later change shows only if this method runs
        // again.
        mStyleInfo = new SuperWallpaperInfo(WallpaperView.getIsPreview());
        m24HourFormat = DateFormat.is24HourFormat(mContext);
        inflateView();
        Log.e(TAG, "makeNormalPanel: " + new Gson().toJson(mStyleInfo));
    }

    /**
     * Without a style, nothing is built. The clock is only created when the container is found.
     */
    public void inflateView() {
        if (mStyleInfo == null) {
            return;
        }

        if (mSuperWallpaperContainer == null) {
            mSuperWallpaperContainer = findViewById(R.id.aod_container);
        }

        if (mSuperWallpaperContainer != null) {
            boolean isDualClock = AODSettings.isDualClock(getContext());
            mAodClock = mStyleInfo.createAodClock(mContext);
            // The second zone is set only with dual clock on. isDualClock has already ensured the
            // resident ID is not null.
            mAodClock.setTimeZone(TimeZone.getDefault());
            if (isDualClock) {
                String resident = Settings.System.getString(getContext().getContentResolver(), AODSettings.RESIDENT_TIMEZONE);
                TimeZone timeZone2 = TimeZone.getTimeZone(resident);
                mAodClock.setTimeZone2(timeZone2);
            }
            // The clock is bound to its container before the first update, so it has views to
            // render into.
            mAodClock.bindView(mSuperWallpaperContainer, this);
            mAodClock.update(mStyleInfo);
        }

        // Each call adds three more preview bitmaps to the shared preview list.
        setupBatteryViews();
        setupNotificationIcons();
        // The icon slots are looked up last. Until then, bindView sees null views and returns.
        mFirstIcon = this.findViewById(R.id.first);
        mSecondIcon = this.findViewById(R.id.second);
        mThirdIcon = this.findViewById(R.id.third);
        mForthIcon = this.findViewById(R.id.forth);
        mMoreNoticeIcon = this.findViewById(R.id.more_notification_icon);
    }

    /**
     * Null falls back to the preview icons. A non-null list is kept by reference, so later changes
     * to it show on the next icon update.
     */
    public void setNotificationArray(List<Bitmap> notificationArray) {
        if (notificationArray == null) {
            mNotificationArray = mPreviewNotificationArray;
        } else {
            mNotificationArray = notificationArray;
        }
    }

    /**
     * With no style yet, notifications are shown by default.
     */
    private boolean needShowNotification() {
        if (mStyleInfo == null) {
            return true;
        }
        return mStyleInfo.isNotificationSwitchOn();
    }

    /**
     * With no style yet, the battery is shown by default.
     */
    private boolean needShowBattery() {
        if (mStyleInfo == null) {
            return true;
        }
        return mStyleInfo.isBatterySwitchOn();
    }

    /**
     * Time and icons are refreshed, then the layout is done synchronously. Because the invalidate
     * is posted, the listener is called before the redraw happens.
     */
    public void handleUpdateView() {
        handleUpdateTime();
        handleUpdateIcons();
        measureView();
        AODView.this.post(() -> {
            invalidate();
        });

        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }

    /**
     * Shows the bitmap at index, and a null bitmap hides the slot. With no item at the index, or no
     * list set, slot 0 stays INVISIBLE to keep its space while later slots collapse with GONE. For
     * example, with 2 icons, slots 2 and 3 become GONE.
     */
    private void bindView(ImageView view, int index) {
        if (view == null) return;
        if (mNotificationArray != null && index >= 0 && index < mNotificationArray.size()) {
            Bitmap bitmap = mNotificationArray.get(index);
            if (bitmap != null) {
                view.setVisibility(VISIBLE);
                view.setImageBitmap(bitmap);
            } else {
                view.setVisibility(GONE);
            }
        } else {
            if (index == 0) {
                view.setVisibility(INVISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Views may only be touched on the main thread, so calls from other threads do nothing. That
     * is why updateNotificationList posts this. With notifications off, the icon slots keep their
     * previous state.
     */
    private void handleUpdateIcons() {
        if (!Looper.getMainLooper().isCurrentThread()) {
            return;
        }
        if (!needShowNotification()) {
            return;
        }
        bindView(mFirstIcon, 0);
        bindView(mSecondIcon, 1);
        bindView(mThirdIcon, 2);
        bindView(mForthIcon, 3);

        // The extra indicator appears only past four items. For example, 5 icons make it VISIBLE
        // and 4 make it GONE.
        if (mMoreNoticeIcon != null && mNotificationArray != null) {
            mMoreNoticeIcon.setVisibility(mNotificationArray.size() <= 4 ? GONE : VISIBLE);
        }
    }

    private void handleUpdateTime() {
        if (mAodClock != null) {
            mAodClock.updateTime(m24HourFormat);
        }
    }

    private void updateNotificationList() {
        AODView.this.post(() -> {
            handleUpdateIcons();
        });
    }

    /**
     * The widget is found again on each inflation, and its visibility follows the style's battery
     * switch.
     */
    private void setupBatteryViews() {
        final boolean needShowBattery = needShowBattery();
        mBatteryWidget = findViewById(R.id.battery_container);
        showBatteryIcon(needShowBattery);
    }

    public void showBatteryIcon(boolean show) {
        if (mBatteryWidget != null) {
            mBatteryWidget.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void setupNotificationIcons() {
        final boolean needShowNotification = needShowNotification();
        // The icons container is searched inside the clock container, not in this view.
        mNotificationWidget = mSuperWallpaperContainer.findViewById(R.id.icons_container);

        mPreviewNotificationArray.add(DrawableUtils.drawable2Bitmap(NotificationUtils.getAppIconByPackageName(getContext(), "com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer")));
        mPreviewNotificationArray.add(DrawableUtils.drawable2Bitmap(NotificationUtils.getAppIconByPackageName(getContext(), "com.android.mms", "")));
        mPreviewNotificationArray.add(DrawableUtils.drawable2Bitmap(NotificationUtils.getAppIconByPackageName(getContext(), NotificationUtils.MAIL_ICON_PKG, "")));
        showNotificationIcon(needShowNotification);
    }

    public void showNotificationIcon(boolean show) {
        if (mNotificationWidget != null) {
            mNotificationWidget.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * The clock and listener become null here. Methods that use the clock need inflateView to run
     * again before they are called.
     */
    public void releaseResources() {
        mBatteryWidget.clear();
        mNotificationArray = null;
        mPreviewNotificationArray.clear();
        mAodClock = null;
        msgUpdateListener = null;
    }

    /**
     * The stored switch decides visibility through needShowNotification. The icons are then
     * rebound so the slots match the current list.
     */
    public void switchNotification(boolean on) {
        mStyleInfo.switchOnNotificationIcon(on);
        mNotificationWidget.setVisibility(needShowNotification() ? VISIBLE : GONE);
        handleUpdateIcons();
        measureView();
        AODView.this.post(() -> {
            invalidate();
        });

        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }

    /**
     * The date is drawn by the clock, so the clock re-renders from the updated style.
     */
    public void switchDate(boolean on) {
        mStyleInfo.switchOnDate(on);
        mAodClock.update(mStyleInfo);
        measureView();
        AODView.this.post(() -> {
            invalidate();
        });

        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }

    /**
     * Only visibility changes here; the battery widget itself is not rebuilt.
     */
    public void switchBattery(boolean on) {
        mStyleInfo.switchOnBatteryIcon(on);
        mBatteryWidget.setVisibility(needShowBattery() ? VISIBLE : GONE);
        measureView();
        AODView.this.post(() -> {
            invalidate();
        });

        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }

    /**
     * As with the date, the lunar line comes from the clock.
     */
    public void switchLunar(boolean on) {
        mStyleInfo.switchOnLunar(on);
        mAodClock.update(mStyleInfo);
        measureView();
        AODView.this.post(() -> {
            invalidate();
        });

        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }


    /**
     * The style is marked for the settings page, and the icon list is swapped to the samples. Both
     * widget visibilities are re-derived from the style.
     */
    public void aodSettingPageOpen() {
        mStyleInfo.setAodSettingStatus();
        mNotificationArray = mPreviewNotificationArray;
        mBatteryWidget.setVisibility(needShowBattery() ? VISIBLE : GONE);
        mNotificationWidget.setVisibility(needShowNotification() ? VISIBLE : GONE);
        mAodClock.update(mStyleInfo);
        measureView();
        AODView.this.post(() -> {
            invalidate();
        });

        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }

    /**
     * The clock is refreshed from the current style first, then the full time, icon and layout
     * pass runs.
     */
    public void updateByStyleInfo() {
        mAodClock.update(mStyleInfo);
        handleUpdateView();
    }

    /**
     * The panel is forced to the full screen at the origin. For example, a 1080x2400 screen is
     * measured EXACTLY at 1080x2400 and laid out at (0,0,1080,2400). Because this runs
     * synchronously, the listener sees the final positions.
     */
    private void measureView() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.EXACTLY);
        this.measure(widthMeasureSpec, heightMeasureSpec);
        this.layout(0, 0, mScreenWidth, mScreenHeight);
    }

}
