/*
 * Robolectric checks of LauncherUtils: settings flags and their defaults, package deletion
 * reported through a PackageDeleteObserverDelegate, dumpsys output read back from a reused file,
 * and process importance set through the activity manager. Three shadows replace platform classes,
 * each only in the test whose @Config names it. Each one records what it was given or answers in a
 * fixed way.
 */
package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManagerNative;
import android.app.ApplicationPackageManager;
import android.app.IActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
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
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {
    /**
     * Robolectric resets its settings store between tests, so each test starts with none of these
     * keys set.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void screenCellsAreLockedOnlyWhenTheSettingSaysSo() {
        // An absent key reads as unlocked; only 1 turns locking on.
        assertFalse(LauncherUtils.isScreenCellsLocked(context));
        Settings.System.putInt(resolver, "miui_home_lock_screen_cells", 1);
        assertTrue(LauncherUtils.isScreenCellsLocked(context));
    }

    @Test
    public void autoFillIsOnUntilTheSettingTurnsItOff() {
        // The opposite default: absent means on, and an explicit 0 turns it off.
        assertTrue(LauncherUtils.enableAutoFillEmpty(context));
        Settings.System.putInt(resolver, "miui_home_enable_auto_fill_empty_cells", 0);
        assertFalse(LauncherUtils.enableAutoFillEmpty(context));
    }

    @Test
    public void fingerprintUnlockIsReadOnceThenCleared() {
        Settings.System.putInt(resolver, "is_fingerprint_unlock", 1);
        assertTrue(LauncherUtils.isUnLockedByFingerPrint(context));
        // The second read is false, so reading the flag must also clear it.
        assertFalse(LauncherUtils.isUnLockedByFingerPrint(context));
    }

    /** Robolectric drops deletePackageAsUser: this package manager keeps the user and flags and reports success. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class DeletingPackageManager extends ShadowApplicationPackageManager {
        /**
         * Static because Robolectric creates the shadow instance itself; the test reads the values
         * through the class.
         */
        static int userId;
        static int flags;

        @Implementation
        protected void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {
            DeletingPackageManager.userId = userId;
            DeletingPackageManager.flags = flags;
            try {
                // Reports success at once on the calling thread, so the delegate has its answer
                // before deletePackageAsUser returns and the test needs no waiting.
                observer.packageDeleted(packageName, PackageManager.DELETE_SUCCEEDED);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    @Config(shadows = DeletingPackageManager.class)
    public void deletePackageAsUserReportsToTheDelegate() {
        // One-element arrays let the anonymous delegate write its results into effectively final
        // locals.
        String[] deleted = new String[1];
        int[] result = new int[1];
        PackageDeleteObserverDelegate delegate = new PackageDeleteObserverDelegate() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                deleted[0] = packageName;
                result[0] = returnCode;
            }
        };

        // User 10 and DELETE_SYSTEM_APP must reach the package manager unchanged.
        LauncherUtils.deletePackageAsUser(context, "com.example.doomed", delegate, 10, PackageManager.DELETE_SYSTEM_APP);

        assertEquals(10, DeletingPackageManager.userId);
        assertEquals(PackageManager.DELETE_SYSTEM_APP, DeletingPackageManager.flags);
        assertEquals("com.example.doomed", deleted[0]);
        // The shadow reports DELETE_SUCCEEDED, so this holds only while PACKAGE_DELETE_SUCCESS has
        // that same value.
        assertEquals(LauncherUtils.PACKAGE_DELETE_SUCCESS, result[0]);
    }

    /** Every service dumps its arguments, joined by spaces. */
    @Implements(value = ServiceManager.class, isInAndroidSdk = false)
    public static class EchoingServiceManager extends ShadowServiceManager {
        @Implementation
        protected static IBinder getService(String name) {
            // Every service name gets a fresh binder, so the expected output depends only on the
            // arguments.
            return new Binder() {
                @Override
                protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
                    // print adds no line break, so the expected strings have none.
                    writer.print(String.join(" ", args));
                }
            };
        }
    }

    @Test
    @Config(shadows = EchoingServiceManager.class)
    public void aShorterDumpLeavesNothingOfTheLongerOne() throws Exception {
        File file = File.createTempFile("dump", ".txt");
        try (RandomAccessFile rom = new RandomAccessFile(file, "rw")) {
            // The first dump is 17 characters and the second 5, so the second result must not
            // carry over the first dump's last 12 characters.
            assertEquals("a long first dump", LauncherUtils.dumpsys(rom, "activity", new String[] {"a", "long", "first", "dump"}));
            assertEquals("short", LauncherUtils.dumpsys(rom, "activity", new String[] {"short"}));
        } finally {
            // Deleted even when an assertion fails.
            file.delete();
        }
    }

    /** The activity manager service records the calls that it takes. */
    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class RecordingActivityManager {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static IActivityManager getDefault() {
            // A dynamic proxy answers every IActivityManager call by recording its name and
            // arguments and returning null.
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        calls.add(method.getName() + Arrays.asList(args));
                        return null;
                    });
        }
    }

    @Test
    @Config(shadows = RecordingActivityManager.class)
    public void processForegroundIsSetAsImportantForTheLauncher() throws Exception {
        IBinder token = new Binder();
        LauncherUtils.setProcessForeground(token);
        // Exactly one call is expected, with the token, this process's pid, true and the reason
        // launcher; any further activity manager call would lengthen the list.
        assertEquals(Arrays.asList("setProcessImportant" + Arrays.asList(token, Process.myPid(), true, "launcher")),
                RecordingActivityManager.calls);
    }
}
