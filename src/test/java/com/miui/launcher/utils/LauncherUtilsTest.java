package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ApplicationPackageManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.miui.launcher.common.PackageDeleteObserverDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void screenCellsAreLockedOnlyWhenTheSettingSaysSo() {
        assertFalse(LauncherUtils.isScreenCellsLocked(context));
        Settings.System.putInt(resolver, "miui_home_lock_screen_cells", 1);
        assertTrue(LauncherUtils.isScreenCellsLocked(context));
    }

    @Test
    public void autoFillIsOnUntilTheSettingTurnsItOff() {
        assertTrue(LauncherUtils.enableAutoFillEmpty(context));
        Settings.System.putInt(resolver, "miui_home_enable_auto_fill_empty_cells", 0);
        assertFalse(LauncherUtils.enableAutoFillEmpty(context));
    }

    @Test
    public void fingerprintUnlockIsReadOnceThenCleared() {
        Settings.System.putInt(resolver, "is_fingerprint_unlock", 1);
        assertTrue(LauncherUtils.isUnLockedByFingerPrint(context));
        assertFalse(LauncherUtils.isUnLockedByFingerPrint(context));
    }

    /** Robolectric drops deletePackageAsUser: this package manager keeps the user and flags and reports success. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class DeletingPackageManager extends ShadowApplicationPackageManager {
        static int userId;
        static int flags;

        @Implementation
        protected void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {
            DeletingPackageManager.userId = userId;
            DeletingPackageManager.flags = flags;
            try {
                observer.packageDeleted(packageName, PackageManager.DELETE_SUCCEEDED);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    @Config(shadows = DeletingPackageManager.class)
    public void deletePackageAsUserReportsToTheDelegate() {
        String[] deleted = new String[1];
        int[] result = new int[1];
        PackageDeleteObserverDelegate delegate = new PackageDeleteObserverDelegate() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                deleted[0] = packageName;
                result[0] = returnCode;
            }
        };

        LauncherUtils.deletePackageAsUser(context, "com.example.doomed", delegate, 10, PackageManager.DELETE_SYSTEM_APP);

        assertEquals(10, DeletingPackageManager.userId);
        assertEquals(PackageManager.DELETE_SYSTEM_APP, DeletingPackageManager.flags);
        assertEquals("com.example.doomed", deleted[0]);
        assertEquals(LauncherUtils.PACKAGE_DELETE_SUCCESS, result[0]);
    }
}
