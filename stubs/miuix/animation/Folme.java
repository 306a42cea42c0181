// Stand-in for the animation library's Folme entry point: animates named values of any object,
// frame by frame on the calling thread's Choreographer.
package miuix.animation;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class Folme {
    // Read by AsyncTask background threads too (scene resets call clean()).
    private static final Map<Object, ValueTarget> TARGETS =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static IStateStyle useValue(Object target) {
        return getValueTarget(target).style;
    }

    public static ValueTarget getValueTarget(Object target) {
        return TARGETS.computeIfAbsent(target, ValueTarget::new);
    }

    /** Stops every animation on these targets, chained ones included. */
    public static void clean(Object... targets) {
        for (Object target : targets) {
            ValueTarget valueTarget = target == null ? null : TARGETS.get(target);
            if (valueTarget != null) {
                valueTarget.cancel(null);
            }
        }
    }
}
