package com.miui.launcher.common;

/**
 * When a package was last used, in milliseconds since the epoch.
 */
public class AppUsageStat {
	public final String packageName;
	public final long lastUsedTime;

	public AppUsageStat(String packageName, long lastUsedTime) {
		this.packageName = packageName;
		this.lastUsedTime = lastUsedTime;
	}
}
