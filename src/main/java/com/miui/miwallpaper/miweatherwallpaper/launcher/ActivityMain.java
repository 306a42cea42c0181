/*
 * Activity whose only work is inflating R.layout.activity_main when it is created.
 */
package com.miui.miwallpaper.miweatherwallpaper.launcher;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miui.miwallpaper.miweatherwallpaper.R;

public class ActivityMain extends AppCompatActivity {
    private static final String TAG = "ActivityWallpaper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
