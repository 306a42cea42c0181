/*
 * Contract for a clock shown on the always-on display. Every method has an empty default, so an
 * implementation overrides only what it needs. getLayoutResource returns -1 unless overridden.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock;

import android.view.View;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.styleinfo.StyleInfo;

import java.util.TimeZone;

public interface IAodClock {

    default int getLayoutResource(StyleInfo styleInfo) {
        return -1;
    }

    default void bindView(View aod, View content) {

    }

    default void update(StyleInfo styleInfo) {
    }

    default void updateTime(boolean is24Hour) {
    }

    default void setTimeZone(TimeZone timeZone) {

    }

    default  void setTimeZone2(TimeZone timeZone) {

    }

    default void scheduleTimeTick() {
    }

    default void unScheduleTimeTick() {
    }
}
