/*
 * Decodes the sunny-weather wallpaper bitmaps and builds the parameter objects (roaming spills,
 * halos, light lines and full-screen lights) that an animation reads and changes. init() first
 * decodes the bitmaps through initBitmap, then initCommonParams wraps them in new SunnyBaseParams
 * subclasses with start positions, rotations, scales and random drift values. That order matters,
 * because each element reads its width and height from its bitmap when it is constructed.
 * pauseView_recycled recycles the bitmaps and clearView then drops the references and empties
 * halos.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 获取壁纸资源，含资源复用，定义物体在单个动画中的状态
 */
public class MajesticSunnyRes extends MajesticBaseRes{
    private static final String TAG = "MajesticBackSunnyRes";

    /**
     * Kept across init calls so they can be reused; several elements share one bitmap, such as six
     * halos over two images and seven lines over lineLight_bmp.
     */
    private Bitmap spillR_bmp, spillM_bmp,spillL_bmp,spillCenterLight_bmp,holoB_bmp,holo1_bmp,holo0_bmp, lineLight_bmp, mainLight_bmp, mainLight2_bmp, bgLight_bmp, blurLight_bmp;
    /** 漫游光斑两边大/中的 */
    Spill spillR, spillM,spillL,spillCenterLight;
    /** 一圈 */
    Halo haloB, halo0, halo1, halo2, halo3, halo4, halo5;
    /** 线光 */
    LightLine line0, line1, line2, line3, line4, line5,line6;
    /** 全屏光 */
    Light bgLight, mainLight, mainLight2, blurLightL, blurLightR;

    /**
     * Holds halo0 to halo5 in that order but not haloB. Each init appends six entries, and only
     * clearView empties the list.
     */
    List<Halo> halos = new ArrayList<>();

    @Override
    public void init() {
        //解码图片
        initBitmap();
        //初始化图片参数
        initCommonParams();
    }

    @Override
    protected void pauseView_recycled() {
        // Recycles without nulling; clearView nulls the same twelve fields afterwards.
        PictureDecoder.recycleBitmapSafely(bgLight_bmp);
        PictureDecoder.recycleBitmapSafely(blurLight_bmp);

        PictureDecoder.recycleBitmapSafely(holo0_bmp);
        PictureDecoder.recycleBitmapSafely(holo1_bmp);
        PictureDecoder.recycleBitmapSafely(holoB_bmp);

        PictureDecoder.recycleBitmapSafely(lineLight_bmp);
        PictureDecoder.recycleBitmapSafely(mainLight_bmp);
        PictureDecoder.recycleBitmapSafely(mainLight2_bmp);
        PictureDecoder.recycleBitmapSafely(spillCenterLight_bmp);
        PictureDecoder.recycleBitmapSafely(spillL_bmp);
        PictureDecoder.recycleBitmapSafely(spillM_bmp);
        PictureDecoder.recycleBitmapSafely(spillR_bmp);
    }

    @Override
    protected void clearView() {
        spillR_bmp = null;
        spillM_bmp = null;
        spillL_bmp = null;

        spillCenterLight_bmp = null;
        mainLight2_bmp = null;
        mainLight_bmp = null;
        lineLight_bmp = null;
        holoB_bmp = null;
        holo1_bmp = null;
        holo0_bmp = null;
        blurLight_bmp = null;
        bgLight_bmp = null;
        // Emptied here so the next init does not append a second set of halos.
        halos.clear();
    }

