/*
 * Content provider whose only working entry point is call, which renders preview bitmaps of the
 * weather wallpaper for a caller that has access; query, insert, delete, update and getType return
 * null or 0. call copies the current weather type, timeline and screen size into fields and picks
 * a render helper by method name. Each helper draws onto a cleared full-screen bitmap, then crops
 * it or halves it and puts it into the caller's bundle, which call returns.
 */
package com.miui.miwallpaper.miweatherwallpaper.interact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miwallpaper.miweatherwallpaper.aodmsg.AODView;
import com.miui.miwallpaper.miweatherwallpaper.superwallpaper.SuperWallpaper;
import com.miui.miwallpaper.miweatherwallpaper.util.AodUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.AodDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.background.MajesticBackgroundDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.cloud.MajesticCloudDrawable;

public class WallpaperProvider extends ContentProvider {
    private static final String TAG = "WallpaperProvider";
    public static final String PREVIEW_TYPE_AOD = "0";
    public static final String PREVIEW_TYPE_LOCK = "1";
    public static final String PREVIEW_TYPE_DESKTOP = "2";
    public static final String AUTHORITIES = "com.miui.miwallpaper.miweatherwallpaper";
    public static final String CONTENT = "content://";
    public static final String FILE_AUTHORITIES = "com.miui.miwallpaper.weatherwallpaper.fileprovider";
    public static final String KEY_PREVIEW_METHOD = "getPreview";
    public static final String PARAM_PREVIEW_TYPE = "previewType";
    public static final String PARAMS_PREVIEW = "preview";
    public static final String KEY_AOD_THUMBNAIL = "getAodThumbnail";
    public static final String PARAMS_AOD_PREVIEW_COMBINATION = "isAodPreviewCombination";
    /**
     * Set at the start of each call from SuperWallpaper's static state and read by the render
     * helpers, so the helpers rely on call running first.
     */
    private int mWeatherType;
    private int mTimeline;
    /**
     * Screen size in pixels, captured on each call; every render starts from a bitmap of this
     * size.
     */
    private int width;
    private int height;
    private final Paint mPaint = new Paint();
    /**
     * Fractions of the screen width and height that place the crop origin in getAodThumbnailImage.
     */
    private final float thumbnail_x_rate = 0.0833f;
    private final float thumbnail_y_rate = 0.1709f;
    private final float thumbnail_width_rate = 0.8333f;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @androidx.annotation.Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @androidx.annotation.Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @androidx.annotation.Nullable String selection, @androidx.annotation.Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @androidx.annotation.Nullable ContentValues values, @androidx.annotation.Nullable String selection, @androidx.annotation.Nullable String[] selectionArgs) {
        return 0;
    }

    @androidx.annotation.Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @androidx.annotation.Nullable
    @Override
    public Bundle call(@NonNull String method, @androidx.annotation.Nullable String arg, @androidx.annotation.Nullable Bundle bundle) {
        // A caller without access gets null and nothing is rendered. A null bundle also returns
        // null, because results are written into the bundle itself.
        if (!ToolUtils.hasAccessProvider(getContext(), getCallingPackage())) {
            return null;
        }
        if (bundle != null) {
            Logger.d(TAG, "CALL START method = " + method + " param = " + bundle.getString(PARAM_PREVIEW_TYPE));
        } else {
            return null;
        }
        Logger.d(TAG, "weatherType = " + SuperWallpaper.GWeatherType + " timeline = " + SuperWallpaper.GTimeline);
        // A stored value of 99 is replaced with 0 before drawing.
        mWeatherType = SuperWallpaper.GWeatherType != 99 ? SuperWallpaper.GWeatherType : 0;
        mTimeline = SuperWallpaper.GTimeline != 99 ? SuperWallpaper.GTimeline : 0;
        long startTime = System.currentTimeMillis();
        width = UiUtils.getScreenWidth();
        height = UiUtils.getScreenHeight();
        // An unrecognised method name returns the bundle without a preview entry.
        if (KEY_PREVIEW_METHOD.equals(method)) {
            getPreviewImage(bundle);
        } else if (KEY_AOD_THUMBNAIL.equals(method)) {
            getAodThumbnailImage(bundle);
        }
        Log.d(TAG, "CALL END method" + method + " using time = " + (System.currentTimeMillis() - startTime));
        return bundle;
    }

    /**
     * 获取壁纸预览图
     *
     * @param bundle
     */
    private void getPreviewImage(Bundle bundle) {
        // An unrecognised previewType leaves the bundle without a preview.
        switch (bundle.getString(PARAM_PREVIEW_TYPE)) {
            case PREVIEW_TYPE_AOD:
                // Marks the result as an AOD preview for the caller before rendering.
                bundle.putBoolean(PARAMS_AOD_PREVIEW_COMBINATION, true);
                getAodImageForWallpaper(bundle);
                break;
            case PREVIEW_TYPE_LOCK:
                getLockImageForWallpaper(bundle);
                break;
            case PREVIEW_TYPE_DESKTOP:
                getDeskImageForWallpaper(bundle);
                break;
        }
    }

    /**
     * 获取壁纸aod模式缩略图
     *
     * @param bundle
     */
    private void getAodThumbnailImage(Bundle bundle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // CLEAR mode wipes the new bitmap to fully transparent. The shared paint keeps this mode,
        // and each render sets it again.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        AODView aodView = AodUtils.SecurityIdentityAODView(getContext());
        // Battery, lunar, notification and date are all switched off, so none of these parts
        // appear in the thumbnail.
        aodView.switchBattery(false);
        aodView.switchLunar(false);
        aodView.switchNotification(false);
        aodView.switchDate(false);
        aodView.setAlpha(1.0f);
        aodView.setVisibility(View.VISIBLE);
        aodView.updateByStyleInfo();

        AodDrawable aodDrawable = new AodDrawable(null);
        // The background is drawn first and the AOD view on top of it.
        aodDrawable.drawPreview(canvas, 0, mWeatherType, mTimeline);
        aodView.draw(canvas);
        // Crop on a 1080 x 2400 screen: x = 89, y = 410, w = 989 and h = 410.16 + 989.928 x 1.2 =
        // 1598. The crop therefore ends at 1078 across and 2008 down, inside the bitmap. Math.min
        // only caps each value at the screen size.
        int x = (int) Math.min(width, width * thumbnail_x_rate);
        int y = (int) Math.min(height, height * thumbnail_y_rate);
        int w = (int) Math.min(width, width * 0.9166f);
        int h = (int) Math.min(height, height * thumbnail_y_rate + width * 0.9166f * 1.2f);
        bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        getImageSavedUri(bitmap, bundle);
        // Drawable resources are released only after the cropped bitmap has been put into the
        // bundle.
        aodDrawable.clear();
    }

    /**
     * 获取壁纸aod模式预览图
     *
     * @param bundle
     */
    private void getAodImageForWallpaper(Bundle bundle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        AODView aodView = AodUtils.SecurityIdentityAODView(getContext());
        // Unlike the thumbnail, the date switch is not touched here.
        aodView.switchBattery(false);
        aodView.switchLunar(false);
        aodView.switchNotification(false);
        aodView.setAlpha(1.0f);
        aodView.setVisibility(View.VISIBLE);
        aodView.updateByStyleInfo();

        AodDrawable aodDrawable = new AodDrawable(null);
        // Shifts everything drawn afterwards down by 7.8% of the screen height, about 187 px on a
        // 2400 px screen.
        canvas.translate(0.0f, height * 0.078f);
        aodDrawable.drawPreview(canvas, 0, mWeatherType, mTimeline);
        aodView.draw(canvas);
        // Output is half size in each dimension, for example 540 x 1200 from 1080 x 2400.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * 0.5), (int) (height * 0.5), true);
        getImageSavedUri(bitmap, bundle);
        aodDrawable.clear();

    }

    /**
     * 获取壁纸锁屏模式预览图
     *
     * @param bundle
     */
    private void getLockImageForWallpaper(Bundle bundle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);

        MajesticBackgroundDrawable majesticBackgroundDrawable = new MajesticBackgroundDrawable(null);
        MajesticCloudDrawable majesticCloudDrawable = new MajesticCloudDrawable(null, false);
        MajesticWeatherDrawable majesticWeatherDrawable = new MajesticWeatherDrawable(null);

        // Layers paint in order, so clouds sit over the background and the weather effect over
        // both. The second argument is 1 for all three layers here.
        majesticBackgroundDrawable.drawPreview(canvas, 1, mWeatherType, mTimeline);
        majesticCloudDrawable.drawPreview(canvas, 1, mWeatherType, mTimeline);
        majesticWeatherDrawable.drawPreview(canvas, 1, mWeatherType, mTimeline);

        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * 0.5), (int) (height * 0.5), true);
        getImageSavedUri(bitmap, bundle);

        // Resources are released after the bitmap has been stored in the bundle.
        majesticBackgroundDrawable.clear();
        majesticCloudDrawable.weekClear();
        majesticWeatherDrawable.clear();
    }


    /**
     * 获取壁纸桌面模式预览图
     *
     * @param bundle
     */
    private void getDeskImageForWallpaper(Bundle bundle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        MajesticBackgroundDrawable majesticBackgroundDrawable = new MajesticBackgroundDrawable(null);
        MajesticCloudDrawable majesticCloudDrawable = new MajesticCloudDrawable(null, false);
        MajesticWeatherDrawable majesticWeatherDrawable = new MajesticWeatherDrawable(null);

        // Differs from the lock preview in the background and cloud modes, 2 instead of 1.
        majesticBackgroundDrawable.drawPreview(canvas, 2, mWeatherType, mTimeline);
        majesticCloudDrawable.drawPreview(canvas, 2, mWeatherType, mTimeline);
        majesticWeatherDrawable.drawPreview(canvas, 1, mWeatherType, mTimeline);

        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * 0.5), (int) (height * 0.5), true);
        getImageSavedUri(bitmap, bundle);

        majesticBackgroundDrawable.clear();
        majesticCloudDrawable.weekClear();
        majesticWeatherDrawable.clear();
    }

    /**
     * No file or URI is produced: the Bitmap itself goes into the bundle as a Parcelable under the
     * preview key.
     */
    private void getImageSavedUri(Bitmap bitmap, Bundle bundle) {
        bundle.putParcelable(PARAMS_PREVIEW, bitmap);
    }
}
