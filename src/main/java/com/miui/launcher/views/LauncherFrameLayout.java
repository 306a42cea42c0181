/*
 * A FrameLayout base class that routes frame setting and touch hit-testing through protected
 * hooks, so subclasses can adjust them. Setting a frame goes through correctFrame, then
 * onSetFrame, then either doSetFrame or the platform setFrame. The layout also reports that it is
 * never inside a scrolling container.
 */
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

    public LauncherFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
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
     * The corrected rectangle goes to onSetFrame and to the platform. When overrideSetFrame
     * returns true, the raw, uncorrected coordinates go to doSetFrame instead, which is meant to
     * be overridden. Calling superSetFrame bypasses every hook.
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

    /**
     * The default makes no correction. For example, (0,0,100,50) comes back as the same rectangle.
     */
    protected Rect correctFrame(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected boolean isTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return needTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    /**
     * Subclasses override this to change which child a touch point hits. The default keeps the
     * platform test.
     */
    protected boolean needTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return super.isTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    /**
     * Returning false lets pressed feedback show at once, with no tap-timeout delay.
     */
    @Override
    public boolean isInScrollingContainer() {
        return false;
    }
}
