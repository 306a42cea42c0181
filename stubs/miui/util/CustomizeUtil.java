// Stand-in for the host platform's display helpers (miui.util.CustomizeUtil): the display's real
// size, from the platform's Display.
package miui.util;

import android.graphics.Point;
import android.view.Display;

public class CustomizeUtil {

    public static void getRealSize(Display display, Point outSize) {
        display.getRealSize(outSize);
    }
}
