// Stand-in for the always-on-display program's window helper (com.miui.aod.utils.CommonUtils):
// sets the platform's cutout mode on the layout parameters.
package com.miui.aod.utils;

import android.view.WindowManager;

public class CommonUtils {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
