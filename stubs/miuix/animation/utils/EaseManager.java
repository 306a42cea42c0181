// Stand-in for the animation library's EaseManager: the timed ease curves by style number. The
// shapes are this stand-in's own choice.
package miuix.animation.utils;

import android.animation.TimeInterpolator;

public class EaseManager {

    public static class InterpolateEaseStyle {
        final int style;

        public InterpolateEaseStyle(int style) {
            this.style = style;
        }
    }

    public static TimeInterpolator getInterpolator(InterpolateEaseStyle easeStyle) {
        int style = easeStyle.style;
        return p -> {
            switch (style) {
                case 6:
                case 14:
                    // decelerate (cubic)
                    return 1f - (1f - p) * (1f - p) * (1f - p);
                case 9:
                case 15:
                    // accelerate, then decelerate (quadratic)
                    return p < 0.5f ? 2f * p * p : 1f - 2f * (1f - p) * (1f - p);
                case 16:
                case 18:
                    // sharp decelerate (quintic)
                    return 1f - (float) Math.pow(1f - p, 5);
                case 20:
                    // gentle in and out (sine)
                    return (float) (1 - Math.cos(Math.PI * p)) / 2f;
                default:
                    return p;
            }
        };
    }
}
