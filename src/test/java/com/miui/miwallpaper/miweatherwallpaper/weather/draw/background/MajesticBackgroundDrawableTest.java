/*
 * Tests the colour transitions of the gradient background by rendering it to a screen-sized bitmap
 * and reading the top-left pixel. Choreographer is paused, so frames advance only with idled
 * main-looper time. set chooses a family and a time of day; showWithTime and admission then start
 * the move from the sunny colours to the chosen palette, and hideWithTime clears the background
 * once its animation ends. The last test checks that a preview with one palette, followed by a
 * show with another, leaves the static arrays in MajesticBackgroundColorRes unchanged.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.background;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MajesticBackgroundDrawableTest {
    /**
     * Family codes as in the scene-family table, 0 for sunny and 5 for light rain; DAY is the
     * timeline passed to set.
     */
    private static final int SUNNY = 0;
    private static final int RAIN_SMALL = 5;
    private static final int DAY = 0;

    /** Frames then come as the clock advances, not all at once, so a test sees values between. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void showAndAdmissionMoveTheGradientToTheWeatherColours() {
        MajesticBackgroundDrawable background = new MajesticBackgroundDrawable(null);
        background.set(RAIN_SMALL, DAY);
        // The background is only set, not shown yet, so nothing is drawn.
        assertEquals(Color.TRANSPARENT, topLeftPixel(background));

        background.showWithTime(0);
        background.admission();
        // Right after admission, the first stop is the sunny colour, which is the starting point
        // of the transition.
        assertColor(MajesticBackgroundColorRes.sunny_day[0], topLeftPixel(background));

        // At 100 ms in, the colour must match neither end, which shows the move is animated rather
        // than instant.
        idle(100);
        int between = topLeftPixel(background);
        assertNotEquals(MajesticBackgroundColorRes.sunny_day[0], between);
        assertNotEquals(MajesticBackgroundColorRes.rain_small_day[0], between);

        idle(3000);
        assertColor(MajesticBackgroundColorRes.rain_small_day[0], topLeftPixel(background));
    }

    @Test
    public void hideClearsTheBackgroundWhenItsAnimationEnds() {
        MajesticBackgroundDrawable background = shownRainBackground();
        background.setPaperState(0);

        background.hideWithTime(1);
        idle(300);
        // 300 ms after hideWithTime(1), the pixel is still fully opaque, so the background stays
        // until the hide animation ends.
        assertEquals(255, Color.alpha(topLeftPixel(background)));

        idle(3000);
        // After 3300 ms in total, the hide has ended and nothing is drawn.
        assertEquals(Color.TRANSPARENT, topLeftPixel(background));
    }

    @Test
    public void showRightAfterHideKeepsTheBackground() {
        MajesticBackgroundDrawable background = shownRainBackground();
        background.setPaperState(0);

        background.hideWithTime(1);
        // A show with no idle after the hide must cancel the clearing, so the rain colour stays
        // after the hide's time has passed.
        background.showWithTime(0);
        idle(3000);
        assertColor(MajesticBackgroundColorRes.rain_small_day[0], topLeftPixel(background));
    }

    @Test
    public void showAfterAPreviewLeavesThePalettesAlone() {
        // Copy taken before the preview and compared afterwards, so any write into the shared
        // static array would show.
        int[] rain = MajesticBackgroundColorRes.rain_small_day.clone();
        MajesticBackgroundDrawable background = new MajesticBackgroundDrawable(null);
        background.drawPreview(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 1, RAIN_SMALL, DAY);
        background.set(SUNNY, DAY);
        background.showWithTime(0);
        idle(3000);
        assertArrayEquals(rain, MajesticBackgroundColorRes.rain_small_day);
    }

    private static MajesticBackgroundDrawable shownRainBackground() {
        MajesticBackgroundDrawable background = new MajesticBackgroundDrawable(null);
        background.set(RAIN_SMALL, DAY);
        background.showWithTime(0);
        // 3000 ms lets the show transition finish, so callers start with the rain colours fully in
        // place.
        idle(3000);
        return background;
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The gradient starts at the top-left corner, so that pixel shows its first stop. */
    private static int topLeftPixel(MajesticBackgroundDrawable background) {
        // Uses the screen size from UiUtils, so the gradient spans the same area it would on
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(UiUtils.getScreenWidth(), UiUtils.getScreenHeight(),
                Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    /**
     * Requires an opaque pixel with each channel within 2 of the expected value, allowing for
     * rounding in the gradient; the message shows both colours in hex.
     */
    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        assertEquals(message, 255, Color.alpha(actual));
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 2);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 2);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }
}
