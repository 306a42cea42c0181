// Stand-in for the MAML engine's screen context (miui.maml.ScreenContext): what a screen's
// elements share: the Android context, the resources, the variables and the element factory.
package miui.maml;

import android.content.Context;

import miui.maml.data.Variables;
import miui.maml.elements.ScreenElementFactory;

public class ScreenContext {
    public final Context mContext;
    public final ResourceManager mResourceManager;
    public final Variables mVariables = new Variables();
    public final ScreenElementFactory mFactory;

    public ScreenContext(Context context, ResourceLoader loader) {
        this(context, loader, new ScreenElementFactory());
    }

    public ScreenContext(Context context, ResourceLoader loader, ScreenElementFactory factory) {
        mContext = context;
        mResourceManager = new ResourceManager(loader);
        mFactory = factory;
    }
}
