// Stand-in for the MAML engine's view (miui.maml.MiAdvancedView): a View holding the screen root
// it shows and the render thread that would draw it. The root draws nothing here.
package miui.maml;

import android.content.Context;
import android.view.View;

public class MiAdvancedView extends View {
    protected ScreenElementRoot mRoot;
    protected RenderThread mThread;
    protected boolean mNeedDisallowInterceptTouchEvent;

    public MiAdvancedView(Context context, ScreenElementRoot root, RenderThread thread) {
        super(context);
        mRoot = root;
        mThread = thread;
    }

    public void init() {
        mRoot.init();
    }

    public void cleanUp() {
        cleanUp(false);
    }

    public void cleanUp(boolean keepResource) {
        mRoot.finish();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
