// Stand-in for the host platform's screenshot helper (miui.util.ScreenshotUtils): the stock
// platform lets no app capture the screen, so there is no screenshot (null).
package miui.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ScreenshotUtils {
    /** The blur radius, in pixels, of a blurred screenshot. */
    public static final int DEFAULT_SCREEN_BLUR_RADIUS = 25;

    public static Bitmap getScreenshot(Context context, float wallpaperAlpha, int blurRadius, int scaleSize, boolean forWallpaper) {
        return null;
    }
}
