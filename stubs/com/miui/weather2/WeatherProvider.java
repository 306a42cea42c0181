// Stand-in for the weather app's content provider (authority "weather"), which the wallpaper reads
// through content://weather/actualWeatherData/1. It holds no rows of its own: whoever hosts it
// inserts the rows, and an update replaces the row of the same day. Both notify observers, as the
// weather app's provider does when its data changes.
package com.miui.weather2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class WeatherProvider extends ContentProvider {
    public static final String AUTHORITY = "weather";
    public static final String[] COLUMNS = {"day", "city_id", "city_name", "description", "weather_type",
            "sunrise", "sunset", "temperature"};

    private final List<ContentValues> mRows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : mRows) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = row.getAsString(COLUMNS[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (this) {
            mRows.add(new ContentValues(values));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    /** Replaces the rows whose day is the given values' day. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        synchronized (this) {
            for (int i = 0; i < mRows.size(); i++) {
                if (mRows.get(i).getAsString("day").equals(values.getAsString("day"))) {
                    mRows.set(i, new ContentValues(values));
                    count++;
                }
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
