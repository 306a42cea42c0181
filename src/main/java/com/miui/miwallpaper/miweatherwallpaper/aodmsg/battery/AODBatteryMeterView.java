/*
 * Shows the battery level as an icon and a digit text, fed by the shared BatteryController. Once
 * inflated, it finds its child views, registers itself as a callback and asks the controller for
 * the current status, so it is filled in straight away. Each status it receives updates the icon
 * and its accessibility text only when the level or the charging state differs from the last one.
 * update() then rewrites the digit text and notifies the optional listener. clear() detaches it.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.weather.impl.IAodMsgUpdateListener;

public class AODBatteryMeterView extends LinearLayout implements BatteryController.BatteryStateChangeCallback {

    private static final String TAG = "AODBatteryMeterView";
    private final Context mContext;
    private boolean isCharging;
    private int mLevel;
    private TextView mBatteryTextDigitView;
    private BatteryMeterIconView mBatteryIconView;
    private BatteryController mBatteryController;
    private IAodMsgUpdateListener msgUpdateListener;

    public AODBatteryMeterView(Context context) {
        this(context, null);
    }

    public AODBatteryMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AODBatteryMeterView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setMsgUpdateListener(IAodMsgUpdateListener listener) {
        msgUpdateListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBatteryIconView = findViewById(R.id.aod_battery_icon);
        mBatteryTextDigitView = findViewById(R.id.aod_battery_digital);
        mBatteryIconView.setForThirdPart(true);
        mBatteryController = BatteryController.getInstance(getContext());
        // If the controller has already received a battery broadcast, addCallback delivers the
        // status here at once.
        mBatteryController.addCallback(this);
        // This delivers the status again. If addCallback already applied it, the repeat returns
        // early at the equality check because level and charging match.
        mBatteryController.notifyBatteryStatus(mContext, this);
    }

    /**
     * Removes only this view's callback. The controller stays registered for its other users.
     */
    public void clear() {
        if (mBatteryController != null) {
            mBatteryController.removeCallback(this);
        }
        msgUpdateListener = null;
    }

    @Override
    public void onBatteryLevelChanged(BatteryStatus status) {
        Logger.d(TAG, "onBatteryLevelChanged");
        int level = status.getLevel();
        boolean curCharging = status.isCharging();
        // Example: level 57 while not charging, delivered twice. The second call returns here. A
        // change to 58, or a switch to charging, goes on to redraw.
        if (isCharging == curCharging && mLevel == level) {
            return;
        }
        isCharging = curCharging;
        // Any of the three quick-charge flags counts as fast for the icon.
        boolean fastCharging = status.isQuickCharge() || status.isSuperQuickCharge() || status.isSuperSuperQuickCharge();
        mBatteryIconView.update(level, false, false, fastCharging, status.isCharging(), false);
        // The accessibility text is refreshed whenever the level or the charging state changes.
        mLevel = level;
        this.mBatteryIconView.setContentDescription(getContext().getString(curCharging ?
                R.string.accessibility_battery_level_charging :
                R.string.accessibility_battery_level, level));
        update();
    }

    /**
     * Formats mLevel into the digit string resource. It can be called from outside to push the
     * text and listener notification again.
     */
    public void update() {
        // The logged flag is true when no listener is set.
        Logger.d(TAG, "onBatteryLevelChanged mLevel=" + mLevel + " updateListener=" + (msgUpdateListener == null));
        mBatteryTextDigitView.setText(String.format(getResources().getString(R.string.aod_battery_text), mLevel));
        invalidate();
        if (msgUpdateListener != null) {
            msgUpdateListener.onAodMsgUpdate();
        }
    }

    /**
     * Tells the framework this view needs no offscreen layer when drawn with alpha.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
