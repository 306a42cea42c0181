/*
 * Draws the haze weather scene for the always-on display as three bitmap layers: a main haze image
 * and two overlaid haze sheets, each posed by a live ElementNode that Folme animates toward a
 * fixed "mark" node. initRes must run before the other calls: it decodes the bitmaps and builds
 * the nodes, and until then animIn, animOut and draw return early. Entering fades and moves the
 * layers from the offset pose that reset sets up to the marks, while the shared aodZ depth springs
 * to 0. Leaving sends both back, and draw reads the node values on every frame.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.aod;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.AodDrawable;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.AodBaseWeather;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public class AodHaze extends AodBaseWeather {
    private static final String TAG = "AodHaze:";
    Bitmap hazeBitmap0;
    Bitmap hazeBitmap1;
    Bitmap hazeSelfBitmap;
    /**
     * hazeMark is the single target pose for both haze0 and haze1, so the two sheets finish on top
     * of each other and differ only in how they get there.
     */
    ElementNode hazeMark, hazeSelf,haze0,haze1;
    ElementNode hazeSelfMark;
    /**
     * Pixel sizes of the decoded bitmaps, filled by initBitmap; they stay 0 if a decode returns
     * null.
     */
    float hazeSelfWidth, hazeSelfHeight;
    float haze0Width, haze0Height;
    float haze1Width, haze1Height;

    public AodHaze(AodDrawable parent) {
        super(parent);
    }


    @Override
    public void initRes() {
        initBitmap();
        initParam();
    }

    @Override
    public void animIn() {

        // The base class is told before the null guard, so it is notified even when initRes has
        // not built the nodes yet.
        super.msgIn();

        if (hazeSelf == null || haze0 == null || haze1 == null) {
            return;
        }

        AnimConfig configHaze;

        configHaze = new AnimConfig().setEase(15, 1200);

        // The haze layers fade in over 600 but move and rotate over 1400 (haze0) and 1800 (haze1),
        // so the sheets are visible before they settle and haze1 lands last.
        Folme.useValue(hazeSelf).to("alpha", hazeSelfMark.alpha,"z",hazeSelfMark.z,configHaze);

        configHaze = new AnimConfig().setEase(9, 600);
        Folme.useValue(haze0).to("alpha", hazeMark.alpha, configHaze);

        configHaze = new AnimConfig().setEase(9, 1400);
        Folme.useValue(haze0).to("x", hazeMark.x, "y", hazeMark.y, "rotation",hazeMark.rotation,configHaze);

        configHaze = new AnimConfig().setEase(9, 600);
        Folme.useValue(haze1).to("alpha", hazeMark.alpha, configHaze);

        configHaze = new AnimConfig().setEase(6, 1800);
        Folme.useValue(haze1).to("x", hazeMark.x, "y", hazeMark.y, "rotation",hazeMark.rotation,configHaze);

        startZInAnim();
    }

    @Override
    public void animOut() {

        super.msgOut();

        if (hazeSelf == null || haze0 == null || haze1 == null) {
            return;
        }

        AnimConfig configHaze;

        // Every target here equals the start pose set in reset, so an out animation leaves the
        // layers ready for the next animIn without another reset.
        configHaze = new AnimConfig().setEase(9, 400);
        Folme.useValue(hazeSelf).to("alpha", 0, configHaze);

        configHaze = new AnimConfig().setEase(15, 400);
        Folme.useValue(hazeSelf).to("z",hazeSelfMark.z + 50,configHaze);

        configHaze = new AnimConfig().setEase(9, 400);
        Folme.useValue(haze0).to("alpha", 0f,"x",hazeMark.x + 40, "y", hazeMark.y - 10, "rotation",hazeMark.rotation - 20,configHaze);

        configHaze = new AnimConfig().setEase(9, 400);
        Folme.useValue(haze1).to("alpha", 0f,"x",hazeMark.x + 40, "y", hazeMark.y - 10, "rotation",hazeMark.rotation - 30,configHaze);

        startZOutAnim();
    }

    private void startZInAnim() {

        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);

        // Folme treats changes of aodZ below 0.1 as invisible, which limits setAodZ calls, and so
        // redraws, near the end of the spring.
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", 0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);

        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", aodZMark, config);
    }

    /**
     * Starts at the same depth that startZOutAnim returns to, so every layer is pushed back by
     * aodZMark until animIn springs it to 0.
     */
    protected float aodZ = aodZMark;

    // Driven by Folme through the "aodZ" property
    @Keep
    public void setAodZ(float value) {
        aodZ = value;
        mParent.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (haze0 == null || haze1 == null || hazeSelf == null) {
            return;
        }
        drawHazeSelf(canvas);
        drawHaze(canvas);
        super.draw(canvas);
    }

    @Override
    public void clear() {
        super.clear();
        Folme.clean(haze0, haze1, hazeSelf);

        if (hazeBitmap0 != null) hazeBitmap0.recycle();
        if (hazeBitmap1 != null) hazeBitmap1.recycle();
        if (hazeSelfBitmap != null) hazeSelfBitmap.recycle();
    }

    private void drawHazeSelf(Canvas canvas) {

        matrix.reset();
        canvas.save();
        camera.save();
        // With the camera, the bitmap is shifted by half its size so its centre sits at the origin
        // (the camera's y axis points up, hence the positive half height), and it is pushed back
        // by its own z plus the shared aodZ. The scale and translate that follow then put that
        // centre at node x and y plus aodYOffset.
        camera.translate(-hazeSelfWidth / 2f, hazeSelfHeight / 2f, hazeSelf.z  + aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(hazeSelf.scale * UiUtils.getBitmapReadScale(), hazeSelf.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(hazeSelf.x, hazeSelf.y + aodYOffset);

        // Node alpha runs from 0 to 1 and is scaled by globalAlpha. For example, alpha 0.9 with
        // globalAlpha 1 gives (int) 229.5 = 229.
        bgPaint.setAlpha((int) (hazeSelf.alpha * 255 * globalAlpha));
        canvas.drawBitmap(hazeSelfBitmap, matrix, bgPaint);
        canvas.restore();

    }

    private void drawHaze(Canvas canvas) {

        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-haze0Width / 2f, haze0Height / 2f, haze0.z + aodZ);
        // The same steps as drawHazeSelf, plus a turn about z by the node's rotation, negated.
        // matrix, camera and bgPaint are shared, so each layer resets and overwrites them before
        // it draws.
        camera.rotateZ(-haze0.rotation);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(haze0.scale * UiUtils.getBitmapReadScale(), haze0.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(haze0.x, haze0.y + aodYOffset);

        bgPaint.setAlpha((int) (haze0.alpha * 255 * globalAlpha));
        canvas.drawBitmap(hazeBitmap0, matrix, bgPaint);
        canvas.restore();

        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-haze1Width / 2f, haze1Height / 2f, haze1.z + aodZ);
        camera.rotateZ(-haze1.rotation);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(haze1.scale * UiUtils.getBitmapReadScale(), haze1.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(haze1.x, haze1.y + aodYOffset);

        bgPaint.setAlpha((int) (haze1.alpha * 255 * globalAlpha));
        canvas.drawBitmap(hazeBitmap1, matrix, bgPaint);
        canvas.restore();
    }

    @Override
    protected void initParam() {
        hazeSelf = new ElementNode();
        haze0 = new ElementNode();
        haze1 = new ElementNode();
        // Marks are fractions of the screen. On a 1080-wide screen hazeMark.x is 0.5194 × 1080 ≈
        // 561. Only hazeSelfMark has 0.9 in the fifth slot, the one reset fills with 0.
        hazeSelfMark = new ElementNode(screen_width * 0.4705f, screen_height * 0.3919f,0, 1f,0.9f,0f);
        hazeMark = new ElementNode(screen_width * 0.5194f, screen_height * 0.3626f,0, 1f,1f,0f);

        reset();
    }

    @Override
    public void reset() {
        super.reset();
        // Start pose: hazeSelf 50 deeper than its mark. Both sheets sit 40 right and 10 up of
        // hazeMark, turned 20 and 30 back. The fifth slot gets 0, the same value animOut fades
        // alpha to.
        hazeSelf.setTo(hazeSelfMark.x,hazeSelfMark.y, hazeSelfMark.z + 50,hazeSelfMark.scale,0,hazeSelfMark.rotation);
        haze0.setTo(hazeMark.x + 40, hazeMark.y - 10,hazeMark.z,hazeMark.scale,0,hazeMark.rotation - 20);
        haze1.setTo(hazeMark.x + 40, hazeMark.y - 10,hazeMark.z,hazeMark.scale,0,hazeMark.rotation - 30);
    }

    @Override
    public void setPreviewParam() {
        aodZ = 0;

        // The live nodes become the mark objects themselves, so both sheets share one node and
        // draw in the final pose. With aodZ 0 there is no extra depth either.
        haze0 = haze1 = hazeMark;
        hazeSelf = hazeSelfMark;
    }

    private void initBitmap() {
        // A decode happens only while the bitmap is missing, so repeated initRes calls reuse
        // loaded images.
        if (PictureDecoder.isBitmapNull(hazeSelfBitmap)) {
            hazeSelfBitmap = PictureDecoder.decodeBitmap(hazeSelfBitmap, R.drawable.aod_haze_self);
            if (hazeSelfBitmap != null) {
                hazeSelfWidth = hazeSelfBitmap.getWidth();
                hazeSelfHeight = hazeSelfBitmap.getHeight();
            }
        }

        if (PictureDecoder.isBitmapNull(hazeBitmap0)) {
            hazeBitmap0 = PictureDecoder.decodeBitmap(hazeBitmap0, R.drawable.aod_haze0);

            if (hazeBitmap0 != null) {
                haze0Width = hazeBitmap0.getWidth();
                haze0Height = hazeBitmap0.getHeight();
            }
        }

        if (PictureDecoder.isBitmapNull(hazeBitmap1)) {
            hazeBitmap1 = PictureDecoder.decodeBitmap(hazeBitmap1, R.drawable.aod_haze1);

            if (hazeBitmap1 != null) {
                haze1Width = hazeBitmap1.getWidth();
                haze1Height = hazeBitmap1.getHeight();
            }
        }

    }

}
