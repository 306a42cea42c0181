// Stand-in for the host platform's settings helpers (android.provider.MiuiSettings): boolean
// settings kept as 0 or 1 in the platform's Settings.System and Settings.Global tables.
package android.provider;

import android.content.ContentResolver;

public class MiuiSettings {

    public static class System {
        public static boolean getBoolean(ContentResolver resolver, String name, boolean defaultValue) {
            return Settings.System.getInt(resolver, name, defaultValue ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver resolver, String name, boolean value) {
            return Settings.System.putInt(resolver, name, value ? 1 : 0);
        }
    }

    public static class Global {
        /** False when the setting is absent. */
        public static boolean getBoolean(ContentResolver resolver, String name) {
            return Settings.Global.getInt(resolver, name, 0) != 0;
        }
    }
}
