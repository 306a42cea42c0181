package com.miui.launcher.common;

import android.content.pm.IPackageDeleteObserver;

/**
 * Hands the result of a package deletion to whoever made the delegate, so launcher code need not
 * implement the platform's observer. returnCode is LauncherUtils.PACKAGE_DELETE_SUCCESS on success.
 */
public abstract class PackageDeleteObserverDelegate {
	private final IPackageDeleteObserver mObserver = new IPackageDeleteObserver.Stub() {
		@Override
		public void packageDeleted(String packageName, int returnCode) {
			PackageDeleteObserverDelegate.this.packageDeleted(packageName, returnCode);
		}
	};

	public abstract void packageDeleted(String packageName, int returnCode);

	public IPackageDeleteObserver getDeleteObserver() {
		return mObserver;
	}
}
