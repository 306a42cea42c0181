// Stand-in for the MAML engine's animated icon drawable (miui.maml.FancyDrawable): the drawable
// type and the members callers use; nothing here makes one.
package miui.maml;

import android.graphics.drawable.Drawable;

public abstract class FancyDrawable extends Drawable {
    public abstract ScreenElementRoot getRoot();

    public abstract Drawable getStartDrawable();

    public abstract Drawable getQuietDrawable();

    public abstract void onPause();

    public abstract void onResume();
}
