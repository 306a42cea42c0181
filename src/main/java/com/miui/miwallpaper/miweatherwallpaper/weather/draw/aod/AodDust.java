/*
 * Draws a dust scene as three bitmap layers: a backdrop (dustSelf) and two pieces (dust0, dust1).
 * Each layer is placed by an ElementNode whose position, depth, scale, alpha and rotation Folme
 * animates toward a resting mark node or away from it. initRes must run first, because it decodes
 * the bitmaps and then builds the nodes; until then animIn, animOut and draw return early. reset
 * puts every node in the hidden pose that animOut ends at, so animIn starts from where animOut
 * leaves off. A separate depth offset, aodZ, is added to every layer's z, so the whole scene
 * slides in depth on top of each layer's own motion.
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

public class AodDust extends AodBaseWeather {
    private static final String TAG = "AodDust";

    Bitmap dustBitmap0;
    Bitmap dustBitmap1;
    Bitmap dustSelfBitmap;

    float dust0Width;
    float dust0Height;
    float dust1Width;
    float dust1Height;
    float dustSelfWidth;
    float dustSelfHeight;

    ElementNode dust0;
    ElementNode dust1;
    ElementNode dustSelf;

    /**
     * Extra depth added to every layer's z in draw. It starts at aodZMark, with the scene pushed
     * back; animIn animates it to 0 and animOut back to aodZMark.
     */
    protected float aodZ = aodZMark;

    /**
     * Resting poses the animations aim at: dustSelfMark for the backdrop, and dustMark as the
     * shared target of both dust pieces.
     */
    ElementNode dustMark;
    ElementNode dustSelfMark;

    public AodDust(AodDrawable drawable) {
        super(drawable);
    }

    @Override
    public void initRes() {
        initBitmap();
        initParam();
    }

    @Override
    public void animIn() {
        // The base call runs before the null guard, so it happens even when initRes has not built
        // the nodes yet.
        super.msgIn();
        if (dustSelf == null || dust0 == null || dust1 == null) {
            return;
        }
        Folme.useValue(dustSelf).to("alpha", dustSelfMark.alpha,
                "z", dustSelfMark.z,
                new AnimConfig().setEase(15, 1200f));

        // Two chained to() calls let alpha use one AnimConfig and x, y and rotation another. dust1
        // below aims at the same dustMark, but its position config differs from this one.
        Folme.useValue(dust0).to("alpha", dustMark.alpha, new AnimConfig().setEase(9, 600f))
                .to("x", dustMark.x,
                        "y", dustMark.y,
                        "rotation", dustMark.rotation, new AnimConfig().setEase(9, 1400f));

        Folme.useValue(dust1).to("alpha", dustMark.alpha, new AnimConfig().setEase(9, 600f))
                .to("x", dustMark.x,
                        "y", dustMark.y,
                        "rotation", dustMark.rotation,
                        new AnimConfig().setEase(6, 1800f));
        startZInAnim();
    }

    @Override
    public void animOut() {
        super.msgOut();
        if (dustSelf == null || dust0 == null || dust1 == null) {
            return;
        }
        // Every target here matches what reset sets, all at alpha 0: the backdrop 50 deeper, and
        // the pieces at +40 x, -10 y and 20 or 30 degrees less rotation. A later animIn therefore
        // resumes from this pose.
        Folme.useValue(dustSelf).to("alpha", 0, new AnimConfig().setEase(9, 400f))
                .to("z", dustSelfMark.z + 50f, new AnimConfig().setEase(15, 400f));

        Folme.useValue(dust0).to("alpha", 0f,
                "x", dustMark.x + 40f,
                "y", dustMark.y - 10f,
                "rotation", dustMark.rotation - 20f, new AnimConfig().setEase(9, 400f));

        Folme.useValue(dust1).to("alpha", 0f,
                "x", dustMark.x + 40f,
                "y", dustMark.y - 10f,
                "rotation", dustMark.rotation - 30f, new AnimConfig().setEase(9, 400f));
        startZOutAnim();
    }

    private void startZInAnim() {
        // Same config as startZOutAnim; only the aodZ target differs, 0 here versus aodZMark
        // there.
        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1.0f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", 0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1.0f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", aodZMark, config);
    }

    @Keep
    public void setAodZ(float z) {
        aodZ = z;
        mParent.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The backdrop is drawn first so both pieces paint over it.
        if (dust0 == null || dust1 == null || dustSelf == null) {
            return;
        }
        drawDustSelf(canvas);
        drawDust(canvas);
        super.draw(canvas);
    }

    @Override
    public void clear() {
        super.clear();
        // Stops the nodes' value animations before recycling the bitmaps that draw reads.
        Folme.clean(dust0, dust1, dustSelf);
        if (dustBitmap0 != null) dustBitmap0.recycle();
        if (dustBitmap1 != null) dustBitmap1.recycle();
        if (dustSelfBitmap != null) dustSelfBitmap.recycle();
    }

    private void drawDustSelf(Canvas canvas) {
        // The camera shifts the bitmap by half its width and height to centre it on the origin,
        // then pushes it back by node z plus aodZ. Scaling and then translating by node x and y
        // (plus aodYOffset) puts that centre at the node position.
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-dustSelfWidth / 2, dustSelfHeight / 2, dustSelf.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(UiUtils.getBitmapReadScale() * dustSelf.scale, UiUtils.getBitmapReadScale() * dustSelf.scale);
        matrix.postTranslate(dustSelf.x, dustSelf.y + aodYOffset);
        // Node alpha and globalAlpha combine on the 0–255 scale and are truncated: 0.9 × 255 × 1.0
        // = 229.5 gives 229.
        bgPaint.setAlpha((int) (dustSelf.alpha * 255 * globalAlpha));
        canvas.drawBitmap(dustSelfBitmap, matrix, bgPaint);
        canvas.restore();
    }

    private void drawDust(Canvas canvas) {
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-dust0Width / 2, dust0Height / 2, dust0.z + aodZ);
        // Same transform as drawDustSelf, plus the negated node rotation about the view axis.
        camera.rotateZ(-dust0.rotation);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(UiUtils.getBitmapReadScale() * dust0.scale, UiUtils.getBitmapReadScale() * dust0.scale);
        matrix.postTranslate(dust0.x, dust0.y + aodYOffset);
        bgPaint.setAlpha((int) (dust0.alpha * 255 * globalAlpha));
        canvas.drawBitmap(dustBitmap0, matrix, bgPaint);
        canvas.restore();

        // matrix and camera are shared fields, so they are reset and saved again for the second
        // piece.
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-dust1Width / 2, dust1Height / 2, dust1.z + aodZ);
        camera.rotateZ(-dust1.rotation);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(UiUtils.getBitmapReadScale() * dust1.scale, UiUtils.getBitmapReadScale() * dust1.scale);
        matrix.postTranslate(dust1.x, dust1.y + aodYOffset);
        bgPaint.setAlpha((int) (dust1.alpha * 255 * globalAlpha));
        canvas.drawBitmap(dustBitmap1, matrix, bgPaint);
        canvas.restore();
    }

    @Override
    protected void initParam() {
        // The nodes are created before reset runs, because reset writes into them.
        dustSelf = new ElementNode();
        dust0 = new ElementNode();
        dust1 = new ElementNode();

        // Rest positions are fractions of the screen size; for example, on a 1080-wide screen
        // dustSelfMark.x is 1080 × 0.4705 ≈ 508.1. The backdrop rests at alpha 0.9 and the pieces
        // at 1.0.
        dustSelfMark = new ElementNode(screen_width * 0.4705f, screen_height * 0.3919f, 0.0f, 1.0f, 0.9f, 0f);
        dustMark = new ElementNode(screen_width * 0.5194f, screen_height * 0.3626f, 0.0f, 1.0f, 1.0f, 0f);

        reset();
    }

    @Override
    public void reset() {
        super.reset();
        // Each node starts in the hidden pose animOut ends at: alpha 0, the backdrop 50 deeper,
        // and the pieces 40 right, 10 up and rotated 20 or 30 less than the mark.
        dustSelf.setTo(dustSelfMark.x, dustSelfMark.y, dustSelfMark.z + 50f, dustSelfMark.scale, 0f, dustSelfMark.rotation);
        dust0.setTo(dustMark.x + 40f, dustMark.y - 10f, dustMark.z, dustMark.scale, 0f, dustMark.rotation - 20f);
        dust1.setTo(dustMark.x + 40f, dustMark.y - 10f, dustMark.z, dustMark.scale, 0f, dustMark.rotation - 30f);
    }

    @Override
    public void setPreviewParam() {
        // Shows the rest pose with no animation: aodZ goes to 0 and the nodes become the mark
        // objects themselves. dust0 and dust1 are then the same dustMark instance.
        aodZ = 0f;
        dust1 = dust0 = dustMark;
        dustSelf = dustSelfMark;
    }

    private void initBitmap() {
        // Each bitmap is decoded only when missing, so repeated initRes calls reuse it. Its size
        // is recorded only after a successful decode and otherwise stays 0.
        if(PictureDecoder.isBitmapNull(dustSelfBitmap)) {
            dustSelfBitmap = PictureDecoder.decodeBitmap(dustSelfBitmap, R.drawable.aod_dust_self);
            if (dustSelfBitmap != null) {
                dustSelfWidth = dustSelfBitmap.getWidth();
                dustSelfHeight = dustSelfBitmap.getHeight();
            }
        }
        if(PictureDecoder.isBitmapNull(dustBitmap0)) {
            dustBitmap0 = PictureDecoder.decodeBitmap(dustBitmap0, R.drawable.aod_dust0);
            if (dustBitmap0 != null) {
                dust0Width = dustBitmap0.getWidth();
                dust0Height = dustBitmap0.getHeight();
            }
        }
        if(PictureDecoder.isBitmapNull(dustBitmap1)) {
            dustBitmap1 = PictureDecoder.decodeBitmap(dustBitmap1, R.drawable.aod_dust1);
            if (dustBitmap1 != null) {
                dust1Width = dustBitmap1.getWidth();
                dust1Height = dustBitmap1.getHeight();
            }
        }
    }
}
