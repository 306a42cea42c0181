/*
 * Checks that the usage-stats loader returns entries only for packages that were both requested
 * and have recorded usage, keyed by package name and carrying each one's last-used time. Usage
 * records are seeded into Robolectric's shadow of UsageStatsManager before the loader reads them
 * through the application context.
 */
package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.miui.launcher.common.AppUsageStat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class PkgUsageStatsUtilsTest {

    /**
     * Adds one record per call. The first and last timestamps stay fixed, so records differ only
     * by package and last-used time.
     */
    private static void addUsage(UsageStatsManager manager, String pkg, long lastUsed) {
        // The utility asks for the monthly interval.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(1000L).setLastTimeStamp(9000L).setLastTimeUsed(lastUsed).build());
    }

    @Test
    public void onlyListedPackagesComeBackWithTheirLastUse() {
        Context context = RuntimeEnvironment.getApplication();
        UsageStatsManager manager = context.getSystemService(UsageStatsManager.class);
        addUsage(manager, "com.example.mail", 1500L);
        addUsage(manager, "com.example.maps", 2500L);

        Map<String, AppUsageStat> stats = PkgUsageStatsUtils.loadAllPackageUsageStats(context,
                new ArrayList<>(Arrays.asList("com.example.mail", "com.example.absent")));

        // One entry is left because maps has usage but was not requested, and the absent package
        // was requested but has no record, so only mail passes the filter.
        assertEquals(1, stats.size());
        assertEquals(1500L, stats.get("com.example.mail").lastUsedTime);
    }
}
