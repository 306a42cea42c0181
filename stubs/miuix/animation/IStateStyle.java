// Stand-in for the animation library's IStateStyle: what Folme.useValue(target) gives, to set or
// animate named values of that target.
package miuix.animation;

public interface IStateStyle {
    /**
     * Animates from the current values. Either a state tag made with setup(), or names
     * (String or FloatProperty) each followed by its target value; an AnimConfig may come among
     * them, and a number in a name's place is the duration in ms.
     */
    IStateStyle to(Object... args);

    /** Sets values at once, the same arguments as to(); an animation running on them goes on. */
    IStateStyle setTo(Object... args);

    /** Like to(), but starts once the animation this style started last has ended. */
    IStateStyle then(Object... args);

    /** Starts defining the state tag; add() puts values into it. */
    IStateStyle setup(Object tag);

    IStateStyle add(Object property, Number value);

    /** Stops the animation of these values where they are. */
    IStateStyle cancel(String... names);
}
