/*
 * Holds the images and layout for seventeen cloud-glow light beams in the dusk set. init first
 * makes sure four beam images and one shadow image are decoded, then rebuilds every beam. Each
 * beam shares one of the four images and carries a fixed position and rotation plus a freshly
 * randomised flicker phase and period. pauseView_recycled passes the images to PictureDecoder for
 * recycling, and clearView drops every reference.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

public class MajesticCloudyDuskSunshineRes extends MajesticBaseRes {
    private static final String TAG = "MajesticCloudyDuskSunshineRes";

    //云霞散光束
    class CloudySunshine {
        float x;
        float y;
        float rotation;
        /**
         * sinSeed is a start phase in 0..359 and sinLoop a period in 100..199; both are set per
         * beam in initCommonParams, never by the constructor.
         */
        int sinSeed;
        int sinLoop;
        Bitmap bitmap;
        /**
         * Only the bitmap is set here; x, y and rotation stay 0 until the matching switch case
         * fills them.
         */
        CloudySunshine(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
    /**
     * Four beam images, indices 0 to 3, each shared by several beams rather than decoded once per
     * beam.
     */
    private Bitmap[] bitmaps = new Bitmap[4];
    /**
     * One slot per beam position 0 to 16; the length must match the loop bound in
     * initCommonParams().
     */
    CloudySunshine[] cloudySunshine = new CloudySunshine[17];
    /**
     * Decoded with the beam images and treated as part of the same set, so a missing shadow alone
     * also triggers decoding all four beam images again.
     */
    Bitmap shadow_bitmap;

    @Override
    public void init() {
        initBitmap();
        // The beams hold the decoded bitmaps, so they are built after them, on every init.
        initCommonParams();
    }

    @Override
    protected void pauseView_recycled() {
        // Only the images are handed over; the beam objects keep referencing these same bitmaps.
        PictureDecoder.recycleBitmapSafely(bitmaps);
        PictureDecoder.recycleBitmapSafely(shadow_bitmap);
    }

    @Override
    protected void clearView() {
        // This also drops the bitmap and beam arrays, so drawing beams again needs a new instance.
        bitmaps = null;
        cloudySunshine = null;
        shadow_bitmap = null;
    }

    //创建bitmap
    private void initBitmap() {
        // All five images are decoded together whenever any one is reported null, so one missing
        // image refreshes the whole set; when all five are present the existing bitmaps are reused
        // untouched.
        if (PictureDecoder.isBitmapNull(bitmaps[0])
                || PictureDecoder.isBitmapNull(bitmaps[1])
                || PictureDecoder.isBitmapNull(bitmaps[2])
                || PictureDecoder.isBitmapNull(bitmaps[3])
                || PictureDecoder.isBitmapNull(shadow_bitmap)) {
            // Each call gets the current bitmap along with the resource id, and its result
            // replaces that array slot.
            bitmaps[0] = PictureDecoder.decodeBitmap(bitmaps[0], R.drawable.sunset1);
            bitmaps[1] = PictureDecoder.decodeBitmap(bitmaps[1], R.drawable.sunset2);
            bitmaps[2] = PictureDecoder.decodeBitmap(bitmaps[2], R.drawable.sunset3);
            bitmaps[3] = PictureDecoder.decodeBitmap(bitmaps[3], R.drawable.sunset4);
            shadow_bitmap = PictureDecoder.decodeBitmap(shadow_bitmap, R.drawable.sunset_shadow);
        }
    }

    //创建参数
    private void initCommonParams() {
        // Walks every position 0..16, and each has a case below, so all 17 slots get new beam
        // objects on every init.
        for (int position = 0; position < 17; position++) {
            initCommonParams(position);
        }
    }

    //按序号创建单个光束参数
    private void initCommonParams(int position) {
        // Stays null only for a position with no case below.
        CloudySunshine _cloudySunshine = null;
        switch (position) {
            case 0:
                // Positions 0-4 share bitmaps[0], 5-10 bitmaps[1], 11-14 bitmaps[2] and 15-16
                // bitmaps[3], so each image backs two to six beams.
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -299.59f;
                _cloudySunshine.y = 1768.78f;
                _cloudySunshine.rotation = -4.73f;
                break;
            case 1:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -300.07f;
                _cloudySunshine.y = 1538.61f;
                _cloudySunshine.rotation = 8.29f;
                break;
            case 2:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -298.22f;
                _cloudySunshine.y = 1777.21f;
                _cloudySunshine.rotation = -5.93f;
                break;
            case 3:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -148.97f;
                _cloudySunshine.y = 1161.31f;
                _cloudySunshine.rotation = 28.56f;
                break;
            case 4:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = 214.61f;
                _cloudySunshine.y = 973.53f;
                _cloudySunshine.rotation = 54.99f;
                break;
            case 5:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -528.4f;
                _cloudySunshine.y = 1719.68f;
                _cloudySunshine.rotation = -4.73f;
                break;
            case 6:
                // Same position and rotation as position 5; the two beams differ only in their
                // random flicker phase and period.
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -528.4f;
                _cloudySunshine.y = 1719.68f;
                _cloudySunshine.rotation = -4.73f;
                break;
            case 7:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -504.79f;
                _cloudySunshine.y = 1506.8f;
                _cloudySunshine.rotation = 6.6f;
                break;
            case 8:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -392.37f;
                _cloudySunshine.y = 1325.15f;
                _cloudySunshine.rotation = 18.26f;
                break;
            case 9:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -354.43f;
                _cloudySunshine.y = 1195.95f;
                _cloudySunshine.rotation = 26.43f;
                break;
            case 10:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -237.17f;
                _cloudySunshine.y = 1065.81f;
                _cloudySunshine.rotation = 34.52f;
                break;
            case 11:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = -47.87f;
                _cloudySunshine.y = 1745.88f;
                _cloudySunshine.rotation = -4.73f;
                break;
            case 12:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = 27.2f;
                _cloudySunshine.y = 1486.37f;
                _cloudySunshine.rotation = 21.67f;
                break;
            case 13:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = 75.06f;
                _cloudySunshine.y = 1462.46f;
                _cloudySunshine.rotation = 28.28f;
                break;
            case 14:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = 218.16f;
                _cloudySunshine.y = 1348.05f;
                _cloudySunshine.rotation = 35.75f;
                break;
            case 15:
                _cloudySunshine = new CloudySunshine(bitmaps[3]);
                _cloudySunshine.x = 388.96f;
                _cloudySunshine.y = 1630.33f;
                _cloudySunshine.rotation = -4.73f;
                break;
            case 16:
                _cloudySunshine = new CloudySunshine(bitmaps[3]);
                _cloudySunshine.x = 526.34f;
                _cloudySunshine.y = 1594.31f;
                _cloudySunshine.rotation = 23.04f;
                break;
        }
        // Guards a position outside 0..16: no fields are set and the array store, which would be
        // out of bounds, is skipped.
        if (_cloudySunshine == null) {
            return;
        }
        //随机数控制透明度闪烁的相位及周期
        _cloudySunshine.sinSeed = (int)(Math.random()*360);
        _cloudySunshine.sinLoop = (int)(Math.random()*100+100);

        //存入数组
        cloudySunshine[position] = _cloudySunshine;
    }

}
