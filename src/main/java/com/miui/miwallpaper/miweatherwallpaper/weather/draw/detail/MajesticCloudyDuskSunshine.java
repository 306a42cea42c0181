/*
 * Draws light rays for a dusk cloud scene that appear on touch: while pressed, alphaTarX animates
 * toward 100, and each CloudySunshine bitmap from res is drawn rotated about its anchor with its
 * own sine-pulsing alpha. The rays go into an offscreen layer, and then res.shadow_bitmap is
 * composited with SRC_IN so it appears only where the rays are. globalAlpha, set by showWithTime
 * and hideWithTime, fades the whole result.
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

//晚霞一片云
public class MajesticCloudyDuskSunshine extends MajesticBaseWeather<MajesticCloudyDuskSunshineRes> {
    private static final String TAG = "MajesticCloudyDuskSunshine";
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    private float alphaTarX;
    float _angle,selfAlpha;
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected float globalAlpha = 0;
    /**
     * Grows by 0.3 on every drawn frame and sets the pulse phase of every ray.
     */
    private float lightCount;
    public MajesticCloudyDuskSunshine(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
    }
    @Override
    protected MajesticCloudyDuskSunshineRes getRes() {
        return new MajesticCloudyDuskSunshineRes();
    }
    @Override
    public void go_touch_move(float x) {

    }
    @Override
    public void touch(boolean value) {
        if (!isReady) {
            return;
        }
        // Folme animates alphaTarX by name through the @Keep accessors below.
        Folme.useValue(this).to("alphaTarX", value ? 100f : 0f, new AnimConfig().setEase(6, 600f));
    }
    @Override
    public void draw(Canvas canvas) {
        if (!isReady) {
            return;
        }
        // Nothing is drawn while untouched, without the shadow bitmap, or while fully faded out.
        if (ToolUtils.isValueEqual(alphaTarX, 0)) {
            return;
        }
        if (PictureDecoder.isBitmapNull(res.shadow_bitmap)) {
            return;
        }
        if (ToolUtils.isValueEqual(globalAlpha, 0)) {
            return;
        }
        // The offscreen layer makes the SRC_IN pass below see only the rays as its destination.
        int save = canvas.saveLayer(0, 0, UiUtils.getScreenWidth(), UiUtils.getScreenHeight(), null, Canvas.ALL_SAVE_FLAG);
        lightCount+=0.3f;
        for (MajesticCloudyDuskSunshineRes.CloudySunshine sunshine : res.cloudySunshine){
            if (PictureDecoder.isBitmapNull(sunshine.bitmap)) {
               // A missing ray bitmap drops the whole layer for this frame.
               canvas.restoreToCount(save);
               return;
            }
            // The phase repeats every sinLoop units; sinSeed 0, lightCount 10 and sinLoop 120 give
            // 30 / 120 * 360 = 90 degrees, so selfAlpha is 1.
            _angle = ((sunshine.sinSeed + lightCount*3.0f) % sunshine.sinLoop) / sunshine.sinLoop * 360.0f;
            selfAlpha =(float) ((Math.sin(_angle * Math.PI / 180) / 2.0) + 0.5);
            // Multiplying by 1.5 and capping at 1 keeps a ray fully bright for part of its cycle;
            // selfAlpha 0.5 at full alphaTarX and globalAlpha gives 191.
            paint.setAlpha((int) (Math.min(1,Math.max(0,selfAlpha*1.5f)) * alphaTarX/100 * globalAlpha * 255));

            matrix.setTranslate(sunshine.x,sunshine.y - sunshine.bitmap.getHeight());
            matrix.postRotate(sunshine.rotation,sunshine.x,sunshine.y);
            canvas.drawBitmap(sunshine.bitmap, matrix, paint);
        }
        // SRC_IN keeps the shadow bitmap only where the rays already cover the layer.
        paint.setXfermode(xfermode);
        paint.setAlpha((int) (255 * globalAlpha));
        canvas.drawBitmap(res.shadow_bitmap, 0, 0, paint);
        // The same paint draws the rays next frame, so the xfermode must be cleared here.
        paint.setXfermode(null);
        canvas.restoreToCount(save);
    }

    @Override
    public void drawPreview(Canvas canvas) {

    }
    @Keep
    private void setAlphaTarX(float alphaTarX) {
        this.alphaTarX = alphaTarX;
    }

    @Keep
    private float getAlphaTarX() {
        return alphaTarX;
    }
    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }
    @Override
    public void showWithTime(int time) {
        if (time == 0) {
            globalAlpha = 1f;
        } else {
            Folme.useValue(this).to("globalAlpha", 1f,
                    new AnimConfig().setEase(6, time));
        }
    }

    @Override
    public void hideWithTime(int time) {

        if (time == 0) {
            globalAlpha = 0f;
        } else {
            Folme.useValue(this).to("globalAlpha", 0f,
                    new AnimConfig().setEase(6, time));
        }
    }
}
