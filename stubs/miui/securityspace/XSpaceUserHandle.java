// Stand-in for the host platform's XSpace user helper (miui.securityspace.XSpaceUserHandle): the
// XSpace, the host's space for second copies of apps, is the user with id 999.
package miui.securityspace;

import android.os.UserHandle;

public class XSpaceUserHandle {

    public static boolean isXSpaceUser(UserHandle userHandle) {
        return userHandle.getIdentifier() == 999;
    }
}
