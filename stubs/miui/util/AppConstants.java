// Stand-in for the host platform's app constants (miui.util.AppConstants): the running application,
// and the SDK level of an installed host package, read from the package manager.
package miui.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppConstants {

    public static Application getCurrentApplication() {
        return ActivityThread.currentApplication();
    }

    /** The package's version code; 0 when it is not installed. */
    public static int getSdkLevel(Context context, String packageName) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
