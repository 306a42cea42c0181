// Stand-in for the animation library's TransitionListener: callbacks for each frame and for the
// natural end of an animation (not called when an animation is cancelled or replaced).
package miuix.animation.listener;

import java.util.Collection;

import miuix.animation.property.FloatProperty;

public class TransitionListener {
    /** Once per frame with every value of the animation. */
    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
    }

    /** Once per frame for each value of the animation. */
    public void onUpdate(Object target, FloatProperty property, float oldValue, float newValue,
            boolean isUserAnim) {
    }

    public void onComplete(Object toTag) {
    }

    /** After onComplete(toTag), once for each value of the animation. */
    public void onComplete(Object toTag, UpdateInfo update) {
    }
}
