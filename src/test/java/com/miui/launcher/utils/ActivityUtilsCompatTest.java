/*
 * Robolectric checks of ActivityUtilsCompat. Launch options must describe a clip reveal from
 * either a given screen rectangle or the whole view. inHomeStack must follow the window stack id
 * when the SDK level is forced to O. Expected numbers come from the view's real screen location,
 * so they hold whatever offset the window has.
 */
package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsCompatTest {
    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 150);
        params.leftMargin = 100;
        params.topMargin = 50;
        activity.setContentView(view, params);
        // Runs pending layout so the view has its 200 x 150 size and its margin position before
        // any test reads them.
        ShadowLooper.idleMainLooper();
    }

    /** The options hold the reveal's start on screen and its size. */
    private static void assertReveal(Bundle options, int x, int y, int width, int height) {
        assertEquals(ActivityOptions.ANIM_CLIP_REVEAL, options.getInt(ActivityOptions.KEY_ANIM_TYPE));
        assertEquals(x, options.getInt(ActivityOptions.KEY_ANIM_START_X));
        assertEquals(y, options.getInt(ActivityOptions.KEY_ANIM_START_Y));
        assertEquals(width, options.getInt(ActivityOptions.KEY_ANIM_WIDTH));
        assertEquals(height, options.getInt(ActivityOptions.KEY_ANIM_HEIGHT));
    }

    @Test
    public void aScreenRectRevealsFromThatRect() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A 60 x 40 box at offset (30, 20) inside the view, in screen coordinates.
        Rect rect = new Rect(location[0] + 30, location[1] + 20, location[0] + 90, location[1] + 60);

        assertReveal(ActivityUtilsCompat.getLaunchActivityOptions(view, rect), rect.left, rect.top, 60, 40);
    }

    @Test
    public void withoutARectTheWholeViewReveals() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // With no rectangle, the reveal starts at the view's own screen corner and covers its
        // laid-out size.
        assertReveal(ActivityUtilsCompat.getLaunchActivityOptions(view, null), location[0], location[1], 200, 150);
    }

    /** An activity of the host's framework from N to O, which tells its window's stack. */
    public static class StackActivity extends Activity {
        /**
         * Zero by default, which the test expects to count as the home stack.
         */
        int stackId;

        public int getWindowStackId() {
            return stackId;
        }
    }

    public static class LauncherActivity extends StackActivity {
    }

    @Test
    public void fromNToOOnlyStackZeroIsHome() {
        // Built but not created: the instance is enough for reading its stack id.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).get();
        // SDK_INT is static, so this affects the whole process until the finally block resets it,
        // even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            assertTrue(ActivityUtilsCompat.inHomeStack(activity));
            activity.stackId = 1;
            assertFalse(ActivityUtilsCompat.inHomeStack(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
