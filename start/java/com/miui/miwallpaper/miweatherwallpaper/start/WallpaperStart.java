/*
 * Replays a scripted day on the phone against the wallpaper under Robolectric and writes what it
 * shows. The weather file's header sets the column order that every later weather row, including
 * those in "weather" events, is read by. Those rows go into the stub weather provider before the
 * service is bound. Each event line then drives WallpaperHost, lets already-due work run, and may
 * save a PNG. One log interleaves the events with the wallpaper's own log lines, in order, through
 * a running count of those already copied.
 */
package com.miui.miwallpaper.miweatherwallpaper.start;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.miui.miwallpaper.miweatherwallpaper.launcher.ActivityDialog;
import com.miui.miwallpaper.miweatherwallpaper.launcher.ActivityMain;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.WeatherPreviewSuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.WeatherSuperWallpaper;
import com.miui.weather2.WeatherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the wallpaper as the phone would, under Robolectric, and writes what a person would see.
 *
 * <pre>
 * mvn -B test -Dtest=WallpaperStart -Dstart.weather=start/weather.csv -Dstart.events=start/events.txt -Dstart.out=out [-Dstart.preview=true]
 * </pre>
 *
 * start.weather holds the weather app's rows (a header line of column names, then one row a
 * line); start.events the system's events, one a line (see start/events.txt). A line that ends in
 * "&gt; name" writes name.png into start.out: the wallpaper's surface, or what the event returns.
 * start.out also gets log.txt, the events and the wallpaper's own log lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {ShadowWallpaperEngine.class, ShadowGraphicsCamera.class},
        instrumentedPackages = {"com.miui.miwallpaper.miweatherwallpaper.util", "com.miui.miwallpaper.miweatherwallpaper.interact",
                "com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock", "miui.date"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {
    private WallpaperHost mHost;
    private WeatherProvider mWeatherApp;
    // Header names from the weather file; row() pairs cells with them by position, so it must be
    // set before any row is built.
    private String[] mColumns;
    private File mOut;
    private PrintWriter mLog;
    // How many ShadowLog entries have already gone into log.txt, so that each wallpaper log line
    // is written once.
    private int mLogged;
    // Log timestamps count from this uptime, which advances as WallpaperHost.pass runs the main
    // looper.
    private long mStart;

    @Test
    public void start() throws Exception {
        // One clock: the wallpaper's wall clock (instrumented above) is the start's, from now on.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        mStart = SystemClock.uptimeMillis();
        mOut = new File(System.getProperty("start.out", "out"));
        mOut.mkdirs();
        mLog = new PrintWriter(new File(mOut, "log.txt"), StandardCharsets.UTF_8);
        // The finally block still copies the remaining wallpaper log lines and closes log.txt when
        // an event throws.
        try {
            mHost = new WallpaperHost();
            List<String> rows = lines(System.getProperty("start.weather", "start/weather.csv"));
            // The first kept line is the header; a file with no kept lines throws here.
            mColumns = rows.get(0).split(",");
            List<ContentValues> values = new ArrayList<>();
            for (String row : rows.subList(1, rows.size())) {
                values.add(row(row));
            }
            mWeatherApp = mHost.installWeatherApp(values.toArray(new ContentValues[0]));
            // True only if the property is "true" (any case); absent means a normal, non-preview
            // wallpaper.
            boolean preview = Boolean.getBoolean("start.preview");
            mHost.bind(preview ? WeatherPreviewSuperWallpaper.class : WeatherSuperWallpaper.class, preview);
            log("bound " + (preview ? "WeatherPreviewSuperWallpaper (preview)" : "WeatherSuperWallpaper"));
            // Events run in file order; the first one that throws stops the rest.
            for (String line : lines(System.getProperty("start.events", "start/events.txt"))) {
                event(line);
            }
        } finally {
            flushWallpaperLog();
            mLog.close();
        }
    }

    // Trims each line and drops blank ones and those starting with '#'; a '#' later in a line is
    // kept as text.
    private static List<String> lines(String path) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private ContentValues row(String line) {
        // The -1 limit keeps trailing empty cells, so "a,b," gives three cells. Cells past the
        // header are ignored, and a row with fewer cells than columns throws. Every value is
        // stored as a string.
        String[] cells = line.split(",", -1);
        ContentValues values = new ContentValues();
        for (int i = 0; i < mColumns.length; i++) {
            values.put(mColumns[i], cells[i]);
        }
        return values;
    }

    private void event(String line) throws IOException {
        String png = null;
        // Only the last '>' splits the line: "surface 1080 2400 > home" runs "surface 1080 2400"
        // and saves home.png.
        int arrow = line.lastIndexOf('>');
        if (arrow >= 0) {
            png = line.substring(arrow + 1).trim();
            line = line.substring(0, arrow).trim();
        }
        log(line);
        String[] words = line.split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Bitmap picture = null;
        switch (words[0]) {
            case "wait":
                // For example, "wait 500" advances the main looper in 16 ms steps, letting the
                // other loopers finish their work between steps.
                mHost.pass(Long.parseLong(args[0]));
                break;
            case "surface":
                mHost.surface(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                break;
            case "visible":
                mHost.visible(Boolean.parseBoolean(args[0]));
                break;
            case "command":
                command(args);
                break;
            case "offsets":
                mHost.offsets(Float.parseFloat(args[0]));
                break;
            case "ambient":
                mHost.ambient(Boolean.parseBoolean(args[0]));
                break;
            case "broadcast":
                Intent intent = new Intent(args[0]);
                intent.putExtras(extras(Arrays.copyOfRange(args, 1, args.length)));
                mHost.broadcast(intent);
                break;
            case "battery":
                mHost.battery(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                break;
            case "setting":
                setting(args[0], args[1], args[2]);
                break;
            case "weather":
                // The rest of the line is read as a CSV row in header order; the provider replaces
                // the rows with the same day and notifies observers.
                mWeatherApp.update(WallpaperHost.WEATHER_URI, row(line.substring(words[0].length()).trim()), null, null);
                break;
            case "provider":
                // The provider is called as the theme app, with a method and an optional preview
                // type.
                picture = WallpaperHost.callProvider(WallpaperHost.THEME_PACKAGE, args[0], args.length > 1 ? args[1] : null);
                break;
            case "screen":
                // Any argument other than "dialog" shows ActivityMain; with no argument at all
                // this throws.
                picture = mHost.screen("dialog".equals(args[0]) ? ActivityDialog.class : ActivityMain.class);
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + line);
        }
        // pass(0) advances no time, but it runs whatever the event has already made due, so the
        // frame and log reflect the event.
        mHost.pass(0);
        if (png != null) {
            // A returned picture wins; otherwise the last posted surface, which is null before the
            // first frame.
            write(png, picture != null ? picture : mHost.frame());
        }
    }

    /** command action [x [y]] [key=value ...]; action_notification x brings x icons. */
    private void command(String[] args) {
        List<String> numbers = new ArrayList<>();
        List<String> pairs = new ArrayList<>();
        // Words holding '=' become extras and the rest are numbers. "command action_notification 3
        // k=v" gives x=3, y=0, and icons icon_0 to icon_2. A third number is ignored.
        for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
            (arg.contains("=") ? pairs : numbers).add(arg);
        }
        int x = numbers.size() > 0 ? Integer.parseInt(numbers.get(0)) : 0;
        int y = numbers.size() > 1 ? Integer.parseInt(numbers.get(1)) : 0;
        Bundle extras = extras(pairs.toArray(new String[0]));
        if ("action_notification".equals(args[0])) {
            for (int i = 0; i < x; i++) {
                extras.putParcelable("icon_" + i, icon(i));
            }
        }
        mHost.command(args[0], x, y, extras);
    }

    /** key=value pairs: true and false are booleans, whole numbers ints, the rest strings. */
    private static Bundle extras(String[] pairs) {
        Bundle extras = new Bundle();
        for (String pair : pairs) {
            // Splits at the first '=', so a value may itself contain '='. A word without '='
            // throws, which can happen through broadcast arguments.
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            // The match is case-sensitive: "TRUE" stays a string. A whole number outside int range
            // matches below but throws in parseInt.
            if (value.equals("true") || value.equals("false")) {
                extras.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                extras.putInt(key, Integer.parseInt(value));
            } else {
                extras.putString(key, value);
            }
        }
        return extras;
    }

    /** A notification icon as the system hands it over: a small coloured disc. */
    private static Bitmap icon(int index) {
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Hues step by 70 degrees around the circle: index 1 is 70, index 6 wraps to 60.
        paint.setColor(Color.HSVToColor(new float[]{index * 70f % 360, 0.6f, 1f}));
        // A radius of 22 in a 48-pixel square leaves a 2-pixel transparent margin.
        new Canvas(icon).drawCircle(24, 24, 22, paint);
        return icon;
    }

    private static void setting(String table, String key, String value) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Any table name other than secure or global writes to Settings.System.
        switch (table) {
            case "secure":
                Settings.Secure.putString(resolver, key, value);
                break;
            case "global":
                Settings.Global.putString(resolver, key, value);
                break;
            default:
                Settings.System.putString(resolver, key, value);
        }
    }

    private void log(String line) {
        // Wallpaper lines logged before this call are written above the new line, keeping the
        // order in which things happened.
        flushWallpaperLog();
        // For example, 1234 ms after the start this prints "[   1.234s] line".
        mLog.printf("[%8.3fs] %s%n", (SystemClock.uptimeMillis() - mStart) / 1000f, line);
        mLog.flush();
    }

    private void flushWallpaperLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(mLogged, logs.size())) {
            // Log priorities VERBOSE (2) to ASSERT (7) map to V, D, I, W, E and A, with values
            // outside that range clamped. The 12 spaces line the message up under the timestamp
            // column.
            mLog.printf("            %s/%s: %s%n", "VDIWEA".charAt(Math.max(0, Math.min(item.type - 2, 5))), item.tag, item.msg);
        }
        // This relies on ShadowLog's list only growing, since each pass starts at the previous
        // size.
        mLogged = logs.size();
        mLog.flush();
    }

    private void write(String name, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            log("no picture for " + name);
            return;
        }
        // try-with-resources closes the file even if compress fails; PNG is lossless, so the
        // quality 100 has no effect.
        try (OutputStream out = new FileOutputStream(new File(mOut, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("wrote " + name + ".png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
