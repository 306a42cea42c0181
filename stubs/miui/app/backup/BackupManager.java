// Stand-in for the host platform's backup service client (miui.app.backup.BackupManager): no
// backup runs here, so it is always idle; it keeps what the app tells it.
package miui.app.backup;

import android.content.Context;

public class BackupManager {
    public static final int STATE_IDLE = 0;

    private static BackupManager sInstance;

    private boolean mIsNeedBeKilled;

    private BackupManager() {
    }

    public static synchronized BackupManager getBackupManager(Context context) {
        if (sInstance == null) {
            sInstance = new BackupManager();
        }
        return sInstance;
    }

    /** Whether the backup service may kill this process while it backs the package up. */
    public void setIsNeedBeKilled(boolean isNeedBeKilled) {
        mIsNeedBeKilled = isNeedBeKilled;
    }

    public int getState() {
        return STATE_IDLE;
    }

    /** The package being backed up or restored; none while idle. */
    public String getCurrentRunningPackage() {
        return null;
    }
}
