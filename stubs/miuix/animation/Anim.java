// Stand-in for the animation library's running animation: moves some values of one object to
// their targets, one step per frame of the calling thread's Choreographer.
package miuix.animation;

import android.animation.TimeInterpolator;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ColorProperty;
import miuix.animation.property.FloatProperty;
import miuix.animation.utils.EaseManager;

final class Anim implements Choreographer.FrameCallback {
    private static final int SPRING = -2;
    private static final long DEFAULT_DURATION = 300;
    private static final double SPRING_REST = 0.01;

    private final ValueTarget valueTarget;
    private final Object tag;
    private final List<Value> values = new ArrayList<>();
    private final List<UpdateInfo> infos = new ArrayList<>();
    private int ease;
    private float[] factors = {};
    private long delay;
    private List<TransitionListener> listeners = new ArrayList<>();
    /** Duration in ms of a timed ease, when given beside the config. */
    long duration = -1;
    /** Started when this one ends by itself. */
    Anim next;

    /** Held while running, so the object is not collected mid-animation. */
    private Object target;
    private Choreographer choreographer;
    private TimeInterpolator interpolator;
    private long begin;
    private boolean begun;
    private boolean ended;

    private static class Value {
        final UpdateInfo info;
        final double to;
        double from;
        long settleMs;

        Value(FloatProperty property, double to) {
            this.info = new UpdateInfo(property);
            this.to = to;
        }

        boolean isColor() {
            return info.property instanceof ColorProperty;
        }
    }

    Anim(ValueTarget valueTarget, Object tag) {
        this.valueTarget = valueTarget;
        this.tag = tag;
    }

    void setConfig(AnimConfig config) {
        ease = config.getEase();
        factors = config.getFactors();
        delay = config.getDelay();
        listeners = new ArrayList<>(config.getListeners());
    }

    void add(FloatProperty property, double to) {
        Value value = new Value(property, to);
        values.add(value);
        infos.add(value.info);
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (Value value : values) {
            names.add(value.info.property.getName());
        }
        return names;
    }

    boolean isEnded() {
        return ended;
    }

    /** Writes the target values at once, without frames or listeners. */
    void jump() {
        Object object = valueTarget.target.get();
        for (Value value : values) {
            valueTarget.set(object, value.info.property.getName(), value.to);
        }
    }

    void start() {
        target = valueTarget.target.get();
        begin = SystemClock.uptimeMillis() + delay;
        choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(this);
    }

    /** Drops the named values (all with null) and tells whether none is left. */
    boolean remove(Collection<String> names) {
        values.removeIf(value -> names == null || names.contains(value.info.property.getName()));
        infos.removeIf(info -> names == null || names.contains(info.property.getName()));
        return values.isEmpty();
    }

    void stop() {
        ended = true;
        next = null;
        target = null;
        if (choreographer != null) {
            choreographer.removeFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long now = SystemClock.uptimeMillis();
        if (now < begin) {
            choreographer.postFrameCallback(this);
            return;
        }
        if (!begun) {
            begun = true;
            interpolator = EaseManager.getInterpolator(new EaseManager.InterpolateEaseStyle(ease));
            for (Value value : values) {
                String name = value.info.property.getName();
                value.from = valueTarget.get(target, name);
                value.info.value = value.from;
                if (ease == SPRING) {
                    float threshold = value.isColor() ? 1f : valueTarget.getMinVisibleChange(name);
                    value.settleMs = springSettleMs(distance(value), threshold);
                }
            }
        }
        long elapsed = now - begin;
        boolean done = true;
        double timedFraction = 0;
        if (ease != SPRING) {
            long ms = duration >= 0 ? duration : factors.length > 0 ? (long) factors[0] : DEFAULT_DURATION;
            timedFraction = ms <= 0 ? 1 : Math.min(1, elapsed / (double) ms);
            done = timedFraction >= 1;
        }
        for (Value value : new ArrayList<>(values)) {
            if (ended) {
                return;
            }
            boolean valueDone = ease == SPRING ? elapsed >= value.settleMs : done;
            double fraction = valueDone ? 1 : ease == SPRING
                    ? spring(factors[0], factors[1], elapsed / 1000.0)
                    : interpolator.getInterpolation((float) timedFraction);
            done &= valueDone;
            double old = value.info.value;
            value.info.value = valueDone ? value.to : value.isColor()
                    ? mixColor((int) value.from, (int) value.to, fraction)
                    : value.from + (value.to - value.from) * fraction;
            valueTarget.set(target, value.info.property.getName(), value.info.value);
            for (TransitionListener listener : listeners) {
                listener.onUpdate(target, value.info.property, (float) old, (float) value.info.value, true);
            }
        }
        for (TransitionListener listener : listeners) {
            listener.onUpdate(tag, infos);
        }
        if (ended) {
            return;
        }
        if (!done) {
            choreographer.postFrameCallback(this);
            return;
        }
        Anim following = next;
        valueTarget.running.remove(this);
        stop();
        for (TransitionListener listener : listeners) {
            listener.onComplete(tag);
            for (UpdateInfo info : infos) {
                listener.onComplete(tag, info);
            }
        }
        if (following != null) {
            valueTarget.start(following);
        }
    }

    private static double distance(Value value) {
        if (!value.isColor()) {
            return Math.abs(value.to - value.from);
        }
        int from = (int) value.from;
        int to = (int) value.to;
        double max = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            max = Math.max(max, Math.abs(((to >> shift) & 0xff) - ((from >> shift) & 0xff)));
        }
        return max;
    }

    /** Each ARGB channel moves on its own, kept within 0..255 when a spring overshoots. */
    private static int mixColor(int from, int to, double fraction) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >> shift) & 0xff;
            int b = (to >> shift) & 0xff;
            long channel = Math.round(a + (b - a) * fraction);
            color |= (int) Math.max(0, Math.min(255, channel)) << shift;
        }
        return color;
    }

    /**
     * How far a spring released at rest has come at time t (0 to 1, may overshoot): damping is the
     * damping ratio, response the period in seconds of the undamped spring.
     */
    private static double spring(double damping, double response, double t) {
        double w = 2 * Math.PI / response;
        if (damping < 1) {
            double wd = w * Math.sqrt(1 - damping * damping);
            return 1 - Math.exp(-damping * w * t)
                    * (Math.cos(wd * t) + damping * w / wd * Math.sin(wd * t));
        } else if (damping == 1) {
            return 1 - Math.exp(-w * t) * (1 + w * t);
        }
        double s = Math.sqrt(damping * damping - 1);
        double r1 = -w * (damping - s);
        double r2 = -w * (damping + s);
        return 1 - (r2 * Math.exp(r1 * t) - r1 * Math.exp(r2 * t)) / (r2 - r1);
    }

    /**
     * How long a spring runs: until it stays within 1% of its way, and within threshold of its
     * target when it moves over distance.
     */
    private long springSettleMs(double distance, float threshold) {
        double damping = factors[0];
        double w = 2 * Math.PI / factors[1];
        double t = 0;
        double left = 1;
        while (left > SPRING_REST || left * distance > threshold) {
            t += 0.01;
            left = damping < 1
                    ? Math.exp(-damping * w * t) / Math.sqrt(1 - damping * damping)
                    : 1 - spring(damping, factors[1], t);
        }
        return Math.round(t * 1000);
    }
}
