// Stand-in for the animation library's UpdateInfo: the current value of one animated property,
// handed to TransitionListener callbacks.
package miuix.animation.listener;

import java.util.Collection;

import miuix.animation.property.FloatProperty;

public class UpdateInfo {
    public final FloatProperty property;
    /** Colour values are whole ARGB ints, which a double holds exactly. */
    public double value;

    public UpdateInfo(FloatProperty property) {
        this.property = property;
    }

    public float getFloatValue() {
        return (float) value;
    }

    public int getIntValue() {
        return (int) Math.round(value);
    }

    public static UpdateInfo findBy(Collection<UpdateInfo> list, FloatProperty property) {
        return findByName(list, property.getName());
    }

    public static UpdateInfo findByName(Collection<UpdateInfo> list, String name) {
        for (UpdateInfo info : list) {
            if (info.property.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
