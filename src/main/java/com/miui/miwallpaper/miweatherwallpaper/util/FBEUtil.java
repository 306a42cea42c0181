/*
 * Opens SharedPreferences through the context's device-protected storage, so the files stay
 * readable before the user first unlocks the device.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FBEUtil {

    private FBEUtil(){

    }

    public static SharedPreferences getSharedPreferences(Context context, String prefName, int mode) {
        return createDeviceProtectedStorageContext(context).getSharedPreferences(prefName, mode);
    }

    public static Context createDeviceProtectedStorageContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
