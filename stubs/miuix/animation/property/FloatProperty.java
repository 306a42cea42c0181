// Stand-in for the animation library's FloatProperty: a float value of a target, known by its
// name.
package miuix.animation.property;

public class FloatProperty {
    private final String name;

    public FloatProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
