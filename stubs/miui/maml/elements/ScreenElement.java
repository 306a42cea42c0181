// Stand-in for the MAML engine's screen element (miui.maml.elements.ScreenElement): one element
// of a screen's manifest, known by its name attribute.
package miui.maml.elements;

import android.view.MotionEvent;

import miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class ScreenElement {
    protected final ScreenElementRoot mRoot;
    protected final String mName;

    public ScreenElement(Element node, ScreenElementRoot root) {
        mRoot = root;
        mName = node.getAttribute("name");
    }

    public String getName() {
        return mName;
    }

    /** Whether the element handled the touch; a plain element takes none. */
    public boolean onTouch(MotionEvent event) {
        return false;
    }
}