    /** 初始化图片资源，实现资源复用 */
    private void initBitmap() {
        //判断资源是否被回收，如果被回收，重新解码
        if(PictureDecoder.isBitmapNull(bgLight_bmp)
                || PictureDecoder.isBitmapNull(blurLight_bmp)

                || PictureDecoder.isBitmapNull(holo0_bmp)
                || PictureDecoder.isBitmapNull(holo1_bmp)
                || PictureDecoder.isBitmapNull(holoB_bmp)

                || PictureDecoder.isBitmapNull(lineLight_bmp)
                || PictureDecoder.isBitmapNull(mainLight_bmp)
                || PictureDecoder.isBitmapNull(mainLight2_bmp)
                || PictureDecoder.isBitmapNull(spillCenterLight_bmp)
                || PictureDecoder.isBitmapNull(spillL_bmp)
                || PictureDecoder.isBitmapNull(spillM_bmp)
                || PictureDecoder.isBitmapNull(spillR_bmp)
        ){
            //全局
            bgLight_bmp = PictureDecoder.decodeBitmap(bgLight_bmp, R.drawable.bg_light);
            // The condition checks all twelve bitmaps, and if any one is missing all twelve are
            // decoded again. The old bitmap is passed along with the resource id.
            blurLight_bmp = PictureDecoder.decodeBitmap(blurLight_bmp, R.drawable.blur_light);

            holo0_bmp = PictureDecoder.decodeBitmap(holo0_bmp, R.drawable.halo0);
            holo1_bmp = PictureDecoder.decodeBitmap(holo1_bmp, R.drawable.halo1);
            holoB_bmp = PictureDecoder.decodeBitmap(holoB_bmp, R.drawable.halo_b);

            lineLight_bmp = PictureDecoder.decodeBitmap(lineLight_bmp, R.drawable.line_light);
            mainLight_bmp = PictureDecoder.decodeBitmap(mainLight_bmp, R.drawable.main_light);
            mainLight2_bmp = PictureDecoder.decodeBitmap(mainLight2_bmp, R.drawable.main_light2);

            spillCenterLight_bmp = PictureDecoder.decodeBitmap(spillCenterLight_bmp, R.drawable.spill_center_light);
            spillL_bmp = PictureDecoder.decodeBitmap(spillL_bmp, R.drawable.spill_l);
            spillM_bmp = PictureDecoder.decodeBitmap(spillM_bmp, R.drawable.spill_m);
            spillR_bmp = PictureDecoder.decodeBitmap(spillR_bmp, R.drawable.spill_r);
        }
    }

    /** 初始化动画元素参数 */
    private void initCommonParams(){
        // spillCenterLight uses the no-arg constructor, which reads the outer spillCenterLight_bmp
        // field and sets no random drift, so its randomAngle, moveR and moveRate stay 0 and its
        // initYRate stays 1.
        spillL = new Spill(spillL_bmp);
        spillM = new Spill(spillM_bmp);
        spillR = new Spill(spillR_bmp);
        spillCenterLight = new Spill();

        // x is signed, so the left spill sits at -118 and the right one at 98, each paired with
        // its own y.
        spillL.xy(-118f, 140);
        spillM.xy(0f, 208);
        spillR.xy(98f, 156);
        //居中
        spillCenterLight.xy(0,spillCenterLight.height/2);

        halo0 = new Halo(holo0_bmp);
        halo1 = new Halo(holo1_bmp);
        // halo2 reuses holo1_bmp, and halo3 to halo5 reuse holo0_bmp, so they share pixels but
        // hold separate parameters.
        halo2 = new Halo(holo1_bmp);
        halo3 = new Halo(holo0_bmp);
        halo4 = new Halo(holo0_bmp);
        halo5 = new Halo(holo0_bmp);
        // haloB gets no random scale or alphaLoop and stays out of halos.
        haloB = new Halo();

        halos.addAll(
                Arrays.asList(new Halo[]{halo0, halo1, halo2, halo3, halo4, halo5})
        );

        halo0.xy(0, 1117.85f);
        halo1.xy(0, 1421.95f);
        // endScale defaults to 1; only halo1 (0.8) and halo4 (0.7) shrink toward a smaller end
        // scale.
        halo1.endScaleX = halo1.endScaleY = 0.8f;
        halo2.xy(0, 1544f);
        // aa and alpha start equal, so halo2 begins at 0.39 and halo3 begins fully transparent.
        halo2.aa = halo2.alpha= 0.39f;
        halo3.xy(0, 1666);
        halo3.aa = halo3.alpha= 0f;
        halo4.xy(0, 1974.00f);
        halo4.endScaleX = halo4.endScaleY = 0.7f;

        halo5.xy(0, 2025.95f);
        haloB.xy(0,1438f);

        line0 = new LightLine(lineLight_bmp);
        line1 = new LightLine(lineLight_bmp);
        line2 = new LightLine(lineLight_bmp);
        line3 = new LightLine(lineLight_bmp);
        line4 = new LightLine(lineLight_bmp);
        line5 = new LightLine(lineLight_bmp);
        line6 = new LightLine(lineLight_bmp);

        // Each line sets draw_rotation and rotation to the same start angle, and scaleY together
        // with initScaleY. line5 keeps the default scale of 1.
        line0.draw_rotation = line0.rotation = 55.92f;
        line0.scaleY = line0.initScaleY = 0.7f;
        line1.draw_rotation = line1.rotation = -60.69f;
        line1.scaleY = line1.initScaleY = 0.7f;
        line2.draw_rotation = line2.rotation = -52.17f;
        line2.scaleY = line2.initScaleY = 0.8f;
        line3.draw_rotation = line3.rotation = 43.37f;
        line3.scaleY = line3.initScaleY = 0.6f;
        line4.draw_rotation = line4.rotation = 4.00f;
        line4.scaleY = line4.initScaleY = 1.8f;
        line5.draw_rotation = line5.rotation = 35.31f;
        line6.draw_rotation = line6.rotation = 65.94f;
        line6.scaleY = line6.initScaleY = 0.8f;




        bgLight = new Light(bgLight_bmp);
        mainLight = new Light(mainLight_bmp);
        mainLight2 = new Light(mainLight2_bmp);

        blurLightL = new Light(blurLight_bmp);
        blurLightL.draw_rotation = blurLightL.rotation = -25f;
        // The two blur lights mirror each other: opposite ±25° rotations, rx at plus or minus half
        // the screen width, and scaleX -1 on the right one to flip the shared bitmap.
        blurLightL.rx = UiUtils.getScreenWidth()/2f;

        blurLightR = new Light(blurLight_bmp);
        blurLightR.draw_rotation = blurLightR.rotation = 25f;
        blurLightR.initScaleX = blurLightR.scaleX = -1f;
        blurLightR.rx = -UiUtils.getScreenWidth()/2f;
    }

