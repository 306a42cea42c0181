/*
 * A singleton broadcast receiver that tracks the battery level, plug state and charge speed. It
 * merges the system battery broadcast with vendor charge-type broadcasts into one mutable
 * BatteryStatus, then pushes a copy with the level clamped to its callbacks. When the device does
 * not broadcast quick-charge types, it polls the Power Center provider a few times after plug-in
 * instead. clear() unregisters it and drops the singleton, so the next getInstance builds a fresh
 * one.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import miui.os.SystemProperties;

public class BatteryController extends BroadcastReceiver {
    public static final int QUICK = 1;
    public static final int SUPER_QUICK = 2;
    public static final int SUPER_SUPER_QUICK = 3;
    /**
     * True when either system property equals 1. It selects whether the charge type comes from
     * broadcasts or from Power Center polling.
     */
    public static final boolean SUPPORT_BROADCAST_QUICK_CHARGE = SystemProperties.getInt("persist.quick.charge.detect", 0) == 1 || SystemProperties.getInt("persist.vendor.quick.charge", 0) == 1;
    public static final String ACTION_QUICK_CHARGE_TYPE = "miui.intent.action.ACTION_QUICK_CHARGE_TYPE";
    public static final String EXTRA_QUICK_CHARGE_TYPE = "miui.intent.extra.quick_charge_type";
    protected boolean mCharged;
    protected boolean mPluggedIn;
    public static final int NONE = -1;
    public static final int NORMAL = 0;
    private static final String ACTION_HVDCP_TYPE = "miui.intent.action.ACTION_HVDCP_TYPE";
    private static final String EXTRA_HVDCP_TYPE = "miui.intent.extra.hvdcp_type";
    private static final String ACTION_WIRELESS_TX_TYPE = "miui.intent.action.ACTION_WIRELESS_TX_TYPE";
    private static final String EXTRA_WIRELESS_TX_TYPE = "miui.intent.extra.wireless_tx_type";
    public static final int WIRED = 11;
    public static final int WIRELESS = 10;
    private static final String TAG = "BatteryController";
    private static final String PROVIDER_POWER_CENTER = "content://com.miui.powercenter.provider";
    private static final String METHOD_GET_POWER_SUPPLY_INFO = "getPowerSupplyInfo";
    private static final String KEY_QUICK_CHARGE = "quick_charge";
    /**
     * Static, so isCharging() reports the last battery broadcast seen by any instance.
     */
    private static boolean mCharging;
    private static boolean hasRegister;
    private static BatteryController sInstance;
    /**
     * Guarded by synchronizing on the list itself in add, remove and fire.
     */
    private final ArrayList<BatteryStateChangeCallback> mChangeCallbacks = new ArrayList<>();
    /**
     * Stays null when the constructing thread has no Looper, which turns off Power Center polling.
     */
    private Handler mHandler;
    private Context mContext;
    private int mWiredChargeType;
    private int mWirelessChargeType;
    private BatteryStatus mBatteryStatus;
    /**
     * One shared Runnable instance, so a single removeCallbacks cancels every posted retry.
     */
    private final Runnable mUpdateChargingFromPowerCenterRunnable = this::getChargingStatusFromPowerCenter;
    private int mLevel;
    private boolean mHasReceivedBattery = false;

    private BatteryController(Context context) {
        this.mContext = context;
        // Starts as unknown status, level 0, no plug, wire state 0, NORMAL speed and NONE device
        // type.
        this.mBatteryStatus = new BatteryStatus(BatteryManager.BATTERY_STATUS_UNKNOWN, 0, 0, 0, NORMAL, NONE);
        if (Looper.myLooper() != null) {
            this.mHandler = new Handler(Looper.myLooper());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ACTION_QUICK_CHARGE_TYPE);
        filter.addAction(ACTION_WIRELESS_TX_TYPE);
        filter.addAction(ACTION_HVDCP_TYPE);
        filter.setPriority(1001);
        // Because ACTION_BATTERY_CHANGED is sticky, the current battery intent is delivered soon
        // after registration.
        mContext.registerReceiver(this, filter);
        hasRegister = true;
    }

    /**
     * The first non-null context creates the shared instance, and that context is kept until
     * clear(). If the context is null and no instance exists yet, this returns null.
     */
    public static synchronized BatteryController getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new BatteryController(context);
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive battery broadcast");
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            this.mHasReceivedBattery = true;
            this.mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            this.mPluggedIn = plugType != 0;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            this.mCharged = status == BatteryManager.BATTERY_STATUS_FULL;
            // Charging needs both a plug and a FULL or CHARGING status. For example, FULL while
            // unplugged gives false.
            boolean curCharging = (this.mCharged || status == BatteryManager.BATTERY_STATUS_CHARGING) && this.mPluggedIn;
            if (curCharging != mCharging) {
                mCharging = curCharging;
            }
            int wireState = checkWireState(plugType, status);
            if (this.mHandler != null && !SUPPORT_BROADCAST_QUICK_CHARGE) {
                boolean isPluggedIn = BatteryStatus.isPluggedIn(plugType) && BatteryStatus.isChargingOrFull(status);
                // On unplug, speed and device type reset and pending Power Center queries are
                // cancelled.
                if (!isPluggedIn) {
                    this.mBatteryStatus.chargeSpeed = NORMAL;
                    this.mBatteryStatus.chargeDeviceType = BatteryController.NONE;
                    this.mHandler.removeCallbacks(this.mUpdateChargingFromPowerCenterRunnable);
                }
                // Read before status and plug are written below, so this reflects the previous
                // broadcast.
                boolean isCharging = mBatteryStatus.isCharging();
                if (isPluggedIn && !isCharging) {
                    // The pending retries are removed first, so repeated plug-in broadcasts do not
                    // stack up. Then queries are posted at 1 s, 3 s, 20 s and 120 s.
                    this.mHandler.removeCallbacks(this.mUpdateChargingFromPowerCenterRunnable);
                    this.mHandler.postDelayed(this.mUpdateChargingFromPowerCenterRunnable, 1000);
                    this.mHandler.postDelayed(this.mUpdateChargingFromPowerCenterRunnable, 3000);
                    this.mHandler.postDelayed(this.mUpdateChargingFromPowerCenterRunnable, 20000);
                    this.mHandler.postDelayed(this.mUpdateChargingFromPowerCenterRunnable, 120000);
                }
            }
            // Must run before the writes below, because it compares against the old plug and
            // status. It also stores a changed level itself.
            boolean formatChargedToFullChanged = isBatteryStatusChanged(this.mLevel, plugType, status);
            mBatteryStatus.plugged = plugType;
            mBatteryStatus.wireState = wireState;
            mBatteryStatus.status = status;
            // Nothing is recomputed or sent unless the level, plug type or status changed.
            if (formatChargedToFullChanged) {
                mBatteryStatus.chargeDeviceType = getCurrentChargeDeviceType(mBatteryStatus.wireState, mBatteryStatus.chargeDeviceType);
                mBatteryStatus.chargeSpeed = getChargeSpeed(mBatteryStatus.wireState, mBatteryStatus.chargeDeviceType);
                notifyBatteryStatusChanged();
            }
        } else if (ACTION_QUICK_CHARGE_TYPE.equals(intent.getAction())) {
            if (SUPPORT_BROADCAST_QUICK_CHARGE) {
                // Ignored on devices without broadcast support. Those rely on Power Center polling
                // instead.
                mWiredChargeType = intent.getIntExtra(EXTRA_QUICK_CHARGE_TYPE, NONE);
                onChargeDeviceTypeChanged(mWiredChargeType);
            }

        } else if (ACTION_WIRELESS_TX_TYPE.equals(intent.getAction())) {
            // Unlike the quick-charge action, this is handled regardless of the support flag.
            mWirelessChargeType = intent.getIntExtra(EXTRA_WIRELESS_TX_TYPE, NONE);
            onChargeDeviceTypeChanged(mWirelessChargeType);
        } else if (ACTION_HVDCP_TYPE.equals(intent.getAction())) {
            mWiredChargeType = intent.getIntExtra(EXTRA_HVDCP_TYPE, NONE);
            onChargeDeviceTypeChanged(mWiredChargeType);
        }
    }

    private void notifyBatteryStatusChanged() {
        if (mBatteryStatus == null) {
            return;
        }
        Log.i(TAG, "notifyBatteryStatusChanged:  status: " + mBatteryStatus.status + " isPlugged: " + mBatteryStatus.plugged
                + " level: " + mBatteryStatus.level + " wireState: " + mBatteryStatus.wireState
                + " chargeSpeed: " + mBatteryStatus.chargeSpeed + " mWiredChargeType: " + mWiredChargeType
                + " mWirelessChargeType: " + mWirelessChargeType
                + " chargeDeviceType: " + mBatteryStatus.chargeDeviceType);
        // Callbacks get a new snapshot with the level clamped to 0–100. addCallback and
        // notifyBatteryStatus pass the live mBatteryStatus instead.
        BatteryStatus status = new BatteryStatus(mBatteryStatus.status, mBatteryStatus.plugged,
                formatBatteryLevel(mBatteryStatus.level), mBatteryStatus.wireState, mBatteryStatus.chargeSpeed, mBatteryStatus.chargeDeviceType);
        fireBatteryLevelChanged(status);
    }

    /**
     * Only a level change is written back here. Plug and status are compared but left to the
     * caller to store.
     */
    private boolean isBatteryStatusChanged(int level, int plugged, int status) {
        if (level != mBatteryStatus.level) {
            mBatteryStatus.level = level;
            return true;
        }
        return plugged != mBatteryStatus.plugged
                || status != mBatteryStatus.status;
    }

    /**
     * Asks Power Center whether quick charging is active.
     */
    private void getChargingStatusFromPowerCenter() {
        // The provider call runs on a pool thread and the result comes back in onPostExecute on
        // the main thread. A null bundle or any exception yields false.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                Boolean quickCharge = false;

                try {
                    Bundle bundle = mContext.getContentResolver().call(
                            Uri.parse(PROVIDER_POWER_CENTER),
                            METHOD_GET_POWER_SUPPLY_INFO, null, null);
                    quickCharge = bundle.getBoolean(KEY_QUICK_CHARGE);
                } catch (Exception e) {
                }
                return quickCharge;
            }

            @Override
            protected void onPostExecute(Boolean isQuickCharge) {
                // A true result cancels the remaining retries. Speed is forced to QUICK only if it
                // is not already QUICK or SUPER_QUICK.
                if (isQuickCharge) {
                    mHandler.removeCallbacks(mUpdateChargingFromPowerCenterRunnable);
                    if (!isSuperQuickCharging() && !isQuickCharging()) {
                        mBatteryStatus.chargeSpeed = QUICK;
                        // Without broadcast support this passes type 1 through. When wired, that
                        // maps back to QUICK; when wireless, getChargeSpeed returns NORMAL and
                        // overwrites the QUICK set above.
                        onChargeDeviceTypeChanged(QUICK);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onChargeDeviceTypeChanged(int chargeDeviceType) {
        Log.i(TAG, "onChargeDeviceTypeChanged: " + chargeDeviceType);
        // Negative types are dropped, including NONE, which arrives when the extra is missing.
        if (mBatteryStatus == null || chargeDeviceType < 0) {
            return;
        }
        int currentChargeDevice = getCurrentChargeDeviceType(mBatteryStatus.wireState, chargeDeviceType);
        // The speed is refreshed even when the device type is unchanged, but callbacks hear of it
        // only when the type changes.
        mBatteryStatus.chargeSpeed = getChargeSpeed(mBatteryStatus.wireState, currentChargeDevice);
        if (currentChargeDevice == mBatteryStatus.chargeDeviceType) {
            return;
        }
        mBatteryStatus.chargeDeviceType = currentChargeDevice;
        notifyBatteryStatusChanged();
    }

    /**
     * Without broadcast support, the given type is used as is. With it, the stored wired or
     * wireless type is chosen by wire state, and anything else is NONE.
     */
    private int getCurrentChargeDeviceType(int wireState, int chargeDeviceType) {
        if (!SUPPORT_BROADCAST_QUICK_CHARGE) {
            return chargeDeviceType;
        }
        if (wireState == WIRELESS) {
            return mWirelessChargeType;
        }
        if (wireState == WIRED) {
            return mWiredChargeType;
        }
        return NONE;
    }

    /**
     * Wireless types 9 and above give SUPER_QUICK. Wired type 4 gives SUPER_SUPER_QUICK, 2 or 3
     * give SUPER_QUICK, and 1 gives QUICK. Everything else is NORMAL; for example, wired 3 gives
     * SUPER_QUICK and wireless 5 gives NORMAL.
     */
    private int getChargeSpeed(@WireState int wireState, int chargeDeviceType) {
        if (wireState == WIRELESS) {
            if (isWirelessSuperRapidCharge(chargeDeviceType)) {
                return SUPER_QUICK;
            }
        } else if (wireState == WIRED) {
            if (isSuperSuperRapidCharge(chargeDeviceType)) {
                return SUPER_SUPER_QUICK;
            }
            if (isSuperRapidCharge(chargeDeviceType)) {
                return SUPER_QUICK;
            }
            if (isRapidCharge(chargeDeviceType)) {
                return QUICK;
            }
        }
        return NORMAL;
    }

    public boolean isQuickCharging() {
        return mBatteryStatus != null && mBatteryStatus.chargeSpeed == QUICK;
    }

    public boolean isSuperQuickCharging() {
        return mBatteryStatus != null && mBatteryStatus.chargeSpeed == SUPER_QUICK;
    }

    public static boolean isCharging() {
        return mCharging;
    }

    /**
     * The size is read once and each callback runs while the list lock is held.
     */
    private void fireBatteryLevelChanged(BatteryStatus status) {
        synchronized (mChangeCallbacks) {
            final int N = mChangeCallbacks.size();
            for (int i = 0; i < N; i++) {
                mChangeCallbacks.get(i).onBatteryLevelChanged(status);
            }
        }
    }

    /**
     * There is no duplicate check, so adding the same callback twice makes it receive each update
     * twice.
     */
    public void addCallback(BatteryStateChangeCallback cb) {
        synchronized (mChangeCallbacks) {
            mChangeCallbacks.add(cb);
        }
        if (!mHasReceivedBattery) {
            return;
        }
        // Sends the live status object, with an unclamped level.
        cb.onBatteryLevelChanged(mBatteryStatus);
    }

    /**
     * Removes a single occurrence of the callback.
     */
    public void removeCallback(BatteryStateChangeCallback cb) {
        synchronized (mChangeCallbacks) {
            mChangeCallbacks.remove(cb);
        }
    }

    /**
     * hasRegister is static and cleared here, so only a registered instance unregisters. The
     * callback list is left as is.
     */
    public void clear() {
        if (hasRegister && (mContext != null)) {
            mContext.unregisterReceiver(this);
            hasRegister = false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateChargingFromPowerCenterRunnable);
        }
        mContext = null;
        sInstance = null;
    }

    /**
     * Before any broadcast has arrived, it reads the sticky battery intent through a null receiver
     * and runs it through onReceive. That may already notify every registered callback, including
     * cb, before cb is called directly. If no sticky intent exists, cb gets nothing.
     */
    public void notifyBatteryStatus(Context context, BatteryStateChangeCallback cb) {
        if (cb != null) {
            if (!mHasReceivedBattery) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                Intent intent = context.registerReceiver(null, filter);
                if (intent != null) {
                    onReceive(context, intent);
                    cb.onBatteryLevelChanged(mBatteryStatus);
                }
            } else {
                cb.onBatteryLevelChanged(mBatteryStatus);
            }
        }
    }

    /**
     * NOT_CHARGING also counts, so a plugged but paused battery still reports a wire state.
     * Example: AC with DISCHARGING gives NONE.
     */
    private int checkWireState(int plugType, int status) {
        boolean wirelessCharging = plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        boolean wiredCharging = plugType == BatteryManager.BATTERY_PLUGGED_AC
                || plugType == BatteryManager.BATTERY_PLUGGED_USB;

        boolean isChargingOrFull = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL
                || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING;

        if (isChargingOrFull && wirelessCharging) {
            return WIRELESS;
        } else if (isChargingOrFull && wiredCharging) {
            return WIRED;
        }
        return NONE;
    }

    /**
     * Example: -5 becomes 0, 120 becomes 100, and 57 is kept.
     */
    private int formatBatteryLevel(int level) {
        return level < 0 ? 0 : (level > 100 ? 100 : level);
    }

    /**
     * Same numeric charge-type codes as getChargeSpeed. Here, wireless types of 9 and above count
     * as super rapid.
     */
    public static boolean isWirelessSuperRapidCharge(int chargeDeviceType) {
        return chargeDeviceType >= 9;
    }

    public boolean isRapidCharge(int chargeDeviceType) {
        return chargeDeviceType == 1;
    }

    public boolean isSuperRapidCharge(int chargeDeviceType) {
        return chargeDeviceType == 2 || chargeDeviceType == 3;
    }

    public boolean isSuperSuperRapidCharge(int chargeDeviceType) {
        return chargeDeviceType == 4;
    }

    /**
     * Only type 3 reports float-level support.
     */
    public boolean isSupportFloatLevel(int chargeDeviceType) {
        return chargeDeviceType == 3;
    }

    /**
     * Only type 11 reports wireless car mode.
     */
    public boolean isWirelessCarMode(int chargeDeviceType) {
        return chargeDeviceType == 11;
    }

    /**
     * A member-less marker kept only in source. It tags parameters such as getChargeSpeed's
     * wireState and does not restrict their values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WireState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChargeSpeed {
    }

    /**
     * Called from onReceive on the broadcast thread, from onPostExecute, and directly from
     * addCallback and notifyBatteryStatus on the caller's thread.
     */
    public interface BatteryStateChangeCallback {
        void onBatteryLevelChanged(BatteryStatus status);
    }
}
