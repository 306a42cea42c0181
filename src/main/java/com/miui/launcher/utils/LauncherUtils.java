/*
 * Gathers static wrappers that let the launcher reach hidden platform and host-framework APIs.
 * They cover intent details, settings flags, user spaces, display size, per-user package deletion,
 * process importance, the status bar, backup state, screenshots and heap limits. Most methods hand
 * one call straight through. Where an API changed between SDK levels, the method branches on the
 * version and uses reflection for the path the SDK does not expose. No state is shared, but
 * reading the fingerprint-unlock flag also resets it.
 */
package com.miui.launcher.utils;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.MiuiSettings;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import com.miui.launcher.common.PackageDeleteObserverDelegate;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;

import miui.app.backup.BackupManager;
import miui.content.pm.PreloadedAppPolicy;
import miui.provider.AppCornerProviderHelper;
import miui.security.appcompatibility.AppCompatibilityManager;
import miui.securityspace.CrossUserUtils;
import miui.securityspace.XSpaceUserHandle;
import miui.util.CustomizeUtil;
import miui.util.ScreenshotUtils;

public class LauncherUtils {

	/**
	 * Only the host's framework records an intent's sender; elsewhere there is none (null).
	 */
	public static String getSender(Intent intent) {
		return intent == null ? null : (String) ReflectUtils.invokeObject(Intent.class, intent, "getSender", ReflectUtils.getMethodSignature(String.class));
	}

	public static boolean isExcludingStopped(Intent intent) {
		// A null intent counts as not excluding stopped packages.
		return intent == null ? false : intent.isExcludingStopped();
	}

	public static int getUserId(UserHandle userHandle) {
		// A null handle maps to -1, which matches no real user.
		return userHandle == null ? -1 : userHandle.getIdentifier();
	}

