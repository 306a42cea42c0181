// Stand-in for the host platform's system properties (miui.os.SystemProperties): reads the
// platform's own system properties.
package miui.os;

public class SystemProperties {

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }
}
