/*
 * Forwards touch events to a scripted layout root, but only when they land inside an optional
 * element named "clickable_area". When that element is absent, every touch is forwarded. The root
 * also decides whether the parent may intercept touches.
 */
package com.miui.launcher.views;

import android.content.Context;
import android.view.MotionEvent;

import miui.maml.MiAdvancedView;
import miui.maml.RenderThread;
import miui.maml.ScreenElementRoot;
import miui.maml.elements.ButtonScreenElement;

public class AwesomeGadgetView extends MiAdvancedView {
    private ButtonScreenElement mClickableArea;

    public AwesomeGadgetView(Context context, ScreenElementRoot root) {
        this(context, root, null);
    }

    public AwesomeGadgetView(Context context, ScreenElementRoot root, RenderThread renderThread) {
        super(context, root, renderThread);
        try {
            // If the lookup or the cast throws, the error is only logged and mClickableArea stays
            // null. From then on, onTouchEvent forwards every touch.
            mClickableArea = (ButtonScreenElement) mRoot.findElement("clickable_area");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mRoot != null) {
            boolean needDisallowInterceptTouchEvent = mRoot.needDisallowInterceptTouchEvent();
            // The inherited flag caches the last value sent to the parent, so the parent is only
            // told when the root's wish changes.
            if (mNeedDisallowInterceptTouchEvent != needDisallowInterceptTouchEvent) {
                getParent().requestDisallowInterceptTouchEvent(needDisallowInterceptTouchEvent);
                mNeedDisallowInterceptTouchEvent = needDisallowInterceptTouchEvent;
            }
        } else {
            return false;
        }
        if (mClickableArea == null || mClickableArea.touched(motionEvent.getX(), motionEvent.getY())) {
            // A copy is posted because the framework recycles the original event after dispatch
            // returns.
            mRoot.postMessage(MotionEvent.obtain(motionEvent));
            return true;
        }
        return false;

    }
}
