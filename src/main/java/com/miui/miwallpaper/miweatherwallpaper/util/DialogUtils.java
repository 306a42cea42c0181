/*
 * Shows an alert dialog, which cannot be cancelled, above other apps, built from the application
 * context; both buttons have empty handlers.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;

import miui.app.AlertDialog;

public class DialogUtils {

    public static void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(WeatherWallpaperApplication.getInstance())
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("已经五分钟过去了时间不等人")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // An application context has no activity window, so the dialog needs the overlay window
        // type, and showing it requires the draw-over-other-apps permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();

    }
}
