/*
 * Supplies the images and per-beam layout that MajesticCloudySunshine draws: four beam images, one
 * shadow image and seventeen beam records. init reuses the images when all five are present and
 * otherwise decodes the whole set. It then rebuilds every beam with a fixed position and rotation
 * and a new random flicker phase and period. pauseView_recycled passes the bitmaps to
 * PictureDecoder while keeping the references, and clearView nulls them.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

public class MajesticCloudySunshineRes extends MajesticBaseRes {
    private static final String TAG = "MajesticCloudySunshineRes";
    //云霞散光束
    class CloudySunshine {
        /**
         * The draw uses x, y as the translation and as the rotation pivot, so it is where the
         * bitmap's top-left corner lands before rotating; rotation is in degrees.
         */
        float x;
        float y;
        float rotation;
        /**
         * Phase offset and period in the draw's flicker-angle formula; assigned only in
         * initCommonParams.
         */
        int sinSeed;
        int sinLoop;
        Bitmap bitmap;
        /**
         * Rotation stays 0 unless a case sets it, so positions 0, 5, 6, 11 and 15 draw unrotated.
         */
        CloudySunshine(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
    /**
     * Beam images shared by reference: each beam stores the array element, not a copy.
     */
    private Bitmap[] bitmaps = new Bitmap[4];
    /**
     * The draw loop iterates all seventeen slots, so each must hold a beam before drawing.
     */
    CloudySunshine[] cloudySunshine = new CloudySunshine[17];
    /**
     * The draw uses this both as a readiness check and as the image masked by the beams.
     */
    Bitmap shadow_bitmap;

    @Override
    public void init(){
        initBitmap();
        // The beams hold the decoded bitmaps, so they are built after them, on every init.
        initCommonParams();
    }
    @Override
    protected void pauseView_recycled() {
        PictureDecoder.recycleBitmapSafely(shadow_bitmap);
        PictureDecoder.recycleBitmapSafely(bitmaps);
    }
    @Override
    protected void clearView() {
        // The bitmap and beam arrays are gone, so drawing beams after this needs a new instance.
        bitmaps = null;
        shadow_bitmap = null;
        cloudySunshine = null;
    }

    //创建bitmap
    private void initBitmap() {
        // One missing image among the five makes all five decode again.
        if (PictureDecoder.isBitmapNull(bitmaps[0])
                || PictureDecoder.isBitmapNull(bitmaps[1])
                || PictureDecoder.isBitmapNull(bitmaps[2])
                || PictureDecoder.isBitmapNull(bitmaps[3])
                || PictureDecoder.isBitmapNull(shadow_bitmap)) {
            bitmaps[0] = PictureDecoder.decodeBitmap(bitmaps[0], R.drawable.cloud_a);
            bitmaps[1] = PictureDecoder.decodeBitmap(bitmaps[1], R.drawable.cloud_b);
            bitmaps[2] = PictureDecoder.decodeBitmap(bitmaps[2], R.drawable.cloud_c);
            bitmaps[3] = PictureDecoder.decodeBitmap(bitmaps[3], R.drawable.cloud_d);
            shadow_bitmap = PictureDecoder.decodeBitmap(shadow_bitmap, R.drawable.cloud_shadow);
        }
    }
    //创建参数
    private void initCommonParams() {
        // The bound 17 must equal the array length; every value has a case, so each init replaces
        // every slot.
        for (int position = 0; position < 17; position++) {
            initCommonParams(position);
        }
    }
    //按序号创建单个光束参数
    private void initCommonParams(int position) {
        CloudySunshine _cloudySunshine = null;
        switch (position) {
            case 0:
                // Grouping: positions 0-4 use the cloud_a image, 5-10 cloud_b, 11-14 cloud_c and
                // 15-16 cloud_d.
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -508f;
                _cloudySunshine.y = 210f;
                break;
            case 1:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -490f;
                _cloudySunshine.y = 433f;
                _cloudySunshine.rotation = -13f;
                break;
            case 2:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -507f;
                _cloudySunshine.y = 212f;
                _cloudySunshine.rotation = 1.2f;
                break;
            case 3:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = -313f;
                _cloudySunshine.y = 787f;
                _cloudySunshine.rotation = -33.3f;
                break;
            case 4:
                _cloudySunshine = new CloudySunshine(bitmaps[0]);
                _cloudySunshine.x = 55f;
                _cloudySunshine.y = 940f;
                _cloudySunshine.rotation = -60f;
                break;
            case 5:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -726f;
                _cloudySunshine.y = 276f;
                break;
            case 6:
                // Duplicates position 5 exactly; only the random phase and period set below tell
                // the two apart.
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -726f;
                _cloudySunshine.y = 276f;
                break;
            case 7:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -686f;
                _cloudySunshine.y = 480f;
                _cloudySunshine.rotation = -11.33f;
                break;
            case 8:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -562f;
                _cloudySunshine.y = 648f;
                _cloudySunshine.rotation = -23f;
                break;
            case 9:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -515f;
                _cloudySunshine.y = 710f;
                _cloudySunshine.rotation = -31.1f;
                break;
            case 10:
                _cloudySunshine = new CloudySunshine(bitmaps[1]);
                _cloudySunshine.x = -391f;
                _cloudySunshine.y = 887f;
                _cloudySunshine.rotation = -39.25f;
                break;
            case 11:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = -262f;
                _cloudySunshine.y = 212f;
                break;
            case 12:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = -168f;
                _cloudySunshine.y = 458f;
                _cloudySunshine.rotation = -26.4f;
                break;
            case 13:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = -120f;
                _cloudySunshine.y = 477f;
                _cloudySunshine.rotation = -33f;
                break;
            case 14:
                _cloudySunshine = new CloudySunshine(bitmaps[2]);
                _cloudySunshine.x = 28f;
                _cloudySunshine.y = 576f;
                _cloudySunshine.rotation = -40.5f;
                break;
            case 15:
                _cloudySunshine = new CloudySunshine(bitmaps[3]);
                _cloudySunshine.x = 171f;
                _cloudySunshine.y = 289f;
                break;
            case 16:
                _cloudySunshine = new CloudySunshine(bitmaps[3]);
                _cloudySunshine.x = 307f;
                _cloudySunshine.y = 313f;
                _cloudySunshine.rotation = -27.8f;
                break;
        }
        // Reached only for a position outside 0..16; returning here also skips an array store that
        // would be out of bounds.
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
