/*
 * Draws the overcast weather scene for the always-on display from two cloud bitmaps, a bottom and
 * a top layer, each posed by a live ElementNode that Folme animates toward a fixed mark node.
 * initRes decodes the bitmaps and builds the nodes. Before that, animIn, animOut and draw return
 * early. On entry the clouds fade in, drop 10 and come forward to their marks while the shared
 * aodZ depth springs to 0. On exit they reverse to the pose that reset sets up.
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

public class AodOvercast extends AodBaseWeather {
    private static final String TAG = "AodOvercast";
    Bitmap cloudBitmapTop, cloudBitmapBottom;
    /**
     * cloudTop and cloudBottom hold the current animated state; the Mark nodes hold the fixed
     * resting pose they animate to.
     */
    ElementNode cloudBottom, cloudBottomMark, cloudTop, cloudTopMark;
    float cloudBottomWidth, cloudBottomHeight;
    float cloudTopWidth, cloudTopHeight;

    public AodOvercast(AodDrawable parent) {
        super(parent);
    }

    @Override
    public void initRes() {
        initBitmap();
        initParam();
    }

    @Override
    public void animIn() {

        // The base class is notified before the null guard, even if initRes has not run.
        super.msgIn();

        if (cloudTop == null || cloudBottom == null) {
            return;
        }

        AnimConfig configCloudTop = new AnimConfig().setEase(9, 1000);
        // The top cloud fades and moves with different eases over the same 1000, while the bottom
        // cloud uses one ease for all three values.
        Folme.useValue(cloudTop).to("alpha", cloudTopMark.alpha, configCloudTop);

        configCloudTop = new AnimConfig().setEase(6, 1000);
        Folme.useValue(cloudTop).to("y", cloudTopMark.y, "z", cloudTopMark.z, configCloudTop);

        AnimConfig configCloudBottom;
        configCloudBottom = new AnimConfig().setEase(9, 1000);
        Folme.useValue(cloudBottom).to("alpha", cloudBottomMark.alpha, "y", cloudBottomMark.y, "z", cloudBottomMark.z, configCloudBottom);

        startZInAnim();
    }

    @Override
    public void animOut() {

        super.msgOut();

        if (cloudTop == null || cloudBottom == null) {
            return;
        }

        AnimConfig configCloudTop;
        configCloudTop = new AnimConfig().setEase(6, 200);
        // Exit runs over 200 and targets exactly the reset pose: 10 lower, 60 (top) or 40 (bottom)
        // deeper and alpha 0. A later animIn can then start from here.
        Folme.useValue(cloudTop).to("alpha", 0, "y", cloudTopMark.y + 10, "z", cloudTopMark.z + 60, configCloudTop);

        AnimConfig configCloudBottom;
        configCloudBottom = new AnimConfig().setEase(9, 200);
        Folme.useValue(cloudBottom).to("alpha", 0, "y", cloudBottomMark.y + 10, "z", cloudBottomMark.z + 40, configCloudBottom);

        startZOutAnim();
    }

    private void startZInAnim() {

        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);

        // A change of aodZ below 0.1 counts as invisible to Folme, which trims redraws from
        // setAodZ as the spring settles.
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", 0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);

        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", aodZMark, config);
    }

    /**
     * Starts at aodZMark, the same depth animOut returns to, so the clouds begin pushed back until
     * animIn brings aodZ to 0.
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

        if (cloudTop == null || cloudBottom == null) {
            return;
        }

        // The bottom cloud is drawn first, so the top cloud paints over it, and whatever the base
        // class draws goes over both.
        drawCloudBottom(canvas);
        drawCloudTop(canvas);
        super.draw(canvas);
    }

    @Override
    public void clear() {
        super.clear();
        // Stops any running Folme animations on the two nodes before their bitmaps are recycled.
        Folme.clean(cloudTop, cloudBottom);

        if (cloudBitmapTop != null) cloudBitmapTop.recycle();
        if (cloudBitmapBottom != null) cloudBitmapBottom.recycle();
    }


    private void drawCloudBottom(Canvas canvas) {
        matrix.reset();
        canvas.save();
        camera.save();
        // With the camera, the bitmap is centred on the origin (camera y points up, hence the
        // positive half height) and pushed back by node z plus aodZ. The scale by node scale times
        // the read scale and the translate then place that centre at node x and y plus aodYOffset.
        camera.translate(-cloudBottomWidth / 2f, cloudBottomHeight / 2f, cloudBottom.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(cloudBottom.scale * UiUtils.getBitmapReadScale(), cloudBottom.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(cloudBottom.x, cloudBottom.y + aodYOffset);

        // For example, alpha 0.5 with globalAlpha 1 gives (int) 127.5 = 127 out of 255.
        bgPaint.setAlpha((int) (cloudBottom.alpha * 255 * globalAlpha));

        canvas.drawBitmap(cloudBitmapBottom, matrix, bgPaint);
        canvas.restore();
    }

    private void drawCloudTop(Canvas canvas) {
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-cloudTopWidth / 2f, cloudTopHeight / 2f, cloudTop.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(cloudTop.scale * UiUtils.getBitmapReadScale(), cloudTop.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(cloudTop.x, cloudTop.y + aodYOffset);

        bgPaint.setAlpha((int) (cloudTop.alpha * 255 * globalAlpha));
        canvas.drawBitmap(cloudBitmapTop, matrix, bgPaint);
        canvas.restore();
    }

    @Override
    protected void initParam() {
        cloudTop = new ElementNode();
        cloudBottom = new ElementNode();

        // Rest positions are screen fractions. On a 2400-tall screen, cloudTopMark.y is 0.3737 ×
        // 2400 ≈ 897, so the top cloud rests about 49 px lower than the bottom one (0.3534 × 2400
        // ≈ 848).
        cloudTopMark = new ElementNode(screen_width * 0.4735f, screen_height * 0.3737f, 0, 1f, 1f, 0f);
        cloudBottomMark = new ElementNode(screen_width * 0.5222f, screen_height * 0.3534f, 0, 1f, 1f, 0f);

        reset();
    }

    @Override
    public void reset() {
        super.reset();
        // The fifth argument is 0, the alpha that animOut ends on. The offsets in y and z also
        // match animOut's targets.
        cloudTop.setTo(cloudTopMark.x,cloudTopMark.y + 10,cloudTopMark.z + 60,cloudTopMark.scale,0,cloudTopMark.rotation);
        cloudBottom.setTo(cloudBottomMark.x,cloudBottomMark.y + 10,cloudBottomMark.z + 40,cloudBottomMark.scale,0,cloudBottomMark.rotation);
    }

    @Override
    public void setPreviewParam() {
        aodZ = 0;

        // The live nodes are replaced by the mark objects themselves, so the preview draws the
        // resting pose at aodZ 0.
        cloudTop = cloudTopMark;
        cloudBottom = cloudBottomMark;
    }


    private void initBitmap() {
        // Decoding is skipped when a bitmap is already present. Sizes are recorded only after a
        // successful decode.
        if (PictureDecoder.isBitmapNull(cloudBitmapTop)) {
            cloudBitmapTop = PictureDecoder.decodeBitmap(cloudBitmapTop, R.drawable.aod_cloud1);

            if (cloudBitmapTop != null) {
                cloudTopWidth = cloudBitmapTop.getWidth();
                cloudTopHeight = cloudBitmapTop.getHeight();
            }
        }

        if (PictureDecoder.isBitmapNull(cloudBitmapBottom)) {
            cloudBitmapBottom = PictureDecoder.decodeBitmap(cloudBitmapBottom, R.drawable.aod_cloud2);

            if (cloudBitmapBottom != null) {
                cloudBottomWidth = cloudBitmapBottom.getWidth();
                cloudBottomHeight = cloudBitmapBottom.getHeight();
            }
        }
    }
}
