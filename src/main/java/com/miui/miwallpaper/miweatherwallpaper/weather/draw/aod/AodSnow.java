/*
 * Draws the always-on-display snow scene: a cloud bitmap and two snow-layer bitmaps, each placed
 * by an ElementNode that Folme animates. initRes decodes the bitmaps and records their sizes, then
 * derives resting marks from the screen size and resets the live nodes to hidden starts above and
 * behind the marks. animIn moves the nodes to the marks while the shared depth aodZ springs from
 * aodZMark to 0, and animOut reverses both. Each frame, draw projects every bitmap through the
 * shared camera and matrix at depth node.z + aodZ, with alpha scaled by globalAlpha.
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

public class AodSnow extends AodBaseWeather {
    private static final String TAG = "AodSnow:";

    /**
     * Depth added to every element while drawing. It is animated between aodZMark (hidden) and 0
     * (shown) and reset to 0 in preview.
     */
    protected float aodZ = aodZMark;

    public AodSnow(AodDrawable parent) {
        super(parent);
    }

    Bitmap snowBitmap0;
    Bitmap snowBitmap1;
    Bitmap cloudBitmap;

    ElementNode cloud;
    ElementNode snow0;
    ElementNode snow1;
    ElementNode cloudMark;
    ElementNode snowMark;

    /**
     * Bitmap sizes recorded at decode time. They are halved in the camera translation to center
     * each bitmap before perspective.
     */
    float snow0Width;
    float snow0Height;
    float snow1Width;
    float snow1Height;
    float cloudWidth;
    float cloudHeight;

    /**
     * Order matters: bitmaps first, then initParam, which builds the nodes that reset needs.
     */
    public void initRes() {
        initBitmap();
        initParam();
    }

    public void animIn() {
        super.msgIn();
        // Animates only once the nodes exist, so calling it before initRes does nothing here.
        if (cloud != null && snow0 != null && snow1 != null) {
            //云朵动画
            Folme.useValue(cloud)
                    .to("alpha", cloudMark.alpha,
                            new AnimConfig().setEase(9, 120))
                    .to(
                            "y", cloudMark.y,
                            "z", cloudMark.z,
                            new AnimConfig().setEase(9, 360));
            //雪0和1
            Folme.useValue(snow0)
                    .to(
                            "alpha", snowMark.alpha,
                            "y", snowMark.y,
                            "z", snowMark.z,
                            new AnimConfig().setEase(9, 1200));
            // Each snow layer fades and falls with a single config, while the cloud chains a
            // separate alpha step before its move.
            Folme.useValue(snow1)
                    .to(
                            "alpha", snowMark.alpha,
                            "y", snowMark.y,
                            "z", snowMark.z,
                            new AnimConfig().setEase(9, 840));
            startZInAnim();
        }
    }

    /**
     * The targets match reset's start values (cloud y-100 and z+30, snow0 y-200 and z+50, snow1
     * y-300 and z+80, alpha 0), so the next animIn starts from where this ends.
     */
    public void animOut() {
        super.msgOut();
        if (cloud != null && snow0 != null && snow1 != null) {
            //云朵动画
            Folme.useValue(cloud)
                    .to(
                            "alpha", 0f,
                            "y", cloudMark.y - 100f,
                            "z", cloudMark.z + 30,
                            new AnimConfig().setEase(15, 100));
            //雪0和1
            Folme.useValue(snow0)
                    .to(
                            "alpha", 0f,
                            "y", snowMark.y - 200,
                            "z", snowMark.z + 50,
                            new AnimConfig().setEase(6, 100));
            Folme.useValue(snow1)
                    .to(
                            "alpha", 0f,
                            "y", snowMark.y - 300,
                            "z", snowMark.z + 80,
                            new AnimConfig().setEase(6, 100));
            startZOutAnim();
        }
    }

    private void startZInAnim() {
        AnimConfig config = new AnimConfig()
                .setEase(-2, 1.2f, 1f);
        // Treats 0.1 as the smallest visible change of aodZ while it is animated to 0.
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this)
                .to("aodZ", 0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig()
                .setEase(-2, 1.2f, 1f);
        // Same spring and threshold as startZInAnim, but the target is aodZMark, pushing the scene
        // back in depth.
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this)
                .to("aodZ", aodZMark, config);
    }

    @Keep
    public void setAodZ(float aodZ) {
        this.aodZ = aodZ;
        mParent.invalidate();
    }

    public void draw(Canvas canvas) {
        // Only the nodes are checked, so the bitmaps must already be decoded by initRes.
        if (snow0 != null && snow1 != null && cloud != null) {
            drawCloud(canvas);
            drawSnow(canvas);

            // The base class paints last, so its output, if any, covers the cloud and snow.
            super.draw(canvas);
        }
    }

    public void clear() {
        super.clear();
        // Stops the node animations before the bitmaps are recycled.
        Folme.clean(snow0,snow1,cloud);
        if (cloudBitmap != null) cloudBitmap.recycle();
        if (snowBitmap0 != null) snowBitmap0.recycle();
        if (snowBitmap1 != null) snowBitmap1.recycle();
    }

    private void drawCloud(Canvas canvas) {
        matrix.reset();
        canvas.save();

        camera.save();
        // With the camera's y axis pointing up, (-w/2, +h/2) puts the bitmap's center at the
        // origin. The z of node plus aodZ sets how far away, and so how small, it projects.
        camera.translate(-cloudWidth / 2, cloudHeight / 2, cloud.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        // Scaling after projection keeps the scale independent of depth. The translation then
        // moves the centered bitmap to x, y + aodYOffset.
        matrix.postScale(cloud.scale * UiUtils.getBitmapReadScale(), cloud.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(cloud.x, cloud.y + aodYOffset);
        // For example, alpha 0.6 with globalAlpha 1 gives (int) 153.0 = 153, and alpha 0 gives 0.
        bgPaint.setAlpha((int) (cloud.alpha * 0xFF * globalAlpha));
        canvas.drawBitmap(cloudBitmap, matrix, bgPaint);

        canvas.restore();
    }

    private void drawSnow(Canvas canvas) {
        matrix.reset();
        canvas.save();

        camera.save();
        camera.translate(-snow0Width / 2, snow0Height / 2, snow0.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(snow0.scale * UiUtils.getBitmapReadScale(), snow0.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(snow0.x, snow0.y + aodYOffset);
        bgPaint.setAlpha((int) (snow0.alpha * 0xFF * globalAlpha));
        canvas.drawBitmap(snowBitmap0, matrix, bgPaint);

        canvas.restore();
        // Cleared again so snow0's transform does not leak into the snow1 pass.
        matrix.reset();
        canvas.save();

        camera.save();
        camera.translate(-snow1Width / 2, snow1Height / 2, snow1.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(snow1.scale * UiUtils.getBitmapReadScale(), snow1.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(snow1.x, snow1.y + aodYOffset);
        bgPaint.setAlpha((int) (snow1.alpha * 0xFF * globalAlpha));
        canvas.drawBitmap(snowBitmap1, matrix, bgPaint);

        canvas.restore();
    }


    protected void initParam() {
        cloud = new ElementNode();
        snow0 = new ElementNode();
        snow1 = new ElementNode();

        // On a 1080 by 2400 screen the cloud mark is x 560.52, y 834.96.
        cloudMark = new ElementNode(
                screen_width * 0.5190f
                , screen_height * 0.3479f
                , 0
                , 1f
                , 1f
                , 0
        );
        // Shares the cloud's x; on the same screen its y is 1101.12. snow0 and snow1 both settle
        // here.
        snowMark = new ElementNode(
                screen_width * 0.5190f
                , screen_height * 0.4588f
                , 0
                , 1f
                , 1f
                , 0
        );
        reset();
    }

    /**
     * Hides every live node above and behind its mark at alpha 0, with snow1 farthest off. Needs
     * initParam to have run.
     */
    public void reset() {
        super.reset();
        cloud.setTo(
                cloudMark.x
                , cloudMark.y - 100f
                , cloudMark.z + 30
                , cloudMark.scale
                , 0
                , cloudMark.rotation);
        snow0.setTo(
                snowMark.x
                , snowMark.y - 200
                , snowMark.z + 50
                , snowMark.scale
                , 0
                , snowMark.rotation);
        snow1.setTo(
                snowMark.x
                , snowMark.y - 300
                , snowMark.z + 80
                , snowMark.scale
                , 0
                , snowMark.rotation);
    }

    /**
     * Preview shows the settled scene: no depth offset, and the live fields refer to the mark
     * objects, so snow0 and snow1 are the same snowMark.
     */
    @Override
    public void setPreviewParam() {
        aodZ = 0;
        snow1 = snow0 = snowMark;
        cloud = cloudMark;
    }




    private void initBitmap() {
        // Decodes only when isBitmapNull reports no bitmap, so a second initRes reuses the current
        // one. Sizes update only after a non-null result.
        if (PictureDecoder.isBitmapNull(cloudBitmap)) {
            cloudBitmap = PictureDecoder.decodeBitmap(cloudBitmap, R.drawable.aod_snow_cloud);
            if (cloudBitmap != null) {
                cloudWidth = cloudBitmap.getWidth();
                cloudHeight = cloudBitmap.getHeight();
            }
        }
        if (PictureDecoder.isBitmapNull(snowBitmap0)) {
            snowBitmap0 = PictureDecoder.decodeBitmap(snowBitmap0, R.drawable.aod_snow0);
            if (snowBitmap0 != null) {
                snow0Width = snowBitmap0.getWidth();
                snow0Height = snowBitmap0.getHeight();
            }
        }
        if (PictureDecoder.isBitmapNull(snowBitmap1)) {
            snowBitmap1 = PictureDecoder.decodeBitmap(snowBitmap1, R.drawable.aod_snow1);
            if (snowBitmap1 != null) {
                snow1Width = snowBitmap1.getWidth();
                snow1Height = snowBitmap1.getHeight();
            }
        }
    }
}
