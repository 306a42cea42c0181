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

    public LauncherViewGroup(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
    }

    /**
     * Children are not positioned here; subclasses must place them.
     */
    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
    }

    protected boolean overrideSetFrame() {
        return false;
    }

    protected void onSetFrame(int i, int i2, int i3, int i4) {
    }

    /**
     * Bypasses correctFrame and both hooks.
     */
    public boolean superSetFrame(int i, int i2, int i3, int i4) {
        return super.setFrame(i, i2, i3, i4);
    }

    public boolean doSetFrame(int i, int i2, int i3, int i4) {
        return setFrame(i, i2, i3, i4);
    }

    /**
     * Hooks get the corrected frame, and overrideSetFrame sends the raw values to doSetFrame
     * instead of the framework.
     */
    @Override
    protected boolean setFrame(int i, int i2, int i3, int i4) {
        Rect correctFrame = correctFrame(i, i2, i3, i4);
        onSetFrame(correctFrame.left, correctFrame.top, correctFrame.right, correctFrame.bottom);
        if (overrideSetFrame()) {
            return doSetFrame(i, i2, i3, i4);
        }
        return super.setFrame(correctFrame.left, correctFrame.top, correctFrame.right, correctFrame.bottom);
    }

    protected Rect correctFrame(int i, int i2, int i3, int i4) {
        return new Rect(i, i2, i3, i4);
    }

    /**
     * Child hit-testing routes through needTransformedTouchPointInView so subclasses can override
     * it.
     */
    @Override
    protected boolean isTransformedTouchPointInView(float f, float f2, View view, PointF pointf) {
        return needTransformedTouchPointInView(f, f2, view, pointf);
    }

    protected boolean needTransformedTouchPointInView(float f, float f2, View view, PointF pointf) {
        return super.isTransformedTouchPointInView(f, f2, view, pointf);
    }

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
     * Runs right before children are recorded or drawn. Both dispatchGetDisplayList and
     * dispatchDraw call it, so the display-list path and the software path see the same child
     * visibility.
     */
    protected void ensureChildrenVisibility() {
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
    }
}
