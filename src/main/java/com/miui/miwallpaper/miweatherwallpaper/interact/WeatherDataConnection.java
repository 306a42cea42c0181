/*
 * Fetches the first city's weather rows from the weather content provider without blocking, and
 * hands the cursor to a QueryCompleteListener. A query can start in three ways: a direct call, a
 * content observer firing when the provider's data changes, or an hourly alarm armed by
 * scheduleTimeTick. All three go through queryFirstCityWeather, which limits requests not coming
 * from the observer to one per 20 seconds, using a timestamp shared by every instance. Construct
 * it on the thread whose Looper should run the observer, alarm and query callbacks, and pair each
 * register or schedule call with its matching unregister or unschedule call.
 */
package com.miui.miwallpaper.miweatherwallpaper.interact;

import android.app.AlarmManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock.AlarmTimeout;
import com.miui.miwallpaper.miweatherwallpaper.util.Constants;
import com.miui.miwallpaper.miweatherwallpaper.util.ContentProviderUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WeatherDataConnection {
    private static final String TAG = "WeatherDataConnection";
    private static final int ACTUAL_DATA_TYPE_NORMAL = 1;
    private static final int ACTUAL_DATA_TYPE_LOCAL = 2;
    private static final int ACTUAL_DATA_TYPE_NETWORK = 3;
    private static final int ACTUAL_DATA_TYPE_NETWORK_DOUBLE_CLOCK = 4;
    /**
     * Minimum gap of 20 s between queries that the observer did not trigger.
     */
    private static final long MIN_INTERVAL_TIME = 20 * 1000;
    /**
     * Static, so every instance in the process shares one throttle window; holds the wall-clock
     * millis when the last query started.
     */
    private static long lastUpdateTime;

    private static final String PATH = "content://weather/actualWeatherData";
    private final Context mContext;
    private ContentResolver mResolver;
    private WeatherTypeContentObserver mObserver;

    private QueryCompleteListener mListener;
    private QueryHandler mQueryHandler;
    private AlarmTimeout mTimeTicker;
    /**
     * Elapsed realtime at which the hourly tick was last scheduled, compared with
     * Constants.TIME_TICK_DEADLINE_MILLIS to log late ticks.
     */
    private long mLastTimeTickElapsed = 0;
    /**
     * Keeps the same observer from being registered twice; cleared on unregister.
     */
    private boolean isRegistered = false;

    public WeatherDataConnection(Context context, QueryCompleteListener listener) {
        mContext = context;
        mListener = listener;
        mResolver = mContext.getContentResolver();
        // Gives the constructing thread a Looper if it lacks one, as the observer's Handler and
        // the query handler need one; their callbacks run once that thread loops.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mObserver = new WeatherTypeContentObserver(new Handler(), this);
        // The hourly ticker runs on the same Looper.
        if (Looper.myLooper() != null) {
            AlarmManager am = mContext.getSystemService(AlarmManager.class);
            Handler handler = new Handler(Looper.myLooper());
            mTimeTicker = new AlarmTimeout(am, () -> onTimeTick(), "hour_time_tick", handler);
        }
        mQueryHandler = new QueryHandler(mResolver, mListener);
    }

    /**
     * Registers for the weather URI and its descendants (notifyForDescendants is true), so a
     * change to the per-city row also fires onChange. Does nothing when the provider is absent or
     * the observer is already registered. Each existence check acquires and releases a provider
     * client.
     */
    public void registerWeatherContentObserver() {
        Logger.d(TAG, "registerWeatherContentObserver: " + ContentProviderUtils.isProviderExists(mContext, Uri.parse(PATH)));
        if (ContentProviderUtils.isProviderExists(mContext, Uri.parse(PATH)) && !isRegistered) {
            mResolver.registerContentObserver(Uri.parse(PATH), true, mObserver);
            isRegistered = true;
        }
    }

    /**
     * Unregisters only while the provider can be reached, and clears isRegistered so a later
     * register call works again.
     */
    public boolean unRegisterWeatherContentObserver() {
        if (ContentProviderUtils.isProviderExists(mContext, Uri.parse(PATH))) {
            mResolver.unregisterContentObserver(mObserver);
            isRegistered = false;
        }
        return false;
    }

    /**
     * Returns whether the provider exists, not whether a query started, so a throttled call still
     * returns true. Calls from the observer skip the throttle. Example: a direct call at 0 s
     * starts a query, one at 15 s is skipped because 15 s is not over 20 s, and one at 21 s starts
     * another. Results arrive later through onQueryFinish.
     */
    public boolean queryFirstCityWeather(boolean fromContenObserver) {
        Logger.d(TAG, "queryFirstCityWeather: " + ContentProviderUtils.isProviderExists(mContext, Uri.parse(PATH)));
        if (ContentProviderUtils.isProviderExists(mContext, Uri.parse(PATH))) {
            if (fromContenObserver || System.currentTimeMillis() - lastUpdateTime > MIN_INTERVAL_TIME) {
                mQueryHandler.startQuery(0, null,
                        Uri.parse(PATH + "/1"),
                        null, null, null, null);
                // Stamped right after startQuery, so the throttle counts from the query just
                // issued, including observer-driven ones.
                lastUpdateTime = System.currentTimeMillis();
            }
            return true;
        }
        return false;
    }

    //定时任务
    public void scheduleTimeTick() {
        // Arms the alarm for the next full hour only when the ticker reports nothing pending, so
        // repeated calls don't stack alarms. Example: at 10:37:12.500 the delay is 22 min 47.5 s.
        if (mTimeTicker != null && !mTimeTicker.isScheduled()) {
            long now = System.currentTimeMillis();
            long delay = roundToNextHour(now) - now;
            mTimeTicker.schedule(delay, 1);
            // Recorded at scheduling time, so verifyLastTimeTick measures from this point.
            mLastTimeTickElapsed = SystemClock.elapsedRealtime();
        }
    }

    public void unScheduleTimeTick() {
        if (mTimeTicker != null && mTimeTicker.isScheduled()) {
            verifyLastTimeTick();
            mTimeTicker.cancel();
        }
    }

    /**
     * Runs on the ticker's Handler: refreshes weather (still subject to the 20 s throttle), checks
     * for a late tick, then re-arms for the next hour. The check must come before
     * scheduleTimeTick, because that call overwrites mLastTimeTickElapsed.
     */
    private void onTimeTick() {
        Logger.d(TAG, "onTimeTick");
        queryFirstCityWeather(false);
        verifyLastTimeTick();
        scheduleTimeTick();
    }

    /**
     * Only logs. Elapsed realtime keeps counting through deep sleep, so time asleep counts toward
     * the 90 s deadline.
     */
    private void verifyLastTimeTick() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - mLastTimeTickElapsed > Constants.TIME_TICK_DEADLINE_MILLIS) {
            Logger.d(TAG, "missed aod time tick");
        }
    }

    /**
     * Truncates to the start of the current hour and adds one hour in the default time zone; for
     * example, 10:37:12.500 becomes 11:00:00.000.
     */
    private long roundToNextHour(long origin) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(origin);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR, 1);
        return cal.getTimeInMillis();
    }


    /**
     * Receives the cursor from onQueryComplete. The cursor may be null, and the listener is left
     * to close it.
     */
    public interface QueryCompleteListener {
        void onQueryFinish(Cursor cursor);
    }

    /**
     * Holds the listener weakly, so pending queries don't keep it reachable.
     */
    private static class QueryHandler extends AsyncQueryHandler {
        WeakReference<QueryCompleteListener> reference;

        public QueryHandler(ContentResolver cr, QueryCompleteListener listener) {
            super(cr);
            reference = new WeakReference<>(listener);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The listener is held weakly. Once it is collected, query results are dropped and
            // the cursor closed.
            if (reference.get() != null) {
                reference.get().onQueryFinish(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Holds the connection weakly, so registration with the resolver does not by itself keep the
     * connection reachable. onChange runs on the Handler passed in and queries with the throttle
     * bypassed.
     */
    public static class WeatherTypeContentObserver extends ContentObserver {
        WeakReference<WeatherDataConnection> reference;

        public WeatherTypeContentObserver(Handler handler, WeatherDataConnection connection) {
            super(handler);
            reference = new WeakReference<>(connection);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.d(TAG, "on weather data changed");
            if (reference.get() != null) {
                reference.get().queryFirstCityWeather(true);
            }
        }

    }
}
