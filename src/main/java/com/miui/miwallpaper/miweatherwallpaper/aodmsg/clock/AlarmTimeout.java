package com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.SystemClock;

/**
 * An exact alarm through AlarmManager that calls its listener on the given handler. It is no
 * longer scheduled once it fired or was cancelled.
 */
public class AlarmTimeout implements AlarmManager.OnAlarmListener {
    /** schedule() leaves an alarm that is already scheduled as it is. */
    private static final int MODE_IGNORE_IF_SCHEDULED = 1;

    private final AlarmManager mAlarmManager;
    private final AlarmManager.OnAlarmListener mListener;
    private final String mTag;
    private final Handler mHandler;
    private boolean mScheduled;

    public AlarmTimeout(AlarmManager alarmManager, AlarmManager.OnAlarmListener listener, String tag, Handler handler) {
        mAlarmManager = alarmManager;
        mListener = listener;
        mTag = tag;
        mHandler = handler;
    }

    /**
     * Fires once, timeout ms from now. In any other mode a scheduled
     * alarm is moved to the new time. Returns whether an alarm was set.
     */
    public boolean schedule(long timeout, int mode) {
        if (mScheduled && mode == MODE_IGNORE_IF_SCHEDULED) {
            return false;
        }
        cancel();
        mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + timeout, mTag, this, mHandler);
        mScheduled = true;
        return true;
    }

    public boolean isScheduled() {
        return mScheduled;
    }

    public void cancel() {
        if (mScheduled) {
            mAlarmManager.cancel(this);
            mScheduled = false;
        }
    }

    @Override
    public void onAlarm() {
        if (!mScheduled) {
            return;
        }
        mScheduled = false;
        mListener.onAlarm();
    }
}
