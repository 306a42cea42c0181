// Stand-in for the host platform's app corner helper (miui.provider.AppCornerProviderHelper):
// whether an app may show the host's corner mark on its launcher icon. The stock platform has no
// provider of that list, so no app is allowed.
package miui.provider;

import android.content.Context;

public class AppCornerProviderHelper {

    public static boolean isAllowed(Context context, String packageName) {
        return false;
    }
}
