// Stand-in for the animation library's ColorProperty: a value that is an ARGB colour int and is
// animated channel by channel.
package miuix.animation.property;

public class ColorProperty extends FloatProperty {
    public ColorProperty(String name) {
        super(name);
    }
}
