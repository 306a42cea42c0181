/*
 * Reaches other apps' content providers through unstable clients, each acquired per call and
 * released when done. With an unstable client, a provider process that dies shows up here as an
 * exception or a null result instead of killing this process. The class also turns a weather
 * cursor into a WeatherDataLight for today's row.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.miwallpaper.miweatherwallpaper.weather.bean.WeatherDataLight;

public class ContentProviderUtils {
    private static final String TAG = "ContentProviderUtils";

    private ContentProviderUtils() {

    }

    /**
     * Fire-and-forget: a missing provider returns silently and any exception is logged and
     * swallowed, so callers can't tell whether any rows changed.
     */
    public static void updateData(Context context, Uri uri, ContentValues values) {
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                return;
            }
            client.update(uri, values, null, null);
        } catch (Exception e) {
            Logger.d(TAG, "updateData" + e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Presence check only: it acquires a client and releases it at once, so each call costs a
     * provider connection.
     */
    public static boolean isProviderExists(Context context, Uri uri) {
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }

    /**
     * Returns null when no provider serves the URI or when the call throws.
     */
    public static Bundle getResultFromProvider(Context context, String uriString,
                                               String method, String arg, Bundle extras) {
        Uri uri = Uri.parse(uriString);
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                return null;
            }
            return client.call(method, arg, extras);
        } catch (Exception e) {
            Logger.e(TAG, "getResultFromProvider", e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return null;
    }

    /**
     * Scans from the first row for the one whose day column equals "1" and builds a
     * WeatherDataLight from it. Returns null for an empty cursor or when no row matches. It moves
     * the cursor but does not close it.
     */
    public static WeatherDataLight getTodayWeatherData(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        while (true) {
            if (TextUtils.equals(cursor.getString(cursor.getColumnIndex("day")), "1")) {
                // 99 is passed as the fallback weather type when the column text can't be parsed.
                return new WeatherDataLight(cursor.getString(cursor.getColumnIndex("city_id")),
                        cursor.getString(cursor.getColumnIndex("city_name")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        ToolUtils.safelyIntegerValueOf(cursor.getString(cursor.getColumnIndex("weather_type")), 99),
                        cursor.getString(cursor.getColumnIndex("sunrise")),
                        cursor.getString(cursor.getColumnIndex("sunset")),
                        cursor.getString(cursor.getColumnIndex("temperature")));
            }
            if (!cursor.moveToNext()) {
                return null;
            }
        }
    }
}
