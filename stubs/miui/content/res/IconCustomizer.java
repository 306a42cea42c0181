// Stand-in for the host platform's themed icon provider (miui.content.res.IconCustomizer): no theme
// is applied here, so it gives the installed component's or package's own icon from the package
// manager, or the fallback when it is not installed.
package miui.content.res;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class IconCustomizer {

    public static Drawable getCustomizedIcon(Context context, String packageName, String className, Drawable fallback) {
        PackageManager pm = context.getPackageManager();
        try {
            return className == null ? pm.getApplicationIcon(packageName)
                    : pm.getActivityIcon(new ComponentName(packageName, className));
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
