/*
 * run walks one fixed sequence. It builds a bare Activity as the launcher, builds and loads the
 * gadget, places it in a grid cell and sends touches to it. It then asks for launch options,
 * writes one setting and reads usage stats. The gadget zip is written at run time from the
 * manifest file at a relative path, so the test must run from the directory that holds
 * start/gadget. Results are printed through say and never asserted, so the test fails only if a
 * call throws.
 */
package com.miui.launcher.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.launcher.common.AppUsageStat;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MamlUtils;
import com.miui.launcher.utils.PkgUsageStatsUtils;
import com.miui.launcher.views.LauncherFrameLayout;
import com.miui.launcher.views.MamlButtonActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A launcher calling the com.miui.launcher library, under Robolectric, and printing what each call
 * gives back. Robolectric plays the phone (the window, the settings, the usage stats); the rest is
 * the launcher's part.
 *
 * <pre>
 * mvn -B test -Dtest=LauncherExample
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    /** The gadget's manifest: one button, "clickable_area", 100 x 50 at (10, 20). */
    private static final String GADGET_MANIFEST = "start/gadget/manifest.xml";
    /** The launcher's grid: cells start on whole multiples of this many pixels. */
    private static final int CELL = 100;

    @Test
    public void run() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        View gadget = gadget(launcher);
        // place runs a layout pass, so the cell's frame is already snapped to the grid before any
        // touch is sent.
        LauncherFrameLayout cell = place(launcher, gadget);
        // The down and up at (60, 45), in the cell's own coordinates, fall inside the button's
        // area of 10..110 by 20..70, since the gadget sits at the cell's origin; the last down at
        // (150, 85) falls outside it.
        touch(cell, MotionEvent.ACTION_DOWN, 60, 45);
        touch(cell, MotionEvent.ACTION_UP, 60, 45);
        touch(cell, MotionEvent.ACTION_DOWN, 150, 85);
        launchOptions(gadget);
        setting(launcher);
        usage(launcher);
    }

    private static void say(String line) {
        System.out.println("LauncherExample | " + line);
    }

    /** The gadget zip made from its manifest, loaded, its button listened to, and its view. */
    private static View gadget(Context context) throws Exception {
        // Temp file that the JVM deletes on exit; the zip holds a single entry, manifest.xml,
        // copied byte for byte from disk.
        File zip = File.createTempFile("gadget", ".zip");
        zip.deleteOnExit();
        // try-with-resources closes the stream, which finishes the zip before the library opens it
        // by path.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("manifest.xml"));
            out.write(Files.readAllBytes(Paths.get(GADGET_MANIFEST)));
        }
        // The screen context is made from the zip's path and the root from that context; load then
        // runs and its result is printed before the listener is attached.
        Object root = MamlUtils.createScreenElementRoot(MamlUtils.createScreenContext(context, zip.getPath()));
        say("load: " + MamlUtils.load(root));
        // Listens on the element named clickable_area: down and up print their name and return
        // true, while double and long clicks return false.
        boolean listening = MamlUtils.addListenerOnElement(root, "clickable_area", new MamlButtonActionListener() {
            @Override
            public boolean onButtonUp(String name) {
                say("  listener: onButtonUp(" + name + ")");
                return true;
            }

            @Override
            public boolean onButtonDown(String name) {
                say("  listener: onButtonDown(" + name + ")");
                return true;
            }

            @Override
            public boolean onButtonDoubleClick(String name) {
                return false;
            }

            @Override
            public boolean onButtonLongClick(String name) {
                return false;
            }
        });
        say("addListenerOnElement(clickable_area): " + listening);
        View view = MamlUtils.createAwesomeGadgetView(context, root);
        say("createAwesomeGadgetView: " + view.getClass().getSimpleName());
        return view;
    }

    /** The gadget in a cell of the launcher's grid, 200 x 100, asked for at (130, 260) in the window's content. */
    private static LauncherFrameLayout place(Activity launcher, View gadget) {
        // Anonymous subclass with two hooks: correctFrame snaps the requested frame to the grid,
        // and onSetFrame prints the frame it is given.
        LauncherFrameLayout cell = new LauncherFrameLayout(launcher) {
            @Override
            protected Rect correctFrame(int l, int t, int r, int b) {
                say("layout asks for " + new Rect(l, t, r, b).toShortString());
                // The remainders move the frame back to a cell boundary while keeping its size: if
                // layout asks for (130, 260, 330, 360), dx is 30 and dy is 60, giving (100, 200,
                // 300, 300).
                int dx = l % CELL;
                int dy = t % CELL;
                return new Rect(l - dx, t - dy, r - dx, b - dy);
            }

            @Override
            protected void onSetFrame(int l, int t, int r, int b) {
                say("setFrame hook sees " + new Rect(l, t, r, b).toShortString());
            }
        };
        // The gadget fills the 200 by 100 cell from its top-left corner.
        cell.addView(gadget, new FrameLayout.LayoutParams(200, 100));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 130;
        params.topMargin = 260;
        // The margins ask for the cell at (130, 260) inside the window's content, before
        // correctFrame snaps it.
        launcher.setContentView(cell, params);
        // Runs the queued layout pass, so the frame hooks fire and positions exist before the
        // touches and getLocationOnScreen.
        ShadowLooper.idleMainLooper();
        return cell;
    }

    private static void touch(View cell, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        say("touch " + MotionEvent.actionToString(action) + " at (" + (int) x + ", " + (int) y + ")");
        // Prints whether the cell's view tree consumed the event.
        say("  taken: " + cell.dispatchTouchEvent(event));
        event.recycle();
    }

    /** Launching an app from the gadget, from the button's rect on screen, then from the whole gadget. */
    private static void launchOptions(View gadget) {
        int[] location = new int[2];
        gadget.getLocationOnScreen(location);
        say("gadget on screen at (" + location[0] + ", " + location[1] + ")");
        // The button's rect on screen: the gadget's screen position plus the manifest's offset of
        // (10, 20) and size of 100 by 50.
        Rect button = new Rect(location[0] + 10, location[1] + 20, location[0] + 110, location[1] + 70);
        say("getLaunchActivityOptions(gadget, " + button.toShortString() + "): "
                + options(ActivityUtilsCompat.getLaunchActivityOptions(gadget, button)));
        // Passing null instead of a rect lets the output compare what the library gives for the
        // whole gadget.
        say("getLaunchActivityOptions(gadget, null): " + options(ActivityUtilsCompat.getLaunchActivityOptions(gadget, null)));
    }

    private static String options(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        // Keys are sorted through a TreeSet so the output order is stable, and a leading
        // "android:activity." or "android.activity." is cut from each key.
        for (String key : new TreeSet<>(bundle.keySet())) {
            text.append(text.length() == 0 ? "" : ", ").append(key.replaceFirst("^android[:.]activity\\.", ""))
                    .append('=').append(bundle.get(key));
        }
        return text.toString();
    }

    /** The user locks the screen's cells in the launcher's settings. */
    private static void setting(Context context) {
        say("isScreenCellsLocked: " + LauncherUtils.isScreenCellsLocked(context));
        // Writes 1 to the system setting, then asks again so that the two printed answers can be
        // compared.
        Settings.System.putInt(context.getContentResolver(), "miui_home_lock_screen_cells", 1);
        say("isScreenCellsLocked after the setting is written: " + LauncherUtils.isScreenCellsLocked(context));
    }

    /** Two apps used this month, the third never. */
    private static void usage(Context context) {
        UsageStatsManager manager = context.getSystemService(UsageStatsManager.class);
        // Two packages get monthly stats; the third gets none, so the returned map may hold fewer
        // entries than the list has packages.
        addUsage(manager, "com.android.mms", Instant.parse("2026-12-16T08:30:00Z").toEpochMilli());
        addUsage(manager, "com.android.camera", Instant.parse("2026-12-15T19:05:00Z").toEpochMilli());
        List<String> packages = List.of("com.android.mms", "com.android.camera", "com.android.calculator2");
        // Passes a mutable copy, because List.of returns an immutable list.
        Map<String, AppUsageStat> stats = PkgUsageStatsUtils.loadAllPackageUsageStats(context, new ArrayList<>(packages));
        say("loadAllPackageUsageStats: " + stats.size() + " of " + packages.size() + " packages");
        for (String pkg : packages) {
            AppUsageStat stat = stats.get(pkg);
            // A package missing from the map prints "absent" instead of dereferencing null.
            say("  " + pkg + ": " + (stat == null ? "absent" : "last used " + Instant.ofEpochMilli(stat.lastUsedTime)));
        }
    }

    private static void addUsage(UsageStatsManager manager, String pkg, long lastUsed) {
        // 3600_000L is one hour in milliseconds, so each entry spans the hour before its last use.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(lastUsed - 3600_000L).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
    }
}
