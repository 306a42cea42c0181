/*
 * Extends the base rainy resource with five ice-drop bitmaps at rain level 1, speed scale 110 and
 * a count of 90. init runs the base setup first, then decodes the ice bitmaps, then swaps them
 * onto some drops. The swap needs both earlier steps, because it reads rain_list and the decoded
 * array.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;

public class MajesticRainResIce extends MajesticBaseRainyRes {
    private static final String TAG = "MajesticRainResIce";

    private Bitmap[] ice_drops = new Bitmap[5];

    public MajesticRainResIce(int weatherType) {
        super(weatherType);
    }

    @Override
    public void init() {
        super.init();
        initIceBitmaps();
        initIceParams();
    }

    private void initIceBitmaps() {
        // If any of the five is missing, decodeBitmap is called for all five.
        if (PictureDecoder.isBitmapNull(ice_drops[0])
                || PictureDecoder.isBitmapNull(ice_drops[1])
                || PictureDecoder.isBitmapNull(ice_drops[2])
                || PictureDecoder.isBitmapNull(ice_drops[3])
                || PictureDecoder.isBitmapNull(ice_drops[4])
        ) {
            ice_drops[0] = PictureDecoder.decodeBitmap(ice_drops[0], R.drawable.ice_rain_1, 1);
            ice_drops[1] = PictureDecoder.decodeBitmap(ice_drops[1], R.drawable.ice_rain_2, 1);
            ice_drops[2] = PictureDecoder.decodeBitmap(ice_drops[2], R.drawable.ice_rain_3, 1);
            ice_drops[3] = PictureDecoder.decodeBitmap(ice_drops[3], R.drawable.ice_rain_4, 1);
            ice_drops[4] = PictureDecoder.decodeBitmap(ice_drops[4], R.drawable.ice_rain_5, 1);
        }
    }

    private void initIceParams() {
        // Runs only when rain_list is fully built with count * 2 entries, which is 180 for the
        // count of 90 set below.
        if (rain_list.isEmpty() || rain_list.size() != count * 2)
            return;
        // Only the even indices 0 to 58 change, 30 drops in all. src_index picks each drop's ice
        // bitmap and must be below 5. Drops that use the first bitmap are made fully opaque.
        for (int i = 0; i < 30 * 2; i = i + 2) {
            MajesticBaseRainyRes.Rain rain = rain_list.get(i);
            rain.drop.src = ice_drops[rain.src_index];
            if (rain.src_index == 0)
                rain.init_alpha = 1;
        }
    }

    @Override
    protected void initType() {
        init_rain_level = 1f;
        initSpeedScale = 110f; //speed
        count = 90;
    }
}
