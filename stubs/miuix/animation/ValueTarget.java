// Stand-in for the animation library's value target: reads and writes the named values of one
// object and holds the animations running on it.
package miuix.animation;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueTarget {
    private static final Map<List<Object>, Accessor> ACCESSORS = new HashMap<>();
    private static final float DEFAULT_MIN_VISIBLE_CHANGE = 0.002f;

    final StateStyle style = new StateStyle(this);
    final WeakReference<Object> target;
    final List<Anim> running = new ArrayList<>();
    /** Values the object has neither a setter nor a field for, e.g. "duration_scale". */
    private final Map<String, Double> values = new HashMap<>();
    private final Map<String, Float> minVisibleChanges = new HashMap<>();

    ValueTarget(Object target) {
        this.target = new WeakReference<>(target);
    }

    /** A spring on these values ends once it is nearer to its target than this. */
    public void setMinVisibleChange(float minVisibleChange, String... names) {
        for (String name : names) {
            minVisibleChanges.put(name, minVisibleChange);
        }
    }

    float getMinVisibleChange(String name) {
        return minVisibleChanges.getOrDefault(name, DEFAULT_MIN_VISIBLE_CHANGE);
    }

    /** Through getName(), else the field name, else the value kept here (0 at first). */
    double get(Object object, String name) {
        Accessor accessor = accessor(object, name);
        try {
            if (accessor.getter != null) {
                return ((Number) accessor.getter.invoke(object)).doubleValue();
            } else if (accessor.field != null) {
                return ((Number) accessor.field.get(object)).doubleValue();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return values.getOrDefault(name, 0.0);
    }

    /** Through setName(v), else the field name, else kept here. Int setters and fields get it rounded. */
    void set(Object object, String name, double value) {
        Accessor accessor = accessor(object, name);
        try {
            if (accessor.setter != null) {
                accessor.setter.invoke(object, box(accessor.setter.getParameterTypes()[0], value));
            } else if (accessor.field != null) {
                accessor.field.set(object, box(accessor.field.getType(), value));
            } else {
                values.put(name, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts anim; the values it animates are taken from the animations already running. */
    void start(Anim anim) {
        cancel(anim.names());
        running.add(anim);
        anim.start();
    }

    /** Stops the named values (all with null); an animation left with none ends unfinished. */
    void cancel(Collection<String> names) {
        for (Anim anim : new ArrayList<>(running)) {
            if (anim.remove(names)) {
                running.remove(anim);
                anim.stop();
            }
        }
    }

    private static Object box(Class<?> type, double value) {
        if (type == int.class || type == Integer.class) {
            return (int) Math.round(value);
        } else if (type == double.class || type == Double.class) {
            return value;
        }
        return (float) value;
    }

    private static Accessor accessor(Object object, String name) {
        synchronized (ACCESSORS) {
            return ACCESSORS.computeIfAbsent(List.of(object.getClass(), name),
                    key -> new Accessor(object.getClass(), name));
        }
    }

    /** The getter, setter and field of one name, private or inherited ones too. */
    private static class Accessor {
        Method getter;
        Method setter;
        Field field;

        Accessor(Class<?> type, String name) {
            String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (getter == null && method.getParameterCount() == 0
                            && method.getName().equals("get" + suffix)) {
                        getter = method;
                        getter.setAccessible(true);
                    } else if (setter == null && method.getParameterCount() == 1
                            && method.getName().equals("set" + suffix)) {
                        setter = method;
                        setter.setAccessible(true);
                    }
                }
                if (field == null) {
                    try {
                        field = c.getDeclaredField(name);
                        field.setAccessible(true);
                    } catch (NoSuchFieldException e) {
                        // not declared at this level
                    }
                }
            }
        }
    }
}
