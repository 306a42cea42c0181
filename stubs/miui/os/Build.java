// Stand-in for the host platform's build flags (miui.os.Build): whether this is the international
// build, read from the platform's system properties.
package miui.os;

public class Build {
    public static final boolean IS_INTERNATIONAL_BUILD =
            android.os.SystemProperties.getBoolean("ro.product.international_build", false);
}
