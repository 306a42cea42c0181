// Stand-in for the host platform's preloaded-app policy (miui.content.pm.PreloadedAppPolicy): an
// app whose data is protected is one preloaded on the system image, read from the package manager
// for the given user; an app not installed for that user is not protected.
package miui.content.pm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PreloadedAppPolicy {

    public static boolean isProtectedDataApp(Context context, String packageName, int userId) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfoAsUser(packageName, 0, userId);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
