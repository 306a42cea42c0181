// Stand-in for the MAML engine's screen root (miui.maml.ScreenElementRoot): loads the elements of
// its context's manifest, finds them by name and hands them touches. It is a plain stand-in for a
// renderer: it draws nothing, so the frame clock, the frame rate, the density scaling and the
// commands to the screen are taken and dropped.
package miui.maml;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import miui.maml.elements.ScreenElement;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScreenElementRoot {
    /** Takes the commands a screen sends out to its host. */
    public interface OnExternCommandListener {
        void onCommand(String command);
    }

    private final ScreenContext mContext;
    private final List<ScreenElement> mElements = new ArrayList<>();
    private Element mManifestRoot;
    private OnExternCommandListener mExternCommandListener;
    private boolean mNeedDisallowInterceptTouchEvent;

    public ScreenElementRoot(ScreenContext context) {
        mContext = context;
    }

    public ScreenContext getContext() {
        return mContext;
    }

    /** Makes an element for every tag under the manifest root; false when there is no manifest. */
    public boolean load() {
        mManifestRoot = mContext.mResourceManager.getManifestRoot();
        if (mManifestRoot == null) {
            return false;
        }
        mElements.clear();
        NodeList nodes = mManifestRoot.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            mElements.add(mContext.mFactory.createInstance((Element) nodes.item(i), this));
        }
        return true;
    }

    /** An attribute of the manifest root, null when absent or not loaded. */
    public String getRawAttr(String attr) {
        return mManifestRoot != null && mManifestRoot.hasAttribute(attr) ? mManifestRoot.getAttribute(attr) : null;
    }

    public ScreenElement findElement(String name) {
        for (ScreenElement element : mElements) {
            if (element.getName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    /** Hands the touch to the elements, then recycles it; the screen holds the touch while an element takes it. */
    public void postMessage(MotionEvent event) {
        boolean handled = false;
        for (ScreenElement element : mElements) {
            handled |= element.onTouch(event);
        }
        int action = event.getActionMasked();
        mNeedDisallowInterceptTouchEvent = handled && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        event.recycle();
    }

    public boolean needDisallowInterceptTouchEvent() {
        return mNeedDisallowInterceptTouchEvent;
    }

    public void setOnExternCommandListener(OnExternCommandListener listener) {
        mExternCommandListener = listener;
    }

    public void setConfig(String tag) {
        synchronized (MamlConfigSettings.class) {
            MamlConfigSettings.sConfigs.add(tag);
        }
    }

    public void loadConfig() {
    }

    public void init() {
    }

    public void tick(long time) {
    }

    public void render(Canvas canvas) {
    }

    public void finish() {
    }

    public void onCommand(String command) {
    }

    public void setScaleByDensity(boolean scale) {
    }

    public void setDefaultFramerate(float framerate) {
    }

    public void requestUpdate() {
    }
}
