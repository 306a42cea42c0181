/*
 * Animates one progress value t between 0 and 1 in response to touch, toward 1 on press and back
 * toward 0 on release. Each run starts from the current t, so reversing partway continues
 * smoothly. Each update stores t and passes it to the registered listener.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

public class MajesticTouchAnim extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
    private AnimatorUpdateListener listener;

    private TimeInterpolator down_interpolator, up_interpolator;

    /**
     * Kept across runs; a cancelled run leaves it at the last animated value.
     */
    private float t = 0.0f;

    private long duration, up_duration;

    public interface AnimatorUpdateListener {
        void onTouchUpdate(float t);
    }

    public MajesticTouchAnim() {
        up_interpolator = new LinearInterpolator();
        addUpdateListener(this);
    }

    /**
     * Sets both durations, so call setUpDuration afterwards for a different release time.
     */
    public MajesticTouchAnim setDownDuration(long dur) {
        up_duration = dur;
        duration = dur;
        return this;
    }

    public MajesticTouchAnim setUpDuration(long dur) {
        up_duration = dur;
        return this;
    }

    public MajesticTouchAnim setListener(AnimatorUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets both curves; setUpTimerInterpolator afterwards overrides only the release. Until one of
     * them is called, the press uses a null interpolator, which ValueAnimator treats as linear.
     */
    public MajesticTouchAnim setTimerInterpolator(TimeInterpolator interpolator) {
        up_interpolator = interpolator;
        down_interpolator = interpolator;
        return this;
    }
    public MajesticTouchAnim setUpTimerInterpolator(TimeInterpolator interpolator) {
        up_interpolator = interpolator;
        return this;
    }

    public void start(boolean isTouchDown) {
        if (isRunning()) {
            cancel();
        }
        if (isTouchDown) {
            setFloatValues(t, 1.0f);
            // Time scales with the distance left: a 300 ms duration from t 0.4 gives 180 ms.
            setDuration((long) (duration * (1.0f - t) / 1.0f));
            setInterpolator(down_interpolator);
            Logger.d("test", "duration is" +duration);
        } else {
            setFloatValues(t, 0.0f);
            // From t 0.4 with a 300 ms up duration the release takes 120 ms; from t 0 it takes 0.
            setDuration((long) (up_duration * t / 1.0f));
            setInterpolator(up_interpolator);
        }
        start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        t = (float) animation.getAnimatedValue();
        if (listener != null) listener.onTouchUpdate(t);

    }
}
