/*
 * Starts the main activity and checks that its support action bar shows with the title "Weather
 * wallpaper" and that its content root holds exactly one child, a FrameLayout.
 */
package com.miui.miwallpaper.miweatherwallpaper.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startsWithActionBarAndItsContent() {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Weather wallpaper", activity.getSupportActionBar().getTitle().toString());
        // android.R.id.content is the root that setContentView fills, so a single child means one
        // content view was set.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
