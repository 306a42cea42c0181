// Stand-in for the animation library's AnimConfig: the ease, delay and listeners of an animation.
// An animation copies them when it is started, so a config can be changed and shared between calls.
package miuix.animation.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miuix.animation.listener.TransitionListener;

public class AnimConfig {
    private int ease;
    private float[] factors = {};
    private long delay;
    private final List<TransitionListener> listeners = new ArrayList<>();

    /**
     * Style -2 is a spring with factors (damping, response in seconds). Any other style is a timed
     * curve (see EaseManager) whose first factor is its duration in ms.
     */
    public AnimConfig setEase(int style, float... factors) {
        this.ease = style;
        this.factors = factors;
        return this;
    }

    public AnimConfig setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public AnimConfig addListeners(TransitionListener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    public AnimConfig removeListeners(TransitionListener... listeners) {
        this.listeners.removeAll(Arrays.asList(listeners));
        return this;
    }

    public int getEase() {
        return ease;
    }

    public float[] getFactors() {
        return factors;
    }

    public long getDelay() {
        return delay;
    }

    public List<TransitionListener> getListeners() {
        return listeners;
    }
}
