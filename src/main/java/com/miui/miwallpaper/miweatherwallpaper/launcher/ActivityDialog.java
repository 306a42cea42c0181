/*
 * Shows a dialog, which cannot be cancelled, saying weather data is unavailable, and finishes the
 * activity whichever button is pressed. The negative button only closes it. The positive button
 * first opens the weather app's main screen through a weather URI tagged with this package as the
 * source, but only when some activity can handle that URI.
 */
package com.miui.miwallpaper.miweatherwallpaper.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;

import java.util.List;

import miui.app.Activity;
import miui.app.AlertDialog;

public class ActivityDialog extends Activity {
    private static final String TAG = "ActivityDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        showWeatherDialog();
    }

    private void showWeatherDialog() {
        Logger.d(TAG, "showWeatherDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because setCancelable is false, back presses and outside taps don't dismiss the dialog,
        // so the two buttons are the only way out and both finish the activity.
        builder.setTitle(getString(R.string.weather_data_unavailable_title))
                .setMessage(R.string.weather_data_unavailable_content)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.weather_data_unavailable_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.weather_data_unavailable_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri intentUri = Uri.parse("weather://weather2.miui.com/main")
                                .buildUpon().appendQueryParameter("source", "com.miui.miwallpaper.miweatherwallpaper").build();
                        final Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                        // NEW_TASK together with CLEAR_TASK starts the target in a task emptied of
                        // any activities it already held.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Starting an intent that nothing resolves would throw
                        // ActivityNotFoundException; checking first lets the dialog just close
                        // instead.
                        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean resolved = list != null && list.size() > 0;
                        if (resolved) {
                            startActivity(intent);
                        }
                        dialog.cancel();
                        finish();
                    }
                })
                .create().show();
    }
}
