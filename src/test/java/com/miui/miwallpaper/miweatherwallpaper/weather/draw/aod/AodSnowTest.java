/*
 * Drives the AodSnow scene through its message fade under Robolectric, with native graphics and a
 * paused Choreographer, so animations step only as the main looper's clock is idled forward. setUp
 * wires one AODView into an AodDrawable and builds an AodSnow on it with its resources loaded.
 * Each fade test reads the alpha the scene gives that view when it draws onto a small canvas. Two
 * more tests cover clear before any load, and a load cleared while its result is still queued.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODView;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.AodDrawable;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AodSnowTest {
    /**
     * A small canvas is enough, because only the message view's alpha after draw is read, not its
     * pixels.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
    private AODView message;
    private AodDrawable aod;
    private AodSnow snow;

    @Before
    public void setUp() {
        // Frames then come as the clock advances, not all at once, so a test sees values between.
        ShadowChoreographer.setPaused(true);
        // The drawable is built with null, and the scene reaches the message view through
        // setAodMsgView.
        aod = new AodDrawable(null);
        message = new AODView(RuntimeEnvironment.getApplication(), null);
        aod.setAodMsgView(message);
        snow = new AodSnow(aod);
        // Loads resources before any test draws; clearBeforeTheBitmapsAreLoaded builds its own
        // scene so that it skips this step.
        snow.initRes();
    }

    @Test
    public void animInFadesTheMessageIn() {
        // Before animIn, the message is expected to stay at 0.
        assertEquals(0f, drawnMessageAlpha(), 0f);

        snow.animIn();
        // At 300 ms into the fade, the alpha must lie strictly between 0 and 255; the value goes
        // into the failure message.
        idle(300);
        float between = drawnMessageAlpha();
        assertTrue(String.valueOf(between), between > 0f && between < 255f);

        // After 2300 ms in total, the fade is expected to have reached full alpha, 255.
        idle(2000);
        assertEquals(255f, drawnMessageAlpha(), 0f);
    }

    @Test
    public void animOutStopsTheFadeIn() {
        snow.animIn();
        idle(300);

        // animOut is called mid-fade, and 2000 ms later the alpha must be back at 0, so the
        // fade-in must not resume and finish.
        snow.animOut();
        idle(2000);
        assertEquals(0f, drawnMessageAlpha(), 0f);
    }

    @Test
    public void clearBeforeTheBitmapsAreLoaded() {
        // Passes as long as clear throws nothing when initRes was never called.
        new AodSnow(aod).clear();
    }

    @Test
    public void aLoadDroppedBeforeItEndsLeavesTheNextLoadAlone() {
        // Each load runs at once; its result waits on the main looper, as one still in flight.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // prepare runs its load at once on the overridden executor, and clearTask then drops that
        // load while its result still waits on the main looper. Idling delivers the queued
        // results, and the second callback must still run.
        AodSnow fresh = new AodSnow(aod);
        fresh.prepare(() -> { });
        fresh.clearTask();
        boolean[] prepared = {false};
        fresh.prepare(() -> prepared[0] = true);
        idle(0);
        assertTrue(prepared[0]);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running the tasks and frames due in that
        // time; idle(0) runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The alpha (0..255) the scene gives its message view when drawing, 0 when it skips it. */
    private float drawnMessageAlpha() {
        // Resets the alpha to 0 first, so a draw that skips the view leaves 0 rather than the
        // previous value.
        message.setAlpha(0f);
        snow.draw(canvas);
        return message.getAlpha();
    }
}
