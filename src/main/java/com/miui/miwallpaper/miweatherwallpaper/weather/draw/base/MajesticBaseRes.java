/*
 * Base for a scene's resource set: init loads it on the caller's thread, while prepare runs it on
 * ToolUtils.FULL_TASK_EXECUTOR through initSafely. The listener's onAllPrepared runs only when
 * init succeeded and the task was not cancelled. stopView cancels and releases the held task so
 * that the next prepare can start one. pauseView_recycled, resumeView and clearView do nothing
 * here and are left for subclasses to override.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.cloud.MajesticCloudDrawable;

public abstract class MajesticBaseRes {

    private static final String TAG = "MajesticBaseRes";

    public abstract void init();

    /* async init */

    private boolean initSafely() {
        // Any Exception from init is logged and turned into false, so a failed load never reaches
        // the listener; Errors are not caught.
        try {
            init();
            return true;
        } catch (Exception e) {
            Logger.e(TAG,"initSafely error", e);
            return false;
        }
    }

    private InitResTask mInitResTask;

    public void prepare(PrepareListener listener) {
        // Ignored without a listener or while a task is held and not cancelled; a task that
        // completed stays held until stopView releases it.
        if (listener != null && (mInitResTask == null || mInitResTask.isCancelled())) {
            mInitResTask = new InitResTask(listener);
            mInitResTask.executeOnExecutor(ToolUtils.FULL_TASK_EXECUTOR);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class InitResTask extends AsyncTask<Void, Void, Boolean> {
        private PrepareListener mListener;
        InitResTask(PrepareListener listener) {
            mListener = listener;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            return initSafely();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            onEnd(aBoolean, false);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            onEnd(aBoolean, true);
        }

        private void onEnd(Boolean result, boolean cancelled) {
            Logger.d(TAG,"result = " + result + " cancelled = " + cancelled + " " + mListener.getClass().equals(MajesticCloudDrawable.class));
            if (result != null && result) {
                if (! cancelled) {
                    if (mListener != null) {
                        mListener.onAllPrepared();
                    }
                }
            }
            // Dropped on every outcome so the listener is called at most once per task.
            mListener = null;
            // Only the current task is stopped here: a later prepare may already have replaced this
            // cancelled one.
            if (cancelled && mInitResTask == this) {
                stopView();
            }
        }
    }

    public interface PrepareListener {
        void onAllPrepared();
    }

    /* 资源回收 */

    protected void pauseView_recycled() {

    }

    protected void resumeView() {

    }

    protected void clearView() {

    }

    /**
     * cancel(false) lets a running init finish; its result then goes to onCancelled. Because the
     * field is nulled here, onEnd's check against this task fails for a task cancelled this way.
     */
    protected void stopView() {
        if (mInitResTask != null && !mInitResTask.isCancelled()) {
            mInitResTask.cancel(false);
            mInitResTask = null;
            Logger.d(TAG,"mInitResTask has been null");
        }
    }

}
