/*
 * Draws the sunny-weather light overlay by stacking bitmaps from MajesticSunnyRes, each placed,
 * scaled, rotated and faded through one shared Matrix and Paint. Touch down and up start Folme
 * animations on the touch alpha, on two 0–100 progress values (spillDownTarX, haloDownTarX) and on
 * each halo's scale. Every draw first calls prepare, which turns rotation and those progress
 * values into per-bitmap positions, angles, scales and alphas. The layers are then drawn back to
 * front with shifting horizontal offsets. Nothing is drawn until isReady is set and both the touch
 * alpha and the show/hide alpha (globalAlpha, driven by showWithTime and hideWithTime) are
 * non-zero.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public class MajesticSunny extends MajesticBaseWeather<MajesticSunnyRes> {

    private static final String TAG = "MajesticBackSunny";
    /**
     * Shared by every drawLight call and reset for each bitmap, so drawing must stay on one
     * thread.
     */
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    /**
     * Touch-driven fade, animated by Folme under the property name "allAlpha"; it multiplies
     * globalAlpha and each light's own alpha.
     */
    private float alpha = 0;

    private int screen_height = UiUtils.getScreenHeight();
    private int screen_width =  UiUtils.getScreenWidth();

    /**
     * Vertical point the halos are pulled toward in move_halo.
     */
    private int center_y = 1000;
    //showing alpha
    protected float globalAlpha = 0;

    private float rotation;

    /**
     * Progress from 0 to 100 that scales how far the spills swing out from the origin; animated by
     * touch_spill.
     */
    private float spillDownTarX;
    /**
     * Progress from 0 to 100 that lets halos move back from center_y toward their rest y; animated
     * by touch_halo.
     */
    private float haloDownTarX;

    /**
     * Horizontal shift in pixels for each unit of rotation applied to the layers after the
     * background light.
     */
    private static final int moveRate = 5;

    /**
     * Fraction of each halo's distance from center_y removed while haloDownTarX is 0.
     */
    private float downMove = 0.1f;

    public MajesticSunny(MajesticWeatherDrawable weatherDrawable, int weatherType) {
        super(weatherDrawable, weatherType);
    }

    @Override
    protected MajesticSunnyRes getRes() {
        return new MajesticSunnyRes();
    }

    @Override
    public void drawPreview(Canvas canvas) {
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(!isReady || ToolUtils.isValueEqual(alpha,0) || ToolUtils.isValueEqual(globalAlpha,0))
            return;
        canvas.save();
        // Puts the origin at the horizontal screen centre, 100 px above the top, so the x and y
        // values in the resource data are relative to that point.
        canvas.translate(screen_width/2, -100);

        // Recomputes the animated parameters before any bitmap is drawn, so this frame uses the
        // current rotation and progress values.
        prepare();
        drawLight(canvas,res.bgLight);
        // The background light is drawn before this shift, so only the layers after it move with
        // rotation.
        canvas.translate( rotation * moveRate,0);

        drawLight(canvas,res.mainLight);
        drawLight(canvas,res.mainLight2);
        drawLight(canvas,res.blurLightL);
        drawLight(canvas,res.blurLightR);
        drawLight(canvas,res.line0);
        drawLight(canvas,res.line1);
        drawLight(canvas,res.line2);
        drawLight(canvas,res.line3);
        drawLight(canvas,res.line4);
        drawLight(canvas,res.line5);
        drawLight(canvas,res.line6);

        drawLight(canvas,res.halo0);
        drawLight(canvas,res.halo1);
        drawLight(canvas,res.halo2);
        drawLight(canvas,res.halo3);
        drawLight(canvas,res.halo4);
        drawLight(canvas,res.halo5);
        drawLight(canvas,res.haloB);

        // spills move slower than the rest, giving a parallax effect
        canvas.translate( -rotation * moveRate * 0.3f,0);
        drawLight(canvas,res.spillL);
        drawLight(canvas,res.spillM);
        drawLight(canvas,res.spillR);

        drawLight(canvas,res.spillCenterLight);

        canvas.restore();
    }

    @Override
    public void go_touch_move(float moveDistance) {
    }

    @Override
    public void touch(boolean isTouchEvent) {
        if(!isReady)
            return;
        touch_alpha(isTouchEvent);
        touch_spill(isTouchEvent);
        touch_halo(isTouchEvent);
    }

    /**
     * Returns early when the bitmap is null, so a missing image skips that layer.
     */
    private void drawLight(Canvas canvas, MajesticSunnyRes.SunnyBaseParams light){
        if (PictureDecoder.isBitmapNull(light.bitmap))
            return;
        // Centres the bitmap on (x, y), scales it about that centre, then rotates it about (rx,
        // ry).
        matrix.setTranslate(light.x - light.width / 2f, light.y - light.height / 2f);
        matrix.postScale(light.scaleX, light.scaleY, light.x, light.y);
        matrix.postRotate(light.draw_rotation, light.rx, light.ry);
        // The product is clamped to 0..1 because some layer alphas can leave that range, for
        // example line4's. With globalAlpha 1, touch alpha 0.5 and light alpha 0.8, realAlpha is
        // 0.4 and the paint alpha is 102.
        float realAlpha = Math.max(0, Math.min(1, globalAlpha * alpha * light.alpha));
        paint.setAlpha((int) (realAlpha * 255));
        canvas.drawBitmap(light.bitmap, matrix, paint);
    }

    private void prepare(){
        // When rotation and spillDownTarX are both 0, the values from the last update are reused.
        if(ToolUtils.isValueEqual(rotation,0) && ToolUtils.isValueEqual(spillDownTarX,0))
            return;
        move_spill();
        move_halo();
        move_line();
        move_light();
    }

    private void move_spill(){
        move_spill_x(res.spillL);
        move_spill_x(res.spillM);
        move_spill_x(res.spillR);
        // At rotation 0 the centre light sits 100 below yy. At rotation ±90 it rises to yy + 10,
        // since half of 180 is taken off.
        res.spillCenterLight.y = (float) (res.spillCenterLight.yy + 100 - Math.abs(Math.sin(rotation*Math.PI/180) * 180) / 2);
    }

    private void move_spill_x(MajesticSunnyRes.Spill spill){
        // Angles are in degrees. For example, with randomAngle 60, rotation 0, moveR 200 and
        // spillDownTarX 100, x = cos 60° × 200 = 100; with spillDownTarX 0 every spill collapses
        // to x = 0.
        spill.x =(float)(Math.cos((spill.randomAngle + rotation * spill.moveRate) / 180 *Math.PI) * spill.moveR * spillDownTarX / 100 );
    }

    private void move_line(){
        res.line0.draw_rotation = (float) (res.line0.rotation + Math.abs(Math.sin(rotation*Math.PI/180)) * 10) + rotation;
        res.line1.draw_rotation = (float) (res.line1.rotation + Math.abs(Math.sin(rotation*Math.PI/180)) * 20 + rotation);
        res.line1.scaleY = (float) (res.line1.initScaleY + Math.abs(Math.sin(rotation*Math.PI/180)) * 0.5);
        res.line2.draw_rotation = rotation + res.line2.rotation;
        res.line3.draw_rotation = (float) (res.line3.rotation + Math.abs(Math.sin(rotation*Math.PI/180)) * 20 + rotation);
        res.line3.scaleY = (float) (res.line3.initScaleY + Math.abs(Math.sin(rotation*Math.PI/180)) * 1.5);
        // Equals 1 for any rotation of −40 or more, and drops below 1 only for rotations under
        // −40.
        res.line3.alpha = Math.min(rotation/10 + 5,1);
        res.line4.draw_rotation = rotation + res.line4.rotation;
        res.line4.scaleY = (float) (res.line4.initScaleY  - Math.abs(Math.sin(rotation*Math.PI/180)));
        // Fades line4 as |sin| grows. At rotation 30 the value is −0.5, which drawLight clamps to
        // 0.
        res.line4.alpha = (float) (1 - Math.abs(Math.sin(rotation*Math.PI/180)) * 3);
        res.line5.draw_rotation = (float) (res.line5.rotation + Math.abs(Math.sin(rotation*Math.PI/180)) * 13 + rotation);
        res.line6.draw_rotation = (float) (res.line6.rotation + Math.abs(Math.sin(rotation*Math.PI/180)) * 5 + rotation);

    }

    private void move_halo(){
        // Cross-fade factor between halo0/halo1 and haloB. With |rotation| at 20 it is 0, at 25 it
        // is 0.5, and from 30 upward it is 1.
        float haloLg = Math.min(Math.max((Math.abs(rotation / 2) - 10) / 5, 0), 1);
        for(MajesticSunnyRes.Halo halo: res.halos){
            // At rest (haloDownTarX 0, rotation 0) the factor is 0.9, so a halo with yy 1500 sits
            // at 1450. With haloDownTarX 100 and initYRate 1 it returns to 1500.
            halo.y =  center_y + (halo.yy - center_y) * (1 - downMove + haloDownTarX / 100 * downMove * halo.initYRate - Math.abs(rotation / 2 / 200));
            halo.alpha = (float) Math.min(1,
                    halo.aa + Math.sin(rotation / 2 * halo.alphaLoop * Math.PI / 180) * 0.2f
                            );
            halo.draw_rotation = rotation / 2;
        }
        // These multiply alpha values that the loop above has just set, so halo0 and halo1 fade
        // out as haloB fades in.
        res.halo0.alpha *=  (1 - haloLg);
        res.halo1.alpha *=  (1 - haloLg);
        res.haloB.alpha = haloLg;
        res.haloB.draw_rotation = rotation /2;
    }

    private void move_light(){
        res.mainLight.draw_rotation = res.mainLight2.draw_rotation = rotation / 3;
        res.blurLightL.draw_rotation = res.blurLightL.rotation + rotation / 5;
        res.blurLightR.draw_rotation = res.blurLightR.rotation + rotation / 5;
    }

    private void touch_alpha(boolean isTouchEvent){
        // Fades in over 300 ms on touch and out over 600 ms on release.
        float alphaTar = isTouchEvent? 1 : 0;
        int time = isTouchEvent? 300 : 600;
        Folme.useValue(this).to("allAlpha",alphaTar,new AnimConfig().setEase(6,time));
    }

    private void touch_spill(boolean isTouchEvent){
        if(isTouchEvent){
            // Spreads the spills faster on touch (500 ms) than they gather back on release (1000
            // ms).
            Folme.useValue(this).to("spillDownTarX", 100f, new AnimConfig().setEase(18,500));
        } else {
            Folme.useValue(this).to("spillDownTarX", 0f, new AnimConfig().setEase(9,1000));
        }
    }

    private void touch_halo(boolean isTouchEvent){
        if(isTouchEvent){
            Folme.useValue(this).to("haloDownTarX", 100f, new AnimConfig().setEase(18,500));
            for (MajesticSunnyRes.Halo halo : res.halos) {
                // Animates each halo's "scale" property toward its end size on touch; the release
                // branch returns it to its initial size.
                Folme.useValue(halo).to("scale", halo.endScaleX,new AnimConfig().setEase(16,500));
            }
        } else {
            Folme.useValue(this).to("haloDownTarX", 0f, new AnimConfig().setEase(9,500));
            for (MajesticSunnyRes.Halo halo : res.halos) {
                Folme.useValue(halo).to("scale", halo.initScaleX,new AnimConfig().setEase(9,500));
            }
        }
    }

    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    @Override
    public void showWithTime(int time) {
        // A time of 0 sets the value at once; any other value animates it through Folme under the
        // property name "globalAlpha".
        if(time == 0)
            setGlobalAlpha(1);
        else
            Folme.useValue(this).to("globalAlpha", 1f, new AnimConfig().setEase(6,time));

    }

    @Override
    public void hideWithTime(int time) {
        if(time == 0)
            setGlobalAlpha(0);
        else
            Folme.useValue(this).to("globalAlpha", 0f, new AnimConfig().setEase(6,time));
    }

    @Keep
    private void setAllAlpha(float allAlpha) {
        this.alpha = allAlpha;
    }

    @Keep
    private float getAllAlpha() {
        return alpha;
    }

    @Keep
    private void setSpillDownTarX(float spillDownTarX) {
        this.spillDownTarX = spillDownTarX;
    }

    @Keep
    private float getSpillDownTarX() {
        return spillDownTarX;
    }
    @Keep
    private void setHaloDownTarX(float haloDownTarX) {
        this.haloDownTarX = haloDownTarX;
    }

    @Keep
    private float getHaloDownTarX() {
        return haloDownTarX;
    }

}
