/*
 * Drives the super wallpaper clock on the always-on display. bindView looks up the time, date,
 * lunar and weather text views, update shows or hides the date and lunar lines from a StyleInfo,
 * and updateTime fills the text from the current time and the wallpaper's weather data. A minute
 * ticker built on AlarmTimeout fires at each minute boundary, asks the parent AODView to refresh
 * and arms itself again. bindView must run before update or updateTime, because both use the bound
 * views.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODSettings;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODView;
import com.miui.miwallpaper.miweatherwallpaper.aodmsg.styleinfo.StyleInfo;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.weather.bean.WeatherDataLight;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import miui.date.Calendar;

public class SuperWallpaperClock implements IAodClock{
    private static final String TAG = "SuperWallpaperClock";
    private View mParent;
    private SuperWallpaperAodView mClockView;
    private View mClockContainer;
    private TextView mClockTime;
    private TextView mWeather;
    private TextView mDateLunar;
    private TextView mClockDate;

    protected Calendar mCal;
    protected Context mContext;
    private TimeZone mTimeZone;
    private TimeZone mTimeZone2;
    private StyleInfo mStyleInfo;
    WeatherDataLight mWeatherData;

    /**
     * Null when the constructor ran on a thread without a Looper; scheduleTimeTick and
     * unScheduleTimeTick then do nothing.
     */
    private AlarmTimeout mTimeTicker;
    /**
     * Elapsed-realtime stamp of the last time the ticker was armed, read by verifyLastTimeTick.
     */
    private long mLastTimeTickElapsed = 0;

    public SuperWallpaperClock(Context context) {
        mContext = context;
        Looper looper;
        // The alarm callback is posted to a Handler on this thread's Looper, so without a Looper
        // no ticker is created.
        if ((looper = Looper.myLooper()) == null) {
            return;
        }
        AlarmManager am = mContext.getSystemService(AlarmManager.class);
        Handler h = new Handler(looper);
        mTimeTicker = new AlarmTimeout(am, () -> {
            onTimeTick();
        }, "doze_time_tick", h);
    }

    @Override
    public void update(StyleInfo styleInfo) {
        mStyleInfo = styleInfo;
        if (mStyleInfo.isDateSwitchOn()) {
            mClockDate.setVisibility(View.VISIBLE);
        } else {
            mClockDate.setVisibility(View.GONE);
        }
        if (mStyleInfo.isLunarSwitchOn(mContext)) {
            mDateLunar.setVisibility(View.VISIBLE);
        } else {
            mDateLunar.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(View aod, View content) {
        // aod must contain a SuperWallpaperAodView with this id. content is kept as the parent and
        // is cast to AODView when a tick fires.
        mClockView = aod.findViewById(R.id.aod_container);
        mParent = content;
        mClockView.bindView(this);
        mClockContainer = mClockView.findViewById(R.id.single_clock_container);
        mClockTime = mClockContainer.findViewById(R.id.time);
        mWeather = mClockContainer.findViewById(R.id.weather);
        mClockDate = mClockContainer.findViewById(R.id.date);
        mDateLunar = mClockContainer.findViewById(R.id.date_lunar);

        Typeface font = Typeface.createFromAsset(aod.getContext().getAssets(), "fonts/MiClock-Extralight.otf");
        mClockTime.setTypeface(font);
    }

    @Override
    public void updateTime(boolean is24Hour) {
        // The time shown follows the device default zone, and each call builds a fresh calendar
        // from it.
        TimeZone timeZone = TimeZone.getDefault();
        if (mContext instanceof SuperWallpaper) {
            mWeatherData = ((SuperWallpaper)mContext).getWeatherData();
        }
        mCal = new Calendar(timeZone);
        // field 18: hour of day
        int hour = mCal.get(Calendar.HOUR);
        // 12-hour conversion: hour 15 becomes 3, hour 0 becomes 12 and hour 12 stays 12. In
        // 24-hour mode the value is shown as read.
        if (!is24Hour && hour > 12) {
            hour -= 12;
        }
        if (!is24Hour && hour == 0) {
            hour = 12;
        }

        // field 20: minute
        mClockTime.setText(String.format("%d:%02d", hour, mCal.get(Calendar.MINUTE)));

        String dateFormatString = mContext.getString(R.string.super_wallpaper_date);
        // Any language other than Chinese switches to the international date pattern.
        if (!Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            dateFormatString = mContext.getString(R.string.super_wallpaper_date_inter);
        }
        String date = mCal.format(dateFormatString);
        mClockDate.setText(date);

        // The weather line appears only when weather data exists and both its description and
        // temperature are non-empty; otherwise it is hidden.
        if (!(mWeatherData == null || TextUtils.isEmpty(mWeatherData.getDescription()) || TextUtils.isEmpty(mWeatherData.getTemperature()))) {
            mWeather.setVisibility(View.VISIBLE);
            mWeather.setText(mContext.getString(R.string.super_wallpaper_weather,
                    mWeatherData.getDescription(), mWeatherData.getTemperature()));
        } else {
            mWeather.setVisibility(View.GONE);
        }

        if (mDateLunar != null) {
            String lunar = mCal.format(mContext.getString(R.string.super_wallpaper_date_lunar));
            mDateLunar.setText(lunar);
        }
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    @Override
    public void setTimeZone2(TimeZone timeZone) {
        mTimeZone2 = timeZone;
    }

    /**
     * Returns the local city name from system settings when the zone matches the device default,
     * and otherwise a name looked up from the zone ID. A null zone gives null.
     */
    private String getCityName(TimeZone timeZone) {
        if (timeZone != null) {
            if (timeZone.getID().equals(TimeZone.getDefault().getID())) {
                return Settings.System.
                        getString(mContext.getContentResolver(), AODSettings.LOCAL_CITY);
            } else {
                return AODSettings.getNameByZone(timeZone.getID());
            }
        }
        return null;
    }

    @Override
    public void scheduleTimeTick() {
        // The delay runs to the next whole minute: at 10:15:42.300 the next minute is
        // 10:16:00.000, so the delay is 17,700 ms. The isScheduled check keeps a second call from
        // arming an alarm that is already pending.
        if (mTimeTicker != null && !mTimeTicker.isScheduled()) {
            long delay = roundToNextMinute(System.currentTimeMillis())
                    - System.currentTimeMillis();
            mTimeTicker.schedule(delay, 1);
            // Records when this alarm was armed, so verifyLastTimeTick can measure the gap.
            mLastTimeTickElapsed = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void unScheduleTimeTick() {
        if (mTimeTicker != null && mTimeTicker.isScheduled()) {
            // Checks for a missed tick before cancelling.
            verifyLastTimeTick();
            mTimeTicker.cancel();
        }
    }

    private void verifyLastTimeTick() {
        final long elapsed = SystemClock.elapsedRealtime();
        // Ticks are armed at most one minute ahead, so a gap above 90 s since the last arming
        // means a tick came late or never came. The gap is only logged.
        if (elapsed - mLastTimeTickElapsed > 90000L /* 1.5 Minutes */) {
            Logger.d(TAG, "missed aod time tick");
        }
    }

    private void onTimeTick() {
        Logger.d(TAG, "onTimeTick");
        // The parent view is refreshed first, then the ticker is armed again. scheduleTimeTick
        // arms it only when it no longer reports itself as scheduled.
        if (mParent != null) {
            ((AODView)mParent).handleUpdateView();
        }
        verifyLastTimeTick();
        scheduleTimeTick();
    }

    private long roundToNextMinute(long timestamp) {
        // Zeroes seconds and milliseconds in the default zone and adds one minute, which gives the
        // start of the next minute.
        java.util.Calendar c = GregorianCalendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return c.getTimeInMillis() + 60000;
    }

    @Override
    public int getLayoutResource(StyleInfo styleInfo) {
        // The same layout is used whatever style is passed in.
        return R.layout.layout_super_wallpaper_content;
    }
}
