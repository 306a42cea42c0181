/*
 * Holds the snowflake bitmaps and per-flake state, and moves flakes across a plane centered on the
 * origin that measures 1.185 screen widths by 0.7 screen heights. The flake count comes from
 * initType, which the getSnowRes factory fills with the given level. init decodes three bitmaps
 * and creates that many flakes with random size, position, wind, tilt and sway phase.
 * MajesticSnow's animations write rateX and rateY, which scale every flake's step, with 10 as
 * nominal. Pause recycles the bitmaps, and both pause and clear empty the list, so the next init
 * rebuilds it.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class MajesticSnowRes extends MajesticBaseRes {
    private static final String TAG = "MajesticBaseSnowRes";
    int screen_height = UiUtils.getScreenHeight();
    int screen_width = UiUtils.getScreenWidth();
    /**
     * Read by Snow.move_place as rate / 10: 10 is nominal speed, 1 is a tenth of it and 60 is six
     * times it.
     */
    float rateX = 10f, rateY = 10f;
    /**
     * Declared after the screen sizes so those are already set when these initialize.
     */
    private final float VECTOR_SIZE_X = screen_width * 1.185f, VECTOR_SIZE_Y = screen_height * 0.7f;
    private Bitmap[] snows = new Bitmap[3];
    List<Snow> snow_list = new ArrayList<>();
    int count = initType();

    public static MajesticSnowRes getSnowRes(int initCount){
        return new MajesticSnowRes() {
            @Override
            protected int initType() {
                return initCount;
            }
        };
    }

    @Override
    public void init() {
        initBitmap();
        initParams();
    }

    @Override
    protected void pauseView_recycled() {
        PictureDecoder.recycleBitmapSafely(snows);
        snow_list.clear();
    }

    @Override
    protected void clearView() {
        snows = null;
        snow_list.clear();
    }

    protected abstract int initType();

    private void initBitmap() {
        if (PictureDecoder.isBitmapNull(snows[0]) || PictureDecoder.isBitmapNull(snows[1]) || PictureDecoder.isBitmapNull(snows[2])) {
            snows[0] = PictureDecoder.decodeBitmap(snows[0], R.drawable.snow1, 1);
            snows[1] = PictureDecoder.decodeBitmap(snows[1], R.drawable.snow2, 1);
            snows[2] = PictureDecoder.decodeBitmap(snows[2], R.drawable.snow3, 1);
        }
    }


    protected void initParams() {
        // Already built for this count, so nothing to do.
        if (snow_list.size() == count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            Snow snow = new Snow();
            // Random in [1/3, 1).
            snow.init_scale = (float) ((Math.random() * 2 + 1) / 3);
            snow.x = snow.xx = (float) (VECTOR_SIZE_X * (Math.random() - 0.5));
            snow.y = (float) (VECTOR_SIZE_Y * (Math.random() - 0.5));
            snow.wind_x = (float) (Math.random() * 0.5 + 1.1);
            snow.wind_y = (float) (Math.random() * 0.5 + 3);
            snow.angle = (float) (Math.random() * 120 - 60);
            // Pushes the tilt 15 degrees away from zero so none lies between -15 and 15; e.g. 10
            // becomes 25 and 0 becomes -15.
            snow.angle += snow.angle > 0 ? 15 : -15;
            snow.sinSeed = (int) (Math.random() * 360);
            snow.snowRes = new SnowRes(snows[new Random().nextInt(3)]);
            snow_list.add(snow);
        }
    }

    protected class Snow {
        float x, xx, y, wind_x, wind_y, angle, alpha, scale, init_scale;
        int sinSeed;
        SnowRes snowRes;

        void move() {
            move_place();
            alpha_count();
        }

        private void alpha_count() {
            // Position as a fraction across the plane: x fades within 10% of either side, y fades
            // in over the top 10% and out over the whole lower half.
            alpha = rangeCount(x / VECTOR_SIZE_X + 0.5f, 0.1f, 0.9f)
                    * rangeCount(y / VECTOR_SIZE_Y + 0.5f, 0.1f, 0.5f);
        }

        private void move_place() {
            // Speed is wind times rate / 10 times the current scale, normalized to 60 Hz; e.g.
            // wind_y 3.2, rate 10 and scale 1 at 120 Hz move 1.6 per step. Past the bottom, the
            // flake wraps to the top.
            if (y < VECTOR_SIZE_Y / 2) {
                y += wind_y * rateY / 10 * scale * 60 / UiUtils.SCREEN_REFRESH_RATE;
            } else {
                y = -VECTOR_SIZE_Y / 2;
            }

            // Leaving either side flips xx to just inside the opposite side; e.g. 501 with a
            // half-width of 500 becomes about -491.
            if (xx < VECTOR_SIZE_X / 2 && xx > -VECTOR_SIZE_X / 2) {
                xx += wind_x * rateX / 10 * scale * 60 / UiUtils.SCREEN_REFRESH_RATE;
            } else {
                xx *= -0.98f;
            }
            // Adds a sway of up to 10 either way that follows depth y and the flake's phase.
            x = (float) (xx + 10 * (Math.sin((sinSeed + y) * Math.PI / 180.0)));
        }

        /**
         * Linear ramp: value / start below start, (1 - value) / (1 - end) from end on, and 1 in
         * between. E.g. start 0.1 and value 0.05 give 0.5; end 0.5 and value 0.75 give 0.5.
         */
        private float rangeCount(float value, float start, float end) {
            if (value < start) {
                return value / start;
            } else if (value >= end) {
                return (1 - value) / (1 - end);
            } else {
                return 1;
            }
        }
    }

    protected class SnowRes {
        Bitmap src;
        float w, h;

        SnowRes(Bitmap bitmap) {
            // A null bitmap leaves src null and the size at zero, and drawSnow then skips the
            // flake.
            if (bitmap == null) {
                return;
            }
            src = bitmap;
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
    }
}
