/*
 * Tests the frame-correction hook shared by the launcher's custom view group and frame layout.
 * Each subclass below shifts any requested frame 10 pixels right in correctFrame and records what
 * onSetFrame receives. A layout call then shows whether the corrected rectangle, not the requested
 * one, reaches both the hook and the view's own bounds.
 */
package com.miui.launcher.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A group that moves its frame 10 pixels right and records what its hook sees. */
    static class ShiftedGroup extends LauncherViewGroup {
        Rect seen;

        ShiftedGroup(Context context) {
            super(context);
        }

        @Override
        protected Rect correctFrame(int l, int t, int r, int b) {
            return new Rect(l + 10, t, r + 10, b);
        }

        @Override
        protected void onSetFrame(int l, int t, int r, int b) {
            seen = new Rect(l, t, r, b);
        }
    }

    static class ShiftedFrame extends LauncherFrameLayout {
        Rect seen;

        ShiftedFrame(Context context) {
            super(context);
        }

        @Override
        protected Rect correctFrame(int l, int t, int r, int b) {
            return new Rect(l + 10, t, r + 10, b);
        }

        @Override
        protected void onSetFrame(int l, int t, int r, int b) {
            seen = new Rect(l, t, r, b);
        }
    }

    @Test
    public void viewGroupHookSeesTheCorrectedFrame() {
        ShiftedGroup group = new ShiftedGroup(context);
        // The requested (0, 5, 100, 55) shifts to (10, 5, 110, 55). Checking getLeft as well shows
        // that the correction feeds the stored frame, not only the hook.
        group.layout(0, 5, 100, 55);
        assertEquals(new Rect(10, 5, 110, 55), group.seen);
        assertEquals(10, group.getLeft());
    }

    @Test
    public void frameLayoutHookSeesTheCorrectedFrame() {
        ShiftedFrame frame = new ShiftedFrame(context);
        // This is the same trace as the view-group case, so both base classes must apply
        // correctFrame before onSetFrame.
        frame.layout(0, 5, 100, 55);
        assertEquals(new Rect(10, 5, 110, 55), frame.seen);
        assertEquals(10, frame.getLeft());
    }
}
