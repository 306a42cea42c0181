/*
 * Looks up the last-used time of each package named in pkgNameList and returns the times in a map
 * keyed by package name. On API 21 and up, it calls queryUsageStats on the usagestats service by
 * reflection and reads getLastTimeUsed from each record. Below that, it reads the older
 * per-package records from ActivityManager and takes the latest component resume time. Packages
 * without a record are absent from the map. When the record class is missing or no records come
 * back, the map is empty.
 */
package com.miui.launcher.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.miui.launcher.common.AppUsageStat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PkgUsageStatsUtils {

    /**
     * Private constructor; the class has only static methods.
     */
    private PkgUsageStatsUtils() {
    }

    /**
     * A begin time of 0 asks for usage from the epoch up to now.
     */
    public static Map<String, AppUsageStat> loadAllPackageUsageStats(Context context, ArrayList<String> pkgNameList) {
        return loadAllPackageUsageStats(context, 0, pkgNameList);
    }

    /**
     * beginTimeOnMills applies only on API 21 and up; the older path has no time window.
     */
    public static Map<String, AppUsageStat> loadAllPackageUsageStats(Context context,
                                                                     long beginTimeOnMills,
                                                                     ArrayList<String> pkgNameList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return loadAllPackageUsageStatsGte_21(context, beginTimeOnMills, pkgNameList);
        } else {
            return loadAllPackageUsageStatsLte_19(context, pkgNameList);
        }
    }


    private static Map<String, AppUsageStat> loadAllPackageUsageStatsGte_21(Context context,
                                                                            long beginTimeOnMills,
                                                                            ArrayList<String> pkgNameList) {

        // Created first so each early return hands back this empty map rather than null.
        final Map<String, AppUsageStat> result = CollectionUtils.newHashMap();

        // A null class means UsageStats could not be loaded, and the method stops before touching
        // the service.
        final Class<?> cls = ReflectUtils.getClass("android.app.usage.UsageStats");
        if (cls == null) {
            return result;
        }
        // UsageStatsManager.queryUsageStats via reflection, interval 2
        final Object statsManager = context.getSystemService("usagestats");
        // The query runs from beginTimeOnMills to the current wall-clock time.
        final String sig = ReflectUtils.getMethodSignature(List.class, int.class, long.class, long.class);
        @SuppressWarnings("unchecked")
        List<Object> statsList =
                (List<Object>) ReflectUtils.invokeObject(
                        statsManager.getClass(),
                        statsManager,
                        "queryUsageStats",
                        sig,
                        2,
                        beginTimeOnMills,
                        System.currentTimeMillis()
                );

        // A null or empty list from the reflective call yields the empty map.
        if (CollectionUtils.isEmpty(statsList)) {
            return result;
        }

        for (Object stats : statsList) {

            final String pkgName = (String) ReflectUtils.invokeObject(cls, stats, "getPackageName",
                    ReflectUtils.getMethodSignature(String.class));

            // Records are kept only when their package name is in pkgNameList, by an exact
            // contains() check.
            if (!pkgNameList.contains(pkgName)) {
                continue;
            }
            final Long timstamp = (Long) ReflectUtils.invokeObject(cls, stats, "getLastTimeUsed", ReflectUtils.getMethodSignature(long.class));

            // If several records share a package, the later one in the list replaces the earlier
            // one in the map.
            AppUsageStat val = new AppUsageStat(pkgName, timstamp);
            result.put(pkgName, val);

        }

        return result;
    }

    private static Map<String, AppUsageStat> loadAllPackageUsageStatsLte_19(Context context,
                                                                            ArrayList<String> pkgNameList) {

        final Map<String, AppUsageStat> result = CollectionUtils.newHashMap();

        final Class<?> cls = ReflectUtils.getClass("com.android.internal.os.PkgUsageStats");
        if (cls == null) {
            return result;
        }
        final ActivityManager mgr =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAllPackageUsageStats is invoked on ActivityManager by name; a null or empty array
        // gives the empty map.
        Object statsObj[] = ReflectUtils.callObjectMethod(mgr, Object[].class, "getAllPackageUsageStats", null);
        if (statsObj == null || statsObj.length == 0) {
            return result;
        }
        for (Object stats : statsObj) {
            // The package name is read from the record's packageName field rather than through a
            // getter.
            final String pkgName = (String) ReflectUtils.getObjectField(stats, "packageName");
            if (!pkgNameList.contains(pkgName)) {
                continue;
            }

            @SuppressWarnings("unchecked")
            Map<?, Long> componentResumeTimes = (Map<?, Long>) ReflectUtils.getObjectField(stats,
                    "componentResumeTimes");

            // latest resume time over all components of the package
            long timstamp = 0;
            // With resume times 1000 and 2500 for two components, the stored value is 2500; a null
            // or empty map leaves it at 0.
            if (!CollectionUtils.isEmpty(componentResumeTimes)) {
                Collection<Long> componentsTime = componentResumeTimes.values();
                for (long componentTimstamp : componentsTime) {
                    if (timstamp < componentTimstamp) {
                        timstamp = componentTimstamp;
                    }
                }
            }
            // As in the newer path, a duplicate package name overwrites the earlier entry.
            AppUsageStat val = new AppUsageStat(pkgName, timstamp);
            result.put(pkgName, val);

        }

        return result;
    }

}
