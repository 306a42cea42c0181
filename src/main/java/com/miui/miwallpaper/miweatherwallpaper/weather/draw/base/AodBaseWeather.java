/*
 * Base for always-on-display weather scenes, pairing a background resource load with a fading
 * message overlay. prepare runs the subclass's initRes on ToolUtils.FULL_TASK_EXECUTOR and, once
 * it finishes without being cancelled, calls the listener's onAllPrepared on the main thread as
 * AsyncTask does. draw paints the parent's message view shifted by aodYOffset, at an alpha equal
 * to the Folme-animated msgAlpha times globalAlpha. msgIn raises msgAlpha, and msgOut and reset
 * stop the animation and zero it. clearTask drops the held load so that a later prepare can start
 * a new one.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.base;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.AodDrawable;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public abstract class AodBaseWeather {

    private static final String TAG = "AodBaseWeather";
    protected AodDrawable mParent;
    /**
     * Screen size is read once, when the object is built; the node offset helpers measure from its
     * centre.
     */
    protected int screen_height = UiUtils.getScreenHeight();
    protected int screen_width = UiUtils.getScreenWidth();

    protected Matrix matrix = new Matrix();
    protected Camera camera = new Camera();
    protected Paint bgPaint = new Paint();

    protected float aodZMark = -300;
    protected float globalAlpha = 1f;
    protected float aodYOffset = 0f;

    public AodBaseWeather(AodDrawable parent) {
        this.mParent = parent;
    }


    /**
     * Mutable holder for one element's position, depth, scale, alpha and rotation; setTo
     * overwrites all six fields in place, so one node can be reused instead of allocating a new
     * one.
     */
    protected static class ElementNode {

        public float x;
        public float y;
        public float z;
        public float scale;
        public float alpha;
        public float rotation;

        public ElementNode() {

        }

        public ElementNode(float x, float y, float z, float scale, float alpha, float rotation) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.scale = scale;
            this.alpha = alpha;
            this.rotation = rotation;
        }

        public void setTo(float x, float y, float z, float scale, float alpha, float rotation) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.alpha = alpha;
            this.scale = scale;
            this.rotation = rotation;
        }
    }

    public abstract void initRes();
    public abstract void animIn();
    public abstract void animOut();
    public abstract void setPreviewParam();
    protected abstract void initParam();


    /* 文字 动画 */

    @Keep
    private float msgAlpha = 0f;

    /**
     * Nothing is drawn without a message view, or when either alpha is effectively zero by
     * ToolUtils.isValueEqual. Example: msgAlpha 0.5 and globalAlpha 0.8 give (int) 102.0 = 102.
     * save and restore keep the translation from reaching later drawing on the same canvas.
     */
    public void draw(Canvas canvas) {
        if (mParent.getAodMsgView() != null && ! ToolUtils.isValueEqual(msgAlpha, 0.f) && ! ToolUtils.isValueEqual(globalAlpha, 0.f)
        ) {
            canvas.save();

            canvas.translate(0f, aodYOffset);
            mParent.getAodMsgView().setAlpha((int) (msgAlpha * 255 * globalAlpha));
            mParent.getAodMsgView().draw(canvas);

            canvas.restore();
        }
    }

    public void clear() {
        Folme.clean(this);
    }

    protected void msgIn() {
        // Animates msgAlpha toward 1 from whatever value it holds now; msgOut, reset or clear stop
        // it.
        Folme.useValue(this).to("msgAlpha", 1f, new AnimConfig().setEase(9, 1500f));
    }

    protected void msgOut() {
        // The running animation is cleaned first so that it cannot write a non-zero value after
        // the reset below.
        Folme.clean(this);
        msgAlpha = 0f;
    }

    public void reset() {
        Folme.clean(this);
        msgAlpha = 0f;
    }

    @Keep
    public void setMsgAlpha(float value) {
        msgAlpha = value;
    }

    /**
     * Horizontal distance of the node from the screen centre, e.g. width 1080 and x 100 give -(540
     * - 100) = -440.
     */
    public float getNodeXOffset(ElementNode elementNode) {
        return - (screen_width * 0.5f - elementNode.x);
    }

    public float getNodeYOffset(ElementNode elementNode) {
        return - (screen_height * 0.5f - elementNode.y);
    }



    /* 生命周期 */

    public void setAlpha(int alpha) {
        // Values outside 0..255 are ignored and the previous globalAlpha stays; 255 maps to 1 and
        // 0 to 0.
        if (alpha >= 0 && alpha <= 255) {
            globalAlpha = alpha / 255f;
        }
    }


    public void setAodYOffset(float offset) {
        aodYOffset = offset;
    }

    private InitResTask mInitResTask;

    /**
     * A load starts only with a non-null listener and when no task is held or the held one was
     * cancelled. A task that finished normally stays held, so later calls do nothing until
     * clearTask releases it, and their listeners are never called.
     */
    public void prepare(PrepareListener listener) {
        Logger.d(TAG,"aod res preparing");
        if (listener != null && (mInitResTask == null || mInitResTask.isCancelled())) {
            mInitResTask = new InitResTask(listener);
            mInitResTask.executeOnExecutor(ToolUtils.FULL_TASK_EXECUTOR);
        }
    }

    /**
     * cancel(false) does not interrupt a running initRes; its outcome then arrives through
     * onCancelled, where the listener is skipped. Nulling the field lets the next prepare start a
     * fresh task.
     */
    public void clearTask() {
        if (mInitResTask != null && !mInitResTask.isCancelled()) {
            mInitResTask.cancel(false);
            mInitResTask = null;
            Logger.d(TAG,"mInitResTask has been null");
        }
    }

    private class InitResTask extends AsyncTask<Void, Void, Boolean> {
        private PrepareListener mListener;
        InitResTask(PrepareListener listener) {
            mListener = listener;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            initRes();
            return true;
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

        /**
         * The listener hears only a true result from an uncancelled task, and is dropped in every
         * case, so it is called at most once per task.
         */
        private void onEnd(Boolean result, boolean cancelled) {
            Logger.d(TAG,"result=" + result + " cancelled=" + cancelled);
            if (result != null && result) {
                if (! cancelled) {
                    if (mListener != null) {
                        mListener.onAllPrepared();
                    }
                }
            }
            mListener = null;
            if (cancelled && mInitResTask == this) {
                clearTask();
            }
        }
    }

    public interface PrepareListener {
        void onAllPrepared();
    }

}
