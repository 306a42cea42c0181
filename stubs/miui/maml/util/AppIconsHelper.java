// Stand-in for the MAML engine's icon helper (miui.maml.util.AppIconsHelper): an app's icon from
// the package manager (the activity's when a class is named, badged for its user), null when the
// app is not installed. Icons are kept until clearCache.
package miui.maml.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.Map;

public class AppIconsHelper {
    private static final Map<String, Drawable> sCache = new HashMap<>();

    public static synchronized Drawable getIconDrawable(Context context, String pkgName, String className, long serialNumber, UserHandle user) {
        String key = pkgName + "/" + className + "/" + user;
        Drawable icon = sCache.get(key);
        if (icon == null) {
            PackageManager pm = context.getPackageManager();
            try {
                icon = className == null ? pm.getApplicationIcon(pkgName) : pm.getActivityIcon(new ComponentName(pkgName, className));
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            icon = user == null ? icon : pm.getUserBadgedIcon(icon, user);
            sCache.put(key, icon);
        }
        return icon;
    }

    public static synchronized void clearCache() {
        sCache.clear();
    }
}
