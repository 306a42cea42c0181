package com.miui.launcher.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LauncherFrameLayout extends FrameLayout {
    protected Context mContext;

    public LauncherFrameLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public LauncherFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    public LauncherFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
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
     * Hooks see the corrected frame. When overrideSetFrame is true, the uncorrected values go to
     * doSetFrame and no framework frame is set here.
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

    /**
     * Default keeps the frame unchanged; subclasses return an adjusted Rect.
     */
    protected Rect correctFrame(int i, int i2, int i3, int i4) {
        return new Rect(i, i2, i3, i4);
    }

    @Override
    protected boolean isTransformedTouchPointInView(float f, float f2, View view, PointF pointf) {
        return needTransformedTouchPointInView(f, f2, view, pointf);
    }

    protected boolean needTransformedTouchPointInView(float f, float f2, View view, PointF pointf) {
        return super.isTransformedTouchPointInView(f, f2, view, pointf);
    }

    /**
     * Returning false lets pressed state show at touch down instead of after the tap delay used
     * inside scrolling containers.
     */
    @Override
    public boolean isInScrollingContainer() {
        return false;
    }
}
