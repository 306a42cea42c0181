// Stand-in for the host platform's cross-user helpers (miui.securityspace.CrossUserUtils): the
// host's second space is a second full user on the device besides the system user and the
// XSpace, read from the platform's user manager. The stock platform has no air space.
package miui.securityspace;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

public class CrossUserUtils {

    public static boolean isAirSpace(Context context, int userId) {
        return false;
    }

    public static boolean hasSecondSpace(Context context) {
        return getSecondSpaceId(context) != UserHandle.USER_NULL;
    }

    /** UserHandle.USER_NULL when there is no second space. */
    public static int getSecondSpaceId() {
        return getSecondSpaceId(ActivityThread.currentApplication());
    }

    private static int getSecondSpaceId(Context context) {
        for (UserInfo user : context.getSystemService(UserManager.class).getUsers()) {
            if (user.isFull() && user.id != UserHandle.USER_SYSTEM && !XSpaceUserHandle.isXSpaceUser(user.getUserHandle())) {
                return user.id;
            }
        }
        return UserHandle.USER_NULL;
    }
}
