/*
 * Draws the always-on-display rain scene: one cloud bitmap and two rain-layer bitmaps, each placed
 * by an ElementNode whose position, depth, scale and alpha Folme animates. initRes must run first.
 * It decodes the bitmaps, builds the resting targets (the Mark nodes) from the screen size, and
 * calls reset to put each live node at a hidden start. animIn drives the live nodes to the marks
 * and animates the shared depth aodZ to 0, and animOut sends everything back. draw projects each
 * bitmap at depth node.z + aodZ, so one aodZ animation moves the whole scene in depth.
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

public class AodRain extends AodBaseWeather {
    private static final String TAG = "AodRain:";

    /**
     * Extra depth added to every element's z while drawing. It starts at aodZMark, animIn takes it
     * to 0, and animOut returns it to aodZMark.
     */
    protected float aodZ = aodZMark;

    public AodRain(AodDrawable parent) {
        super(parent);
    }

    Bitmap rainBitmap0;
    Bitmap rainBitmap1;
    Bitmap cloudBitmap;

    ElementNode cloud;
    ElementNode rain0;
    ElementNode rain1;
    ElementNode rainMark;
    ElementNode cloudMark;

    /**
     * Pixel sizes captured in initBitmap, used to center each bitmap on the camera origin before
     * projection.
     */
    float rain0Width;
    float rain0Height;
    float rain1Width;
    float rain1Height;
    float cloudWidth;
    float cloudHeight;

    /**
     * Bitmaps are decoded first. initParam needs screen_width and screen_height and ends in reset,
     * which needs the nodes initParam creates.
     */
    public void initRes() {
        initBitmap();
        initParam();
    }

    public void animIn() {
        super.msgIn();
        // Does nothing until initParam or setPreviewParam has set the nodes.
        if (cloud != null && rain0 != null && rain1 != null) {
            //云朵动画
            Folme.useValue(cloud).to("alpha", cloudMark.alpha, new AnimConfig().setEase(9, 300))
                    .to("y", cloudMark.y, "z", cloudMark.z, new AnimConfig().setEase(9, 500));
            //雨0和1
            Folme.useValue(rain0).to("alpha", rainMark.alpha, new AnimConfig().setEase(6, 1000))
                    .to("y", rainMark.y, "z", rainMark.z, new AnimConfig().setEase(9, 1000));
            Folme.useValue(rain1).to("alpha", rainMark.alpha, new AnimConfig().setEase(6, 700))
                    .to("y", rainMark.y, "z", rainMark.z, new AnimConfig().setEase(9, 700));
            startZInAnim();
        }
    }

    public void animOut() {
        super.msgOut();
        // The targets equal the start values set in reset (cloud y-100 and z+50, rain0 y-300 and
        // z+100, rain1 y-600 and z+200, all alpha 0), so a following animIn replays the same path.
        if (cloud != null && rain0 != null && rain1 != null) {
            //云朵动画
            Folme.useValue(cloud).to(
                            "alpha", 0,
                            new AnimConfig().setEase(15, 100))
                    .to(
                            "y", cloudMark.y - 100f,
                            "z", cloudMark.z + 50,
                            new AnimConfig().setEase(6, 200));
            //雨0和1
            Folme.useValue(rain0).to(
                            "alpha", 0,
                            "y", rainMark.y - 300,
                            "z", rainMark.z + 100,
                            new AnimConfig().setEase(6, 100));
            Folme.useValue(rain1).to(
                            "alpha", 0,
                            "y", rainMark.y - 600,
                            "z", rainMark.z + 200,
                            new AnimConfig().setEase(6, 100));
            startZOutAnim();
        }
    }

    private void startZInAnim() {
        AnimConfig config = new AnimConfig()
                .setEase(-2, 1.2f, 1f);
        // Sets 0.1 as the smallest visible change of aodZ, then animates it toward 0.
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this)
                .to("aodZ", 0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig()
                .setEase(-2, 1.2f, 1f);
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
        // Only the nodes are checked, not the bitmaps, so initRes must have decoded them first.
        if (rain0 != null && rain1 != null && cloud != null) {
            drawCloud(canvas);
            drawRain(canvas);

            // The base class draws after the cloud and rain, so anything it paints lies on top.
            super.draw(canvas);
        }
    }

    public void clear() {
        super.clear();
        // Animations on the nodes are stopped before their bitmaps are recycled.
        Folme.clean(rain0,rain1,cloud);
        if (cloudBitmap != null) cloudBitmap.recycle();
        if (rainBitmap0 != null) rainBitmap0.recycle();
        if (rainBitmap1 != null) rainBitmap1.recycle();
    }

    private void drawCloud(Canvas canvas) {
        matrix.reset();
        canvas.save();

        camera.save();
        // Camera y points up, so translating by (-w/2, +h/2) centers the bitmap on the origin. A
        // larger z pushes it farther away, so it projects smaller.
        camera.translate(-cloudWidth / 2, cloudHeight / 2, cloud.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        // Scale and position are applied after projection, so depth does not change them. x and y
        // give the bitmap's center on screen, plus aodYOffset.
        matrix.postScale(cloud.scale * UiUtils.getBitmapReadScale(), cloud.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(cloud.x, cloud.y + aodYOffset);
        // Alpha in 0..1 is multiplied by globalAlpha and scaled to 0..255. For example, alpha 1
        // with globalAlpha 0.5 gives (int) 127.5 = 127.
        bgPaint.setAlpha((int) (cloud.alpha * 0xFF * globalAlpha));
        canvas.drawBitmap(cloudBitmap, matrix, bgPaint);

        canvas.restore();
    }

    private void drawRain(Canvas canvas) {
        matrix.reset();
        canvas.save();

        camera.save();
        camera.translate(-rain0Width / 2, rain0Height / 2, rain0.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(rain0.scale * UiUtils.getBitmapReadScale(), rain0.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(rain0.x, rain0.y + aodYOffset);
        bgPaint.setAlpha((int) (rain0.alpha * 0xFF * globalAlpha));
        canvas.drawBitmap(rainBitmap0, matrix, bgPaint);

        canvas.restore();
        // The matrix is reset again so rain0's transform does not carry into rain1.
        matrix.reset();
        canvas.save();

        camera.save();
        camera.translate(-rain1Width / 2, rain1Height / 2, rain1.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postScale(rain1.scale * UiUtils.getBitmapReadScale(), rain1.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(rain1.x, rain1.y + aodYOffset);
        bgPaint.setAlpha((int) (rain1.alpha * 0xFF * globalAlpha));
        canvas.drawBitmap(rainBitmap1, matrix, bgPaint);

        canvas.restore();
    }

    protected void initParam() {
        cloud = new ElementNode();
        rain0 = new ElementNode();
        rain1 = new ElementNode();

        // Resting point as a fraction of the screen: on a 1080 by 2400 screen the cloud sits at x
        // 560.52, y 834.96. Both rain layers share rainMark, at x 517.0, y 1128.24.
        cloudMark = new ElementNode(
                screen_width * 0.5190f
                , screen_height * 0.3479f
                , 0
                , 1f
                , 1f
                , 0
        );
        rainMark = new ElementNode(
                screen_width * 0.4787f
                , screen_height * 0.4701f
                , 0
                , 1f
                , 1f
                , 0
        );
        reset();
    }

    /**
     * Puts each live node above and behind its mark with alpha 0. rain1 starts twice as far off as
     * rain0. Needs the nodes from initParam.
     */
    public void reset() {
        super.reset();
        cloud.setTo(
                cloudMark.x
                , cloudMark.y - 100f
                , cloudMark.z + 50
                , cloudMark.scale
                , 0
                , cloudMark.rotation
        );
        rain0.setTo(
                rainMark.x
                , rainMark.y - 300f
                , rainMark.z + 100
                , rainMark.scale
                , 0
                , rainMark.rotation
        );
        rain1.setTo(
                rainMark.x
                , rainMark.y - 600f
                , rainMark.z + 200
                , rainMark.scale
                , 0
                , rainMark.rotation
        );
    }

    /**
     * Shows the finished scene without animation: the depth offset is 0, and the live fields point
     * at the mark objects themselves, so rain0 and rain1 are both rainMark.
     */
    @Override
    public void setPreviewParam() {
        aodZ = 0;
        rain1 = rain0 = rainMark;
        cloud = cloudMark;
    }

    private void initBitmap() {
        // Decodes only when isBitmapNull reports no bitmap, so repeated initRes calls keep the
        // existing one. Sizes change only after a non-null decode.
        if (PictureDecoder.isBitmapNull(cloudBitmap)) {
            cloudBitmap = PictureDecoder.decodeBitmap(cloudBitmap, R.drawable.aod_rain_cloud);
            if (cloudBitmap != null) {
                cloudWidth = cloudBitmap.getWidth();
                cloudHeight = cloudBitmap.getHeight();
            }
        }
        if (PictureDecoder.isBitmapNull(rainBitmap0)) {
            rainBitmap0 = PictureDecoder.decodeBitmap(rainBitmap0, R.drawable.aod_rain0);
            if (rainBitmap0 != null) {
                rain0Width = rainBitmap0.getWidth();
                rain0Height = rainBitmap0.getHeight();
            }
        }
        if (PictureDecoder.isBitmapNull(rainBitmap1)) {
            rainBitmap1 = PictureDecoder.decodeBitmap(rainBitmap1, R.drawable.aod_rain1);
            if (rainBitmap1 != null) {
                rain1Width = rainBitmap1.getWidth();
                rain1Height = rainBitmap1.getHeight();
            }
        }
    }
}
