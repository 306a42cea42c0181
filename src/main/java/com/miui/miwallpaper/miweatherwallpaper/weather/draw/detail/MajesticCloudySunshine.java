/*
 * Draws seventeen cloud beams as a flickering mask over a shadow image, faded in by touch and by
 * show/hide. touch animates alphaTarX between 0 and 100, showWithTime/hideWithTime animate
 * globalAlpha between 0 and 1, and draw skips the frame while either is zero. Each frame the beams
 * go into an offscreen layer, then the shadow is drawn with SRC_IN so it shows only where the
 * beams left alpha.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public class MajesticCloudySunshine extends MajesticBaseWeather<MajesticCloudySunshineRes> {
    private static final String TAG = "MajesticBackCloudySunshine";
    private Paint paint = new Paint();

    //控制透明度（0~100）
    private float alphaTarX;
    @Keep
    private void setAlphaTarX(float aAlphaTarX) {
        alphaTarX = aAlphaTarX;
    }
    @Keep
    private float getAlphaTarX() {
        return alphaTarX;
    }
    protected float globalAlpha = 0;
    public void setGlobalAlpha(float aGlobalAlpha) {
        globalAlpha = aGlobalAlpha;
    }
    public float getGlobalAlpha() {
        return globalAlpha;
    }

    /**
     * Grows by 0.3 on every draw call, so flicker speed follows the frame rate.
     */
    private float lightCount;
    private Matrix matrix = new Matrix();
    float selfAlpha, _angle;
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public MajesticCloudySunshine(MajesticWeatherDrawable aParentObject, int aIndex) {
        super(aParentObject, aIndex);
    }

    @Override
    protected MajesticCloudySunshineRes getRes() {
        return new MajesticCloudySunshineRes();
    }

    @Override
    public void drawPreview(Canvas canvas) {
    }

    @Override
    public void touch(boolean aIsPressStart) {
        if (!isReady) {
            return;
        }
        Folme.useValue(this).to("alphaTarX", aIsPressStart ? 100f : 0f, new AnimConfig().setEase(6, 600f));
    }

    @Override
    public void go_touch_move(float aPercent) {

    }

    @Override
    public void draw(Canvas canvas) {
        if (!isReady || ToolUtils.isValueEqual(alphaTarX, 0) || PictureDecoder.isBitmapNull(res.shadow_bitmap) || ToolUtils.isValueEqual(globalAlpha, 0)) return;
        // A fresh layer lets SRC_IN below combine the shadow only with this frame's beams, not
        // with what is already on the canvas.
        int saveId = canvas.saveLayer(0,0, UiUtils.getScreenWidth(), UiUtils.getScreenHeight(),null, Canvas.ALL_SAVE_FLAG);
        lightCount += 0.3f;
        for (MajesticCloudySunshineRes.CloudySunshine light : res.cloudySunshine) {
            if (PictureDecoder.isBitmapNull(light.bitmap)) {
                canvas.restoreToCount(saveId);
                return;
            }
            // Example: sinSeed 0, lightCount 10 and sinLoop 120 give (0+30)%120/120*360 = 90
            // degrees, so selfAlpha is 1.
            _angle = ((light.sinSeed + lightCount * 3) % light.sinLoop) / light.sinLoop * 360;
            selfAlpha = (float) (0.5+Math.sin(_angle*Math.PI/180)/2);
            //闪烁透明度与触摸透明度、全局透明度混合
            paint.setAlpha((int)(Math.min(1, Math.max(0, selfAlpha * 1.5f)) * alphaTarX / 100f * globalAlpha * 255));
            // setTranslate resets the shared matrix, so nothing carries over from the previous
            // beam; rotation pivots on the beam's own origin.
            matrix.setTranslate(light.x, light.y);
            matrix.postRotate(light.rotation,light.x,light.y);
            canvas.drawBitmap(light.bitmap, matrix, paint);
        }
        paint.setXfermode(xfermode);
        paint.setAlpha((int)(globalAlpha*255));
        canvas.drawBitmap(res.shadow_bitmap, 0, 0, paint);
        // Cleared because the paint is reused; otherwise the next frame's beams would also draw
        // with SRC_IN.
        paint.setXfermode(null);
        canvas.restoreToCount(saveId);
    }

    @Override
    public void showWithTime(int aTime) {
        // Zero jumps straight to fully shown without an animation.
        if (aTime == 0) {
            globalAlpha = 1;
            return;
        }
        Folme.useValue(this).to("globalAlpha", 1f, new AnimConfig().setEase(6, aTime));
    }

    @Override
    public void hideWithTime(int aTime) {
        if (aTime == 0) {
            globalAlpha = 0;
            return;
        }
        Folme.useValue(this).to("globalAlpha", 0f, new AnimConfig().setEase(6, aTime));
    }
}
