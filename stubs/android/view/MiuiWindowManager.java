// Stand-in for the host platform's window manager helpers (android.view.MiuiWindowManager): the
// layer a window of the given type is stacked in, by the stock window policy's order (the policy
// lives in the system server, so its order is written out here). Windows of the application and
// its sub-windows share the application layer; the system alert, overlay and error types rise
// above the others for a caller allowed to add internal system windows.
package android.view;

import static android.view.WindowManager.LayoutParams.*;

import android.content.Context;
import android.content.pm.PackageManager;

public class MiuiWindowManager {

    public static int getLayer(Context context, int type) {
        if (type >= FIRST_APPLICATION_WINDOW && type <= LAST_SUB_WINDOW) {
            return WindowManagerPolicyConstants.APPLICATION_LAYER;
        }
        boolean internal = context.checkSelfPermission("android.permission.INTERNAL_SYSTEM_WINDOW")
                == PackageManager.PERMISSION_GRANTED;
        switch (type) {
            case TYPE_WALLPAPER: return 1;
            case TYPE_SEARCH_BAR: return 4;
            case TYPE_INPUT_CONSUMER: return 5;
            case TYPE_SYSTEM_DIALOG: return 6;
            case TYPE_TOAST: return 7;
            case TYPE_PRIORITY_PHONE: return 8;
            case TYPE_SYSTEM_ALERT: return internal ? 12 : 9;
            case TYPE_SYSTEM_ERROR: return internal ? 27 : 9;
            case TYPE_SYSTEM_OVERLAY: return internal ? 23 : 10;
            case TYPE_APPLICATION_OVERLAY: return 11;
            case TYPE_INPUT_METHOD: return 13;
            case TYPE_INPUT_METHOD_DIALOG: return 14;
            case TYPE_STATUS_BAR: return 15;
            case TYPE_STATUS_BAR_ADDITIONAL: return 16;
            case TYPE_NOTIFICATION_SHADE: return 17;
            case TYPE_STATUS_BAR_SUB_PANEL: return 18;
            case TYPE_KEYGUARD_DIALOG: return 19;
            case TYPE_VOICE_INTERACTION_STARTING: return 20;
            case TYPE_VOICE_INTERACTION: return 21;
            case TYPE_VOLUME_OVERLAY: return 22;
            case TYPE_NAVIGATION_BAR: return 24;
            case TYPE_NAVIGATION_BAR_PANEL: return 25;
            case TYPE_SCREENSHOT: return 26;
            case TYPE_MAGNIFICATION_OVERLAY: return 28;
            case TYPE_DISPLAY_OVERLAY: return 29;
            case TYPE_DRAG: return 30;
            case TYPE_ACCESSIBILITY_OVERLAY: return 31;
            case TYPE_ACCESSIBILITY_MAGNIFICATION_OVERLAY: return 32;
            case TYPE_SECURE_SYSTEM_OVERLAY: return 33;
            case TYPE_BOOT_PROGRESS: return 34;
            case TYPE_POINTER: return 35;
            // The phone, presentation, dock divider and quick settings dialog types, and any
            // other, sit just above the applications.
            default: return 3;
        }
    }
}
