// Stand-in for the MAML engine's button (miui.maml.elements.ButtonScreenElement): a rectangle
// given by the x, y, w and h attributes that tells its listener when it is pressed and released.
package miui.maml.elements;

import android.graphics.RectF;
import android.view.MotionEvent;

import miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class ButtonScreenElement extends ScreenElement {
    public interface ButtonActionListener {
        boolean onButtonUp(String name);

        boolean onButtonDown(String name);

        boolean onButtonDoubleClick(String name);

        boolean onButtonLongClick(String name);
    }

    private final RectF mBounds;
    private ButtonActionListener mListener;

    public ButtonScreenElement(Element node, ScreenElementRoot root) {
        super(node, root);
        float x = number(node, "x");
        float y = number(node, "y");
        mBounds = new RectF(x, y, x + number(node, "w"), y + number(node, "h"));
    }

    private static float number(Element node, String attr) {
        return node.hasAttribute(attr) ? Float.parseFloat(node.getAttribute(attr)) : 0f;
    }

    public void setListener(ButtonActionListener listener) {
        mListener = listener;
    }

    public boolean touched(float x, float y) {
        return mBounds.contains(x, y);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (mListener == null || !touched(event.getX(), event.getY())) {
            return false;
        }
        // Only press and release reach the listener here; unlike the MAML engine's button, this
        // stub never reports double or long clicks.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mListener.onButtonDown(mName);
            case MotionEvent.ACTION_UP:
                return mListener.onButtonUp(mName);
            default:
                return false;
        }
    }
}
