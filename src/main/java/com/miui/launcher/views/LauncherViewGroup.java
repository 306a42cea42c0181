/*
 * A ViewGroup base class with the same frame-setting and hit-testing hooks as the frame layout. It
 * adds a hook that runs before each child drawing pass. Children are never positioned by this
 * class, because onLayout is empty.
 */
package com.miui.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LauncherViewGroup extends ViewGroup {
    protected Context mContext;

    public LauncherViewGroup(Context context) {
        super(context);
        this.mContext = context;
    }

    public LauncherViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    public LauncherViewGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Left empty, so children keep whatever frames subclasses or callers give them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    protected boolean overrideSetFrame() {
        return false;
    }

    protected void onSetFrame(int left, int top, int right, int bottom) {
    }

    public boolean superSetFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    public boolean doSetFrame(int left, int top, int right, int bottom) {
        return setFrame(left, top, right, bottom);
    }

    /**
     * The order is: correct the frame, tell onSetFrame, then apply it. When overrideSetFrame is
     * true, the uncorrected coordinates go to doSetFrame instead of the platform.
     */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        Rect correctFrame = correctFrame(left, top, right, bottom);
        onSetFrame(correctFrame.left, correctFrame.top, correctFrame.right, correctFrame.bottom);
        if (overrideSetFrame()) {
            return doSetFrame(left, top, right, bottom);
        }
        return super.setFrame(correctFrame.left, correctFrame.top, correctFrame.right, correctFrame.bottom);
    }

    protected Rect correctFrame(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected boolean isTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return needTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    /**
     * This is the default hit test, for subclasses to override. The public
     * isTransformedTouchPointInView always delegates here.
     */
    protected boolean needTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return super.isTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    /**
     * Both drawing paths, the display-list path and the canvas path, call ensureChildrenVisibility
     * first. That way children can be shown or hidden before any of them is drawn.
     */
    @Override
    protected void dispatchGetDisplayList() {
        ensureChildrenVisibility();
        super.dispatchGetDisplayList();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        ensureChildrenVisibility();
        super.dispatchDraw(canvas);
    }

    /**
     * Empty by default. A subclass puts visibility fixes here that must hold on every draw.
     */
    protected void ensureChildrenVisibility() {
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
    }
}