    /** 区域光 */
    class Light extends SunnyBaseParams {

        /**
         * Centering sets y to half the bitmap height, for example 400 for an 800-pixel-high image.
         */
        Light(Bitmap bmp){
            super(bmp);
            //居中
            xy(0,height/2);
        }
    }

    /** 线光 */
    class LightLine extends SunnyBaseParams {

        LightLine(Bitmap bmp){
            super(bmp);
            //居中
            this.xy(0, height/2);
        }
    }


    /**
     * 漫游光斑参数
     */
    class Spill extends SunnyBaseParams {

        int randomAngle , moveR, moveRate;

        Spill(Bitmap bmp){
            super(bmp);
            // randomAngle falls in 0..359, moveR in 10..29 and moveRate in 6..11, and initYRate
            // falls in (0.5, 1]. A draw of 0.5 gives moveR 20, moveRate 9 and initYRate 0.75.
            randomAngle = (int) (Math.random() * 360.0D);
            moveR = (int)(Math.random() * 20.0D + 10.0D);
            moveRate = (int)(Math.random() * 6.0D + 6.0D);
            initYRate = (float)( 1 - Math.random() * 0.5D ) ;

        }

        Spill(){
            super(spillCenterLight_bmp);
        }

    }

    /**
     * 晕光参数
     */
    class Halo extends SunnyBaseParams {

        /**
         * aa starts at 1 and is set alongside alpha where a halo needs a different starting
         * opacity.
         */
        float aa = 1;
        float alphaLoop;

        Halo(Bitmap bmp){
            super(bmp);
            // Start scale lies in [0.4, 0.8). initYRate falls in (0.5, 1], as for the spills; a
            // draw of 0.25 gives 0.875.
            this.scaleX = this.scaleY = this.initScaleX = this.initScaleY = (float) (Math.random() * 0.4f + 0.4f);
            initYRate = (float)( 1 - Math.random() * 0.5D ) ;
            // alphaLoop falls in [1, 41).
            alphaLoop = (float) (Math.random() * 40.0D + 1.0D);
        }
        Halo(){
            // Reads holoB_bmp from the outer instance when constructed, so initBitmap must have
            // run first.
            super(holoB_bmp);
        }
    }


    /** 动画元素基础参数 */
    static class SunnyBaseParams {

        Bitmap bitmap;
        float width, height;
        /** 实际大小与初始化差比 */
        float initYRate = 1f;
        /** 旋转 */
        float draw_rotation, rotation;
        /** 透明度 */
        float alpha = 1;
        /** 偏移 */
        float xx, yy, rx, ry, x, y;
        /** 缩放 */
        float initScaleX = 1f, initScaleY = 1f;
        float endScaleX = 1f, endScaleY = 1f;
        float scaleX = 1f, scaleY = 1f;



        /**
         * With a null bitmap, width and height stay 0, so a later xy(0, height/2) places the
         * element at y 0.
         */
        SunnyBaseParams(Bitmap bitmap){
            this.bitmap = bitmap;
            if (bitmap == null) return;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }

        /**
         * The same position goes into both xx/yy and x/y.
         */
        void xy(float x, float y){
            xx = x;
            this.x = x;
            yy = y;
            this.y = y;
        }

        @Keep
        void setAlpha(float value){
            alpha = value;
        }

        @Keep
        float getAlpha() {
            return alpha;
        }

        @Keep
        void setScale(float value){
            scaleX = value;
            scaleY = value;
        }

        /**
         * Returns only scaleX; setScale always writes the same value to both axes.
         */
        @Keep
        float getScale() {
            return scaleX;
        }

    }

}
