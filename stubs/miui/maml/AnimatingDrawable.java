// Stand-in for the MAML engine's icon drawable that turns into a FancyDrawable
// (miui.maml.AnimatingDrawable): the drawable type and the members callers use; nothing here
// makes one.
package miui.maml;

import android.graphics.drawable.Drawable;

public abstract class AnimatingDrawable extends Drawable {
    public abstract Drawable getStartDrawable();

    public abstract Drawable getFancyDrawable();

    public abstract void clear();

    public abstract void sendCommand(String command);
}
