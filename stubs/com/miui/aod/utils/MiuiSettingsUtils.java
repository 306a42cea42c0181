// Stand-in for the always-on-display program's settings helper
// (com.miui.aod.utils.MiuiSettingsUtils): reads the platform's Settings.System table for a user.
package com.miui.aod.utils;

import android.content.ContentResolver;
import android.provider.Settings;

public class MiuiSettingsUtils {

    public static String getStringFromSystem(ContentResolver resolver, String key, int userId) {
        return Settings.System.getStringForUser(resolver, key, userId);
    }
}