	/**
	 * Writes a system service's dump into the given file, then reads it back as one string. The
	 * file serves as scratch space, so its earlier contents are lost. A null file, or an
	 * IOException, RemoteException or NumberFormatException, gives null.
	 */
	public static String dumpsys(RandomAccessFile rom, String service, String[] dumpArg) {
		if (rom == null) {
			return null;
		}
		try {
			// Empty the file first so the dump is written from its start and no older, longer dump
			// is left behind it.
			rom.setLength(0);
			IBinder binder = ServiceManager.getService(service);
			binder.dump(rom.getFD(), dumpArg);
			// The dump is written through the same descriptor, so the file pointer ends up at the
			// end of the dump. It has to move back to the start before reading.
			rom.seek(0);
			// The buffer is sized to the whole file so one read can take in the complete dump.
			byte[] buffer = new byte[(int) rom.length()];
			int count = rom.read(buffer);
			return new String(buffer, 0, count);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isScreenCellsLocked(Context context) {
		// An unset value counts as unlocked cells.
		return MiuiSettings.System.getBoolean(context.getContentResolver(),
				"miui_home_lock_screen_cells",
				false);
	}

	public static boolean enableAutoFillEmpty(Context context) {
		// Auto-fill stays on unless the setting was explicitly stored as false.
		return MiuiSettings.System.getBoolean(context.getContentResolver(),
				"miui_home_enable_auto_fill_empty_cells",
				true);
	}

	public static boolean getBooleanValueFromMiuiSettings(Context context, String key, boolean defaultValue) {
		return MiuiSettings.System.getBoolean(context.getContentResolver(),
				key,
				defaultValue);
	}

	/**
	 * Reads the flag, then resets it to false. A first call after an unlock returns true, and a
	 * second call returns false until something sets the flag again.
	 */
	public static boolean isUnLockedByFingerPrint(Context context) {
		boolean unlocked = MiuiSettings.System.getBoolean(context.getContentResolver(), "is_fingerprint_unlock", false);
		clearLockedSetting(context);
		return unlocked;
	}

	private static void clearLockedSetting(Context context) {
		MiuiSettings.System.putBoolean(context.getContentResolver(),
				"is_fingerprint_unlock",
				false);
	}

	public static List<String> getIncompatibleAppList(Context context) {
		return AppCompatibilityManager.getIncompatibleAppList(context);
	}

	public static Intent getAppErrorTipsDialogIntentForLauncher(String pkgName) {
		return AppCompatibilityManager.getAppErrorTipsDialogIntentForLauncher(pkgName);
	}

	public static boolean isAirSpace(Context context, int userId ) {
		return CrossUserUtils.isAirSpace(context, userId);
	}

	public static boolean isXSpaceUser(UserHandle userHandle) {
		return XSpaceUserHandle.isXSpaceUser(userHandle);
	}
	
	/**
	 * The natural width is the default display's width in its unrotated orientation, so it stays
	 * the same when the screen turns.
	 */
	public static int getNaturalWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		DisplayInfo info = new DisplayInfo();
		wm.getDefaultDisplay().getDisplayInfo(info);
		return info.getNaturalWidth();
	}

	public static void getRealSize(Display display, Point size) {
		CustomizeUtil.getRealSize(display, size);
	}
	public static void setAsyncTaskDefaultExecutor(Executor exec) {
		AsyncTask.setDefaultExecutor(exec);
	}
	
	public static void deletePackage(Context context, String packageName, PackageDeleteObserverDelegate delegate) {
		// A null delegate passes a null observer, so no completion callback is registered. The
		// flags are 0.
		context.getPackageManager().deletePackage(packageName, delegate == null ? null : delegate.getDeleteObserver(), 0);
	}
	public static void deletePackageAsXspaceUser(Context context, String packageName, PackageDeleteObserverDelegate delegate) {
		// 999 is the XSpace user id
		deletePackageAsUser(context, packageName, delegate, 999, PackageManager.DELETE_SYSTEM_APP);
	}
	
	/**
	 * Below N, the hidden IPackageManager method is called through reflection with the user id
	 * before the flags. From N on, PackageManager takes the flags before the user id, which is why
	 * the two branches order their arguments differently. Any exception is printed and swallowed,
	 * so the caller sees no failure.
	 */
	public static void deletePackageAsUser(Context context, String packageName, PackageDeleteObserverDelegate delegate, int userId, int flag) {
		try {
			IPackageDeleteObserver deleteObserver = delegate == null ? null : delegate.getDeleteObserver();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
				IPackageManager iPkgMgr = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
				String sig = ReflectUtils.getMethodSignature(void.class, String.class, IPackageDeleteObserver.class, int.class, int.class);
				ReflectUtils.invoke(iPkgMgr.getClass(), iPkgMgr, "deletePackageAsUser", sig,
						packageName, deleteObserver, userId, flag);
			} else {
				context.getPackageManager().deletePackageAsUser(packageName, deleteObserver, flag, userId);
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void deletePackageAsCurrentUser(Context context, String packageName,
			PackageDeleteObserverDelegate delegate) {
		int userId = UserHandle.myUserId();
		deletePackageAsUser(context, packageName, delegate, userId, PackageManager.DELETE_SYSTEM_APP);
	}
	/**
	 * Only the owner user (id 0) looks for a twin install; every other user gets false. A package
	 * found for the XSpace user gives true. From N on, a package that is not installed makes
	 * getPackageInfoAsUser throw, and that also ends in false.
	 */
	public static boolean hasRelativeXSpaceApp(Context context, String packageName) {
		int userId = UserHandle.myUserId();
		if (userId != 0) {
			return false;
		}
		try {
			PackageInfo pkgInfo;
			// 999 is the XSpace user id
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				IPackageManager iPkgMgr = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
				pkgInfo = iPkgMgr.getPackageInfo(packageName, 0, 999);
			} else {
				PackageManager packageManager = context.getPackageManager();
				pkgInfo = packageManager.getPackageInfoAsUser(packageName, 0, 999);
			}
			if (pkgInfo != null) {
				return true;
			}

		}  catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	public static boolean isResumed(Activity activity) {
		return activity == null? false : activity.isResumed();
	}
	
	/**
	 * Marks this process as important to the activity manager, keyed by the given token and this
	 * process's pid. Up to N_MR1 the method is setProcessForeground. Later versions use
	 * setProcessImportant, which also takes a reason string, here "launcher". Reflection keeps
	 * either signature callable whichever one the compiled SDK exposes.
	 */
	public static void setProcessForeground(IBinder token) throws RemoteException {
		IActivityManager am = ActivityManagerNative.getDefault();
		String name = "launcher";
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
			String sig = ReflectUtils.getMethodSignature(void.class, IBinder.class, int.class, boolean.class);
			ReflectUtils.invoke(am.getClass(), am, "setProcessForeground", sig,
					token, android.os.Process.myPid(), true);
		} else {
			String sig = ReflectUtils.getMethodSignature(void.class, IBinder.class, int.class, boolean.class, String.class);
			ReflectUtils.invoke(am.getClass(), am, "setProcessImportant", sig,
					token, android.os.Process.myPid(), true, name);
		}
	}

	public static void disableStatusBarClock(Context context, boolean disable) {
		StatusBarManager statusBarManager = (StatusBarManager) context.getApplicationContext().getSystemService(Context.STATUS_BAR_SERVICE);
        // Passing 0 clears every disable flag this manager holds for the caller, not just the
        // clock.
        statusBarManager.disable(disable ? StatusBarManager.DISABLE_CLOCK : 0);
	}

	public static boolean isStatusBarManagerExist(Context context) {
		StatusBarManager statusBarManager = (StatusBarManager) context.getApplicationContext().getSystemService(Context.STATUS_BAR_SERVICE);
		return statusBarManager != null;
	}

	/**
	 * A null manager does nothing. Reflection errors are printed and swallowed, so a failed expand
	 * is silent.
	 */
	public static void expandStatusBar(Context context) {
		StatusBarManager statusBarManager = (StatusBarManager)context.getSystemService(Context.STATUS_BAR_SERVICE);
		if(statusBarManager != null) {
			try {
				Method expand = null;
				// Up to JELLY_BEAN the method is named expand; later versions name it
				// expandNotificationsPanel.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					expand = statusBarManager.getClass().getMethod("expand");
				} else {
					expand = statusBarManager.getClass().getMethod("expandNotificationsPanel");
				}
				if (expand != null) {
					expand.invoke(statusBarManager);
				}

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int getBackupState(Context context) {
		return BackupManager.getBackupManager(context).getState();
	}
	public static String getBackupProcessingItem(Context context) {
		return BackupManager.getBackupManager(context).getCurrentRunningPackage();
	}
	
	public static void tellBackupManagerNeedBeKilled(Context context) {
		BackupManager.getBackupManager(context).setIsNeedBeKilled(true);
	}

	/**
	 * The value 1 is the same as the platform's DELETE_SUCCEEDED result code.
	 */
	public static final int PACKAGE_DELETE_SUCCESS = 1;
	
	public static Bitmap getScreenshot(Context context, float wallpaperAlpha, int blurRadius, int scaleSize, boolean forWallpaper) {
		return ScreenshotUtils.getScreenshot(context, wallpaperAlpha, blurRadius, scaleSize, forWallpaper);
	}
	
	public static final int DEFAULT_SCREEN_BLUR_RADIUS = ScreenshotUtils.DEFAULT_SCREEN_BLUR_RADIUS;

	public static boolean hasSecondSpace(Context context) {
		return CrossUserUtils.hasSecondSpace(context);
	}

	public static int getSecondSpaceId() {
		return CrossUserUtils.getSecondSpaceId();
	}

	/**
	 * Lifts the normal per-app heap growth limit, so the heap can grow up to the large-heap
	 * maximum.
	 */
	public static void clearGrowthLimit() {
		VMRuntime.getRuntime().clearGrowthLimit();
	}

	public static File getSharedPrefsFile(Context context, String file) {
		return context.getSharedPrefsFile(file);
	}

	/**
	 * Returns a fixed literal id rather than looking a resource up, so the value is the same on
	 * every device.
	 */
	public static int getClearNothingId() {
		return 285671567;
	}
	public static int getMemoryClearResultId() {
		return 285671566;
	}

	/**
	 * This is the platform's system user id, read from UserHandle rather than written as a
	 * literal.
	 */
	public static int getUserSystemId() {
		return UserHandle.USER_SYSTEM;
	}

	public static boolean isProtectedDataApp(Context context, String pkgName, int userId) {
		return PreloadedAppPolicy.isProtectedDataApp(context, pkgName, userId);
	}

	public static void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle user) {
		context.startActivityAsUser(intent, options, user);
	}

	public static boolean isAppCornerAllowed(Context context, String pkgName) {
		return AppCornerProviderHelper.isAllowed(context, pkgName);
	}
}
