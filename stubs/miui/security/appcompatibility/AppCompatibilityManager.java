// Stand-in for the host platform's app compatibility service
// (miui.security.appcompatibility.AppCompatibilityManager): the stock platform keeps no list of
// apps known to fail on it, so the list is empty, and an app's error tips are its details page in
// the platform's settings.
package miui.security.appcompatibility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class AppCompatibilityManager {

    public static List<String> getIncompatibleAppList(Context context) {
        return new ArrayList<>();
    }

    public static Intent getAppErrorTipsDialogIntentForLauncher(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
