/*
 * Draws the always-on-display sunny scene: one sun bitmap and three shine bitmaps, each placed,
 * scaled, faded and pushed in depth from the state of an animated node. initRes must run before
 * anything else, because draw and the animations do nothing or dereference nodes that initParam
 * creates. animIn uses Folme to drive the live nodes toward their "Mark" targets and aodZ toward
 * 0; animOut drives them back to hidden values and aodZ back to aodZMark. Each aodZ step arrives
 * through setAodZ, which invalidates the parent so draw runs again with the new depth.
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

public class AodSunny extends AodBaseWeather {
    private static final String TAG = "AodSunny";
    /**
     * Depth passed to the camera for every bitmap; starts at aodZMark so the first animIn moves it
     * from there to 0.
     */
    protected float aodZ = aodZMark;

    /**
     * Filled from the decoded bitmaps and used only to centre each bitmap before scaling; they
     * stay 0 if a decode fails.
     */
    float sunWidth;
    float sunHeight;
    float shine0Width;
    float shine0Height;
    float shine1Width;
    float shine1Height;
    float shine2Width;
    float shine2Height;

    Bitmap sunBitmap;
    Bitmap shine0Bitmap;
    Bitmap shine1Bitmap;
    Bitmap shine2Bitmap;

    /**
     * Live nodes read by draw and moved by Folme; the Mark nodes below hold the values animIn
     * settles them on.
     */
    ElementNode sunnySun;
    ElementNode shine0;
    ElementNode shine1;
    ElementNode sunnySunMark;

    ElementNode shine0Mark;
    ElementNode shine1Mark;

    public AodSunny(AodDrawable aodDrawable) {
        super(aodDrawable);
    }

    @Override
    public void initRes() {
        initBitmap();
        initParam();
    }

    @Override
    public void animIn() {
        super.msgIn();
        startSunInAnim();
        startShineInAnim();
        startZInAnim();
    }

    @Override
    public void animOut() {
        super.msgOut();
        startSunOutAnim();
        startShineOutAnim();
        startZOutAnim();
    }

    private void startSunInAnim() {
        if (sunnySun == null) {
            return;
        }

        // Alpha and scale each get their own AnimConfig, so they finish at different times.
        Folme.useValue(sunnySun)
                .to("alpha", sunnySunMark.alpha, new AnimConfig().setEase(9, 300f))
                .to("scale", sunnySunMark.scale, new AnimConfig().setEase(6, 1200f));
    }

    private void startSunOutAnim() {
        if (sunnySun == null) {
            return;
        }

        // Ends at the same alpha 0 and scale 0.8 that reset assigns, so the next animIn starts
        // from the reset state.
        Folme.useValue(sunnySun)
                .to("alpha", 0.0f, "scale", 0.8f, new AnimConfig().setEase(9, 100f));
    }

    private void startShineInAnim() {
        if (shine0 == null || shine1 == null) {
            return;
        }

        Folme.useValue(shine0)
                .to("alpha", shine0Mark.alpha, "scale", shine0Mark.scale, new AnimConfig().setEase(15, 1200f));

        // shine1 turns from the 30 degrees set by reset to its target rotation, flares to full
        // alpha at scale 1.1, and only then settles on shine1Mark's alpha and scale.
        Folme.useValue(shine1)
                .to("rotation", shine1Mark.rotation, new AnimConfig().setEase(16, 1200f))
                .to("alpha", 1f, "scale", 1.1f, new AnimConfig().setEase(15, 1200f))
                .then("alpha", shine1Mark.alpha, "scale", shine1Mark.scale, new AnimConfig().setEase(15, 1800f));
    }

    private void startShineOutAnim() {
        if (shine0 == null || shine1 == null) {
            return;
        }

        Folme.useValue(shine0)
                .to("alpha", 0.0f, "scale", 0.8f, new AnimConfig().setEase(15, 100f));

        // Also turns shine1 back to 30 degrees, matching reset.
        Folme.useValue(shine1)
                .to("rotation", 30.0f, "alpha", 0.0f, "scale", 0.8f, new AnimConfig().setEase(15, 100f));
    }

    private void startZInAnim() {
        // spring ease for the depth animation
        AnimConfig config = new AnimConfig()
                .setEase(-2, 1.2f, 1.0f);
        // aodZ changes smaller than 0.1 are not treated as visible steps, which limits how often
        // setAodZ forces a redraw.
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", 0.0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig()
                .setEase(-2, 1.2f, 1.0f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", aodZMark, config);
    }

    @Keep
    public void setAodZ(float value) {
        aodZ = value;
        mParent.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing until initParam has created the nodes.
        if (shine0 == null || shine1 == null) {
            return;
        }

        // Shines are painted first so the sun covers them; the base class draws last, on top.
        drawShine(canvas);
        drawSun(canvas);
        super.draw(canvas);
    }

    @Override
    public void clear() {
        super.clear();
        // Stops the running animations on the live nodes before their bitmaps are recycled.
        Folme.clean(sunnySun, shine0, shine1);

        if (sunBitmap != null) sunBitmap.recycle();
        if (shine0Bitmap != null) shine0Bitmap.recycle();
        if (shine1Bitmap != null) shine1Bitmap.recycle();
        if (shine2Bitmap != null) shine2Bitmap.recycle();
    }

    private void drawSun(Canvas canvas) {
        matrix.reset();
        canvas.save();
        camera.save();
        // Camera y points up, so (-w/2, +h/2) moves the bitmap's centre to the origin; scaling
        // then happens about that centre. Example: a 200x200 sun at scale 0.8 and read scale 1
        // spans -80..80 and is then moved to centre on (x, y + aodYOffset).
        camera.translate(-sunWidth / 2, (sunHeight) / 2, aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(sunnySun.scale * UiUtils.getBitmapReadScale(), sunnySun.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(sunnySun.x, sunnySun.y + aodYOffset);
        // Node alpha times globalAlpha, scaled to 0..255; alpha 0.5 with globalAlpha 1 gives 127
        // after the int cast.
        bgPaint.setAlpha((int) (255 * sunnySun.alpha * globalAlpha));
        canvas.drawBitmap(sunBitmap, matrix, bgPaint);
        canvas.restore();
    }

    private void drawShine(Canvas canvas) {
        //draw shine1
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-shine1Width / 2, (shine1Height) / 2, aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(shine1.scale * UiUtils.getBitmapReadScale(), shine1.scale * UiUtils.getBitmapReadScale());
        // shine1 turns by -rotation while shine2 below turns by +rotation, so the two mirror each
        // other.
        matrix.postRotate(-shine1.rotation);
        matrix.postTranslate(shine1.x, shine1.y + aodYOffset);
        bgPaint.setAlpha((int) (255 * shine1.alpha * globalAlpha));
        canvas.drawBitmap(shine1Bitmap, matrix, bgPaint);
        canvas.restore();

        //draw shine2
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-shine2Width / 2, (shine2Height) / 2, aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        // shine2 has no node of its own and reuses shine1's scale, position and alpha.
        matrix.postScale(shine1.scale * UiUtils.getBitmapReadScale(), shine1.scale * UiUtils.getBitmapReadScale());
        matrix.postRotate(shine1.rotation);
        matrix.postTranslate(shine1.x, shine1.y + aodYOffset);
        bgPaint.setAlpha((int) (255 * shine1.alpha * globalAlpha));
        canvas.drawBitmap(shine2Bitmap, matrix, bgPaint);
        canvas.restore();

        //draw shine0
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-shine0Width / 2, (shine0Height) / 2, aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(shine0.scale * UiUtils.getBitmapReadScale(), shine0.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(shine0.x, shine0.y + aodYOffset);
        bgPaint.setAlpha((int) (255 * shine0.alpha * globalAlpha));
        canvas.drawBitmap(shine0Bitmap, matrix, bgPaint);
        canvas.restore();
    }

    @Override
    protected void initParam() {
        sunnySun = new ElementNode();
        shine0 = new ElementNode();
        shine1 = new ElementNode();

        // All three targets sit at half the screen width and 0.3543 of the screen height.
        sunnySunMark = new ElementNode(screen_width * 0.5f, screen_height * 0.3543f, 0, 1f, 1f, 0f);
        shine0Mark = new ElementNode(screen_width * 0.5f, screen_height * 0.3543f, 0, 1f, 1f, 0f);
        shine1Mark = new ElementNode(screen_width * 0.5f, screen_height * 0.3543f, 0, 0.9f, 0f, 0f);

        reset();
    }

    @Override
    public void reset() {
        super.reset();
        // Puts the live nodes on their target positions with the same 0.8 and 0 values the out
        // animation ends on, hiding them until animIn.
        sunnySun.setTo(sunnySunMark.x, sunnySunMark.y, sunnySunMark.z, 0.8f, 0f, sunnySunMark.rotation);
        shine0.setTo(shine0Mark.x, shine0Mark.y, shine0Mark.z, 0.8f, 0f, 0f);
        shine1.setTo(shine1Mark.x, shine1Mark.y, shine1Mark.z, 0.8f, 0f, 30f);
    }

    @Override
    public void setPreviewParam() {
        // Shows the final frame at once by pointing the live fields at the Mark objects; after
        // this, anything that moves a live node moves its target too.
        aodZ = 0;
        shine1 = shine1Mark;
        shine0 = shine0Mark;
        sunnySun = sunnySunMark;
    }

    private void initBitmap() {
        // Decodes each bitmap only when none is held, and updates its size only when decoding
        // returned a bitmap.
        if (PictureDecoder.isBitmapNull(sunBitmap)) {
            sunBitmap = PictureDecoder.decodeBitmap(sunBitmap, R.drawable.aod_sun);
            if (sunBitmap != null) {
                sunWidth = sunBitmap.getWidth();
                sunHeight = sunBitmap.getHeight();
            }
        }

        if (PictureDecoder.isBitmapNull(shine0Bitmap)) {
            shine0Bitmap = PictureDecoder.decodeBitmap(shine0Bitmap, R.drawable.aod_shine0);
            if (shine0Bitmap != null) {
                shine0Width = shine0Bitmap.getWidth();
                shine0Height = shine0Bitmap.getHeight();
            }
        }

        if (PictureDecoder.isBitmapNull(shine1Bitmap)) {
            shine1Bitmap = PictureDecoder.decodeBitmap(shine1Bitmap, R.drawable.aod_shine1);
            if (shine1Bitmap != null) {
                shine1Width = shine1Bitmap.getWidth();
                shine1Height = shine1Bitmap.getHeight();
            }
        }

        if (PictureDecoder.isBitmapNull(shine2Bitmap)) {
            shine2Bitmap = PictureDecoder.decodeBitmap(shine2Bitmap, R.drawable.aod_shine2);
            if (shine2Bitmap != null) {
                shine2Width = shine2Bitmap.getWidth();
                shine2Height = shine2Bitmap.getHeight();
            }
        }
    }
}
