/*
 * Draws a field of falling snowflakes whose positions lie on a flat plane and are projected
 * through a camera Y rotation, so each flake gets a perspective scale and fade. Each frame, draw
 * advances every flake held in MajesticSnowRes. Then move projects the flake into the shared
 * vector and matrix fields, and drawSnow paints it from those fields, so the two must run back to
 * back. AdmissionAnim drives entry and exit by animating the shared fall rates, a whole-scene tilt
 * and alpha. Touch slows the rates through MajesticTouchAnim, drag tilts the scene through
 * rotation3Y, and show and hide fade globalAlpha. When the exit animation ends, drawing stops and
 * the resources are released.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.MajesticTouchAnim;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;

public class MajesticSnow extends MajesticBaseWeather<MajesticSnowRes> implements MajesticTouchAnim.AnimatorUpdateListener {
    private static final String TAG = "MajesticSnow";
    
    /**
     * alpha is the entry and exit fade set by AdmissionAnim. rotationY is the entry and exit tilt
     * in degrees and rotation3Y is the drag tilt; move subtracts both from each flake's own angle.
     */
    private float alpha = 1f, rotationY, rotation3Y;
    private boolean isDraw;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch buffer shared by move and drawSnow: [0..1] is the flake's projected center, and
     * [2..3] is a point half a bitmap height below it, used to measure perspective scale.
     */
    private float[] vector = new float[4];
    private Matrix matrix = new Matrix();
    private Camera camera = new Camera();
    private AdmissionAnim admissionAnim = new AdmissionAnim();
    /**
     * Feeds onTouchUpdate a value that eases up over 2500 ms while pressed and back down over 1000
     * ms after release.
     */
    private MajesticTouchAnim runTarTouchAnim = new MajesticTouchAnim().setListener(this).setDownDuration(2500).setUpDuration(1000).setTimerInterpolator(EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(6)));

    public MajesticSnow(MajesticWeatherDrawable drawable, int weatherType, int level) {
        super(drawable, weatherType);
        // The level becomes the flake count, through getSnowRes and initType.
        res = MajesticSnowRes.getSnowRes(level);
    }

    @Override
    public void onAllPrepared() {
        super.onAllPrepared();
        // Starts the entry animation once resources are ready; the flag only picks the sign of the
        // starting tilt.
        enter(true);
    }

    protected float snow_level = 1.0F;
    public void setLevel(float level) {
        snow_level = level;
    }

    @Override
    public void touch(boolean isDown) {
        runTarTouchAnim.start(isDown);
    }

    @Override
    public void onTouchUpdate(float value) {
        // Value 0 gives the resting rate 10, which the entry animation also settles at; value 1
        // gives rate 1.
        res.rateX = 10 - 9 * value;
        res.rateY = 10 - 9 * value;
    }

    @Override
    public void outer(boolean drag_left) {
        // Exit animation; its end handler stops drawing and frees the flakes and bitmaps.
        admissionAnim.start(false, drag_left);
    }

    @Override
    public void enter(boolean drag_left) {
        // draw does nothing until this is set.
        isDraw = true;
        admissionAnim.start(true, drag_left);
    }

    @Override
    public void go_touch_move(float progressRelativeCenter) {
        // Eases rotation3Y toward 27 degrees times the drag progress, e.g. progress 1 gives 27 and
        // -0.5 gives -13.5. Folme reaches the value through the kept setter and getter named after
        // rotation3Y.
        Folme.useValue(this).to("rotation3Y", 54 * progressRelativeCenter / 2, new AnimConfig().setEase(-2, 1.2f, 2));
    }

    @Keep
    public void setRotation3Y(float rotation3Y) {
        this.rotation3Y = rotation3Y;
    }

    @Keep
    public float getRotation3Y() {
        return rotation3Y;
    }

    protected float globalAlpha = 0f;
    @Override
    public void drawPreview(Canvas canvas) {
        // The preview ignores the entry fade, but paint alpha is still multiplied by globalAlpha.
        alpha = 1;
        for (MajesticSnowRes.Snow snow : res.snow_list) {
            if (snow == null) {
                continue;
            }
            for(int i = 0; i< 90; i++){//进入预览界面白色整个雪花就填满了
                snow.move();
                move(snow);
            }
            drawSnow(canvas, snow);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Skips all work while hidden, before resources are ready, or after the exit has finished.
        if (!isDraw || !isReady || ToolUtils.isValueEqual(globalAlpha, 0f)) {
            return;
        }
        for (MajesticSnowRes.Snow snow : res.snow_list) {
            if (snow == null) {
                continue;
            }
            // Order matters: snow.move updates the plane position and edge fade, move projects the
            // flake into vector and scales its alpha, and drawSnow reads vector and overwrites
            // matrix.
            snow.move();
            move(snow);
            drawSnow(canvas, snow);
        }
    }

    private void move(MajesticSnowRes.Snow snow){
        // Plane offset around the pivot at the horizontal center and 40% of the screen height.
        vector[0] = res.screen_width / 2f + snow.x;
        vector[1] = res.screen_height * 0.4f + snow.y;
        camera.save();
        camera.rotateY(snow.angle);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postTranslate(res.screen_width / 2, res.screen_height * 0.4f);
        matrix.preTranslate(-res.screen_width / 2, res.screen_height * -0.4f);
        // Inverting the flake's own rotation about the pivot maps the point back onto its tilted
        // plane. With no scene tilt, the second mapping below undoes this one and the flake lands
        // on its plane position.
        matrix.invert(matrix);
        matrix.mapPoints(vector);
        vector[2] = vector[0];
        // A second point half a bitmap height lower; its projected distance from the center gives
        // the perspective ratio.
        vector[3] = vector[1] + snow.snowRes.h / 2;
        camera.save();
        camera.rotateY(snow.angle - rotationY - rotation3Y);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postTranslate(res.screen_width / 2, res.screen_height * 0.4f);
        matrix.preTranslate(-res.screen_width / 2, res.screen_height * -0.4f);
        matrix.mapPoints(vector);
        // The projected half-height divided by h/2: it is 1 when the tilt leaves the flake's size
        // unchanged.
        float ratio = (vector[3] - vector[1]) / snow.snowRes.h * 2;
        // Clamped to 0.8..4; e.g. init_scale 0.5 and ratio 1.2 give 0.6, which is raised to 0.8.
        snow.scale = Math.max(0.8f, Math.min(4f, snow.init_scale * ratio));
        // Dims far flakes: ratio 0.8 keeps 70% of alpha and ratio 4 keeps 100%. The factor applies
        // once per step because snow.move has just recomputed snow.alpha.
        snow.alpha *= (ratio - 0.8f) / 3.2f * 0.3f + 0.7f;
    }

    private void drawSnow(Canvas canvas, MajesticSnowRes.Snow snow) {
        if (PictureDecoder.isBitmapNull(snow.snowRes.src)) {
            return;
        }
        canvas.save();
        // Reuses matrix after move: scale, then shift so the bitmap's scaled center lands on the
        // projected point.
        matrix.setScale(snow.scale, snow.scale);
        matrix.postTranslate(vector[0] - snow.snowRes.w / 2 * snow.scale, vector[1] - snow.snowRes.h / 2 * snow.scale);
        // Product of the entry and exit fade, the flake's own alpha and the show and hide fade,
        // clamped to 0..1 before it becomes 0..255.
        paint.setAlpha((int) (Math.max(0f, Math.min(1f, alpha * snow.alpha * globalAlpha)) * 255));
        canvas.drawBitmap(snow.snowRes.src, matrix, paint);
        canvas.restore();
    }

    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    @Override
    public void showWithTime(int duration) {
        // A zero duration sets the fade at once; otherwise Folme eases globalAlpha through the
        // public getter and setter.
        if (duration == 0) {
            globalAlpha = 1f;
        } else {
            Folme.useValue(this).to("globalAlpha", 1f, new AnimConfig().setEase(6, duration));
        }
    }

    @Override
    public void hideWithTime(int duration) {
        if (duration == 0) {
            globalAlpha = 0f;
        } else {
            Folme.useValue(this).to("globalAlpha", 0f, new AnimConfig().setEase(6, duration));
        }
    }

    @Override
    protected MajesticSnowRes getRes() {
        return null;
    }

    /**
     * Owns the entry set (1000 ms) and the exit set (300 ms), each playing fall rates, tilt and
     * alpha together through the private kept setters below.
     */
    private class AdmissionAnim extends AnimatorListenerAdapter {
        private boolean drag_left;
        private AnimatorSet animInSet = new AnimatorSet(), animOutSet = new AnimatorSet();
        private float animX, animY;

        private AdmissionAnim() {
            init();
        }

        private void init() {
            ObjectAnimator animTarIn = ObjectAnimator.ofFloat(this, "tarIn", 0, 1f).setDuration(1000);
            animTarIn.setInterpolator(EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(16)));
            ObjectAnimator animAlphaIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1f).setDuration(1000);
            ObjectAnimator animRotationIn = ObjectAnimator.ofFloat(this, "rotationIn", 1f, 0).setDuration(1000);
            animRotationIn.setInterpolator(EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(6)));
            ObjectAnimator animTarOut = ObjectAnimator.ofFloat(this, "tarOut", 1, 0f).setDuration(300);
            animTarOut.setInterpolator(EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(6)));
            ObjectAnimator animAlphaOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0f).setDuration(300);
            animAlphaOut.setInterpolator(EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(6)));
            ObjectAnimator animRotationOut = ObjectAnimator.ofFloat(this, "rotationOut", 0, 1f).setDuration(300);
            animRotationOut.setInterpolator(EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(6)));
            animInSet.playTogether(animTarIn, animRotationIn, animAlphaIn);
            animOutSet.playTogether(animTarOut, animRotationOut, animAlphaOut);
        }

        @Keep
        private void setAlpha(float alpha) {
            MajesticSnow.this.alpha = alpha;
        }
        @Keep
        private void setRotationIn(float progress) {
            // Entry tilts from 60 degrees, negative when dragging left, back to 0.
            MajesticSnow.this.rotationY = (drag_left ? -60 : 60) * progress;
        }

        @Keep
        private void setRotationOut(float progress) {
            // Exit tilts from 0 to 60 degrees, with the sign opposite to entry.
            MajesticSnow.this.rotationY = (drag_left ? 60 : -60) * progress;
        }

        @Keep
        private void setTarIn(float progress) {
            // Over the entry, x rises from 0 to 10 while y falls from 60 to 10 (60 - 50p); e.g. p
            // = 0.5 gives 5 and 35, so flakes drop fast at first and settle at the resting rate.
            res.rateX = 10 * progress;
            res.rateY = 10 * progress - 60 * progress + 60;
        }

        @Keep
        private void setTarOut(float progress) {
            // Scales the rates captured at exit start down to 0.
            res.rateX = animX * progress;
            res.rateY = animY * progress;
        }

        private void start(boolean in, boolean drag_left) {
            // Stops both sets first, so a restart never leaves the other direction running.
            cancel();
            this.drag_left = drag_left;
            if (in) {
                animInSet.start();
            } else {
                // Captured here so the exit decays from whatever rates the entry or touch left.
                animX = res.rateX;
                animY = res.rateY;
                // Only the exit set gets this listener, so only its end triggers the teardown.
                animOutSet.addListener(this);
                animOutSet.start();
            }
        }

        private void cancel() {
            // Removing the listener before cancelling keeps a cancelled exit, whose cancel also
            // reports an end, from tearing down the flakes.
            animOutSet.removeListener(this);
            animOutSet.cancel();
            animInSet.cancel();
        }

        private boolean isFinished() {
            return !animInSet.isRunning() && !animOutSet.isRunning();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Stops drawing before the base class releases and clears the resources.
            isDraw = false;
            pause_recycled();
            clear();
        }
    }
}
