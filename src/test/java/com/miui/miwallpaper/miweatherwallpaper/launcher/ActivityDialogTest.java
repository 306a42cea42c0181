/*
 * Tests the dialog activity shown when weather data is missing, and the overlay dialog shown
 * without an activity. Each start sets up a fresh activity whose dialog must show Cancel and Open
 * weather buttons. Either button finishes the activity, and the open button starts the weather app
 * only when some activity resolves its weather-scheme view intent.
 */
package com.miui.miwallpaper.miweatherwallpaper.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.WindowManager;

import com.miui.miwallpaper.miweatherwallpaper.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDialogTest {

    /**
     * The one-element array hands the activity back to the caller. The dialog itself is found as
     * the latest one Robolectric recorded.
     */
    private static AlertDialog start(ActivityDialog[] activity) {
        activity[0] = Robolectric.setupActivity(ActivityDialog.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Open weather", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    @Test
    public void cancelClosesDialogAndActivity() {
        ActivityDialog[] activity = new ActivityDialog[1];
        AlertDialog dialog = start(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the work posted by the click, dismissal and finish, takes effect
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void okOpensTheWeatherAppOnlyWhenItResolves() throws Exception {
        ActivityDialog[] activity = new ActivityDialog[1];
        start(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no weather activity registered nothing is started, yet the activity still finishes.
        assertNull(shadowOf(activity[0]).getNextStartedActivity());
        assertTrue(activity[0].isFinishing());

        ComponentName weather = new ComponentName("com.miui.weather2", "com.miui.weather2.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity for VIEW intents with the weather scheme, so the same click now
        // resolves.
        filter.addDataScheme("weather");
        shadowOf(activity[0].getPackageManager()).addActivityIfNotPresent(weather);
        shadowOf(activity[0].getPackageManager()).addIntentFilterForActivity(weather, filter);
        start(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals("weather", started.getData().getScheme());
        // The started intent names this wallpaper's package in its source query parameter.
        assertEquals("com.miui.miwallpaper.miweatherwallpaper", started.getData().getQueryParameter("source"));
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void overlayDialogShows() {
        DialogUtils.showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Shown with no activity, so its window must use the overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }
}
