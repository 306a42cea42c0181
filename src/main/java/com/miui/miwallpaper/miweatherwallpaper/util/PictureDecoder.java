/*
 * Decodes raw image resources of the application instance into bitmaps: at full size in RGB_565,
 * at a fixed sample factor, or subsampled toward a requested size. It also rasterizes drawables
 * into new bitmaps. Each decoder opens its own stream, closes it in finally, and returns null
 * after logging any exception. The recycling helpers skip null or already recycled bitmaps, and
 * isBitmapNull applies the same test so callers can check a bitmap before reusing it.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;

import java.io.IOException;
import java.io.InputStream;

public class PictureDecoder {

    private static final String TAG = "PictureDecoder";

    /**
     * recycle Bitmap safely
     * @param bitmaps bitmaps for recycle
     */
    public static void recycleBitmapSafely(Bitmap... bitmaps) {
        // A null varargs array is ignored; null elements are handled bitmap by bitmap.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            recycleBitmapSafely(bitmap);
        }
    }

    /**
     * recycle Bitmap safely
     * @param bitmap bitmap for recycle
     */
    public static void recycleBitmapSafely(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            Logger.e(TAG, "recycleBitmapSafely error", e);
        }
    }

    public static Bitmap decodeBitmap(int resId) {
        BitmapFactory.Options options;
        InputStream ins = null;
        Bitmap bitmap = null;
        try {
            ins = WeatherWallpaperApplication.getInstance().getResources().openRawResource(resId);
            options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel and drops alpha, which halves memory compared with
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = miui.graphics.BitmapFactory.decodeStream(ins, null, options);
        } catch (Exception e) {
            Logger.e(TAG, "decodeBitmap error", e);
            bitmap = null;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Logger.e(TAG, "decodeBitmap is close error", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Uses a sample factor of 2.
     */
    public static Bitmap decodeBitmap(Bitmap bitmap, int resId) {
        return decodeBitmap(bitmap, resId, 2);
    }

    public static Bitmap decodeBitmap(Bitmap bitmap, int resId, int sample) {
        BitmapFactory.Options options;
        InputStream ins = null;

        // A live bitmap is returned unchanged, so callers can pass their cached bitmap and decode
        // only when it is missing or recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                ins = WeatherWallpaperApplication.getInstance().getResources().openRawResource(resId);
                options = new BitmapFactory.Options();
                // A sample of 2 turns a 1000x800 image into roughly 500x400; this overload uses
                // the platform BitmapFactory with its default config.
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeStream(ins, null, options);
            } catch (Exception e) {
                Logger.e(TAG, "decodeBitmap error", e);
                bitmap = null;
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "decodeBitmap is close error", e);
                    }
                }
            }
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options;
        InputStream ins = null;
        Bitmap bitmap = null;
        try {
            ins = WeatherWallpaperApplication.getInstance().getResources().openRawResource(resId);
            options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            miui.graphics.BitmapFactory.decodeStream(ins, null, options);
            // Rewinds the stream so the second pass decodes from the start; if reset throws, the
            // catch returns null.
            ins.reset();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = miui.graphics.BitmapFactory.decodeStream(ins, null, options);
        } catch (Exception e) {
            Logger.e(TAG, "decodeBitmap error", e);
            bitmap = null;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Logger.e(TAG, "decodeBitmap is close error", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Takes the ratio of the shorter side to its requested size, then raises the factor until the
     * decoded pixel count is at most twice the requested area. Example: 4000x3000 against
     * 1080x1920 gives round(3000/1920)=2, and 12,000,000/4 = 3,000,000 is within 4,147,200, so 2
     * is returned. An image within both limits returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int raw_height = options.outHeight;
        int raw_width = options.outWidth;
        int inSampleSize = 1;
        if (raw_height > reqHeight || raw_width > reqWidth) {
            if (raw_width > raw_height) {
                // Rounding can give 0: 2000x500 against 1000x2000 gives round(0.25)=0. The float
                // division by zero below is then Infinity, so the loop lifts the factor to 1.
                inSampleSize = Math.round((float) raw_height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) raw_width / (float) reqWidth);
            }
            float totalPixels = raw_width * raw_height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        Logger.d(TAG, "calculateInSampleSize reqWidth=" + reqWidth + ", reqHeight=" + reqHeight + ", options.outHeight=" + raw_height + ", options.outWidth=" + raw_width + ", inSampleSize=" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 判断传入的bitmap是空或者已经被回收了
     *
     * @param bitmap
     * @return
     */
    public static boolean isBitmapNull(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Draws the drawable resource scaled to exactly width by height into a new ARGB_4444 bitmap,
     * which uses 4 bits per channel. A null context yields null.
     */
    public static Bitmap getBitmap(Context context, int resId, int width, int height) {
        if (context == null) {
            return null;
        }

        Drawable imageDrawable = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        imageDrawable.setBounds(0, 0, width, height);
        imageDrawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        // The drawable's existing bitmap is returned directly rather than drawn into a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (drawable instanceof AdaptiveIconDrawable) {
            // Background and foreground are flattened into a LayerDrawable and drawn at the
            // layer's intrinsic size.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = ((AdaptiveIconDrawable) drawable).getBackground();
            drawables[1] = ((AdaptiveIconDrawable) drawable).getForeground();

            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            int width = layerDrawable.getIntrinsicWidth();
            int height = layerDrawable.getIntrinsicHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layerDrawable.draw(canvas);

            return bitmap;
        }

        // Any other drawable is drawn at its intrinsic size; one reporting no intrinsic size (-1)
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
