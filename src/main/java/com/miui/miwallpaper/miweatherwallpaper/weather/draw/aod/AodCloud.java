/*
 * Draws a cloud-weather scene of a sun bitmap and a cloud bitmap, each placed with a perspective
 * camera, and animates both in and out with Folme. initRes decodes the bitmaps and builds a live
 * node and a resting target for each. reset puts the live nodes at a transparent entry pose that
 * is set deeper, with the cloud also shifted right. animIn moves them to the resting targets and
 * animOut back toward the entry pose, while a shared extra depth, aodZ, animates between aodZMark
 * and 0. draw paints the sun, then the cloud over it, then the base class drawing.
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

public class AodCloud extends AodBaseWeather {
    private static final String TAG = "AodCloud";
    ElementNode cloudSun,cloud;
    ElementNode cloudSunMark,cloudMark;
    float sunWidth,sunHeight,cloudWidth,cloudHeight;
    Bitmap sunBitmap,cloudBitmap;
    /**
     * Extra depth added to both nodes; it starts at aodZMark and animIn takes it to 0.
     */
    protected float aodZ = aodZMark;
    public AodCloud(AodDrawable drawable) {
        super(drawable);
    }

    @Override
    public void initRes() {
        initBitmap();
        initParam();
    }

    @Override
    public void animIn() {
        super.msgIn();
        // The nodes exist only after initRes, so the animation is skipped before that; msgIn above
        // still runs.
        if(cloudSun == null || cloud == null){
            return;
        }
        Folme.useValue(cloudSun).to("z", cloudSunMark.z
                        , new AnimConfig().setEase(6, 600f))
                .to("alpha", cloudSunMark.alpha
                        , new AnimConfig().setEase(6, 600f));
        Folme.useValue(cloud).to("x",cloudMark.x,"z",cloudMark.z
                        , new AnimConfig().setEase(6, 600f))
                .to("alpha", cloudMark.alpha
                        , new AnimConfig().setEase(9, 600f));
        startZInAnim();
    }

    @Override
    public void animOut() {
        super.msgOut();
        if(cloudSun == null || cloud == null){
            return;
        }
        // The exit pose matches the one reset uses, 100 deeper for the sun and 50 right and 50
        // deeper for the cloud, while alpha fades to 0.
        Folme.useValue(cloudSun).to("z", cloudSunMark.z+100
                        , new AnimConfig().setEase(15, 200f))
                .to("alpha", 0
                        , new AnimConfig().setEase(9, 100f));
        Folme.useValue(cloud).to("x",cloudMark.x + 50,"z",cloudMark.z + 50
                        , new AnimConfig().setEase(15, 200f))
                .to("alpha", 0
                        , new AnimConfig().setEase(9, 100f));
        startZOutAnim();
    }


    private void startZInAnim() {
        AnimConfig animConfig = new AnimConfig().setEase(-2, 1.2f, 1f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", 0f, animConfig);
    }

    private void startZOutAnim() {
        AnimConfig animConfig = new AnimConfig().setEase(-2, 1.2f, 1f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", aodZMark, animConfig);
    }

    @Keep
    public void setAodZ(float z){
        aodZ = z;
        mParent.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The nodes are null until initRes, so nothing is drawn before it.
        if(cloudSun == null || cloud ==null){
            return;
        }
        // The sun is drawn first so the cloud covers it.
        drawSun(canvas);
        drawCloud(canvas);
        super.draw(canvas);
    }

    @Override
    public void clear() {
        super.clear();
        // Stops any running animations on both nodes; recycled bitmaps cannot be drawn afterwards.
        Folme.clean(cloudSun,cloud);
        if (sunBitmap != null) sunBitmap.recycle();
        if (cloudBitmap != null) cloudBitmap.recycle();
    }

    private void drawSun(Canvas canvas) {
        matrix.reset();
        canvas.save();
        camera.save();
        // Shifting by half the bitmap size centres it on the camera origin, with Camera's y axis
        // pointing up, hence the positive half height. A larger z, from the node plus aodZ, sets
        // the bitmap deeper and so draws it smaller.
        camera.translate(-sunWidth / 2.0f, sunHeight / 2.0f, cloudSun.z+aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        // Scale and position come after the perspective, so x and y place the bitmap's centre on
        // screen, moved by aodYOffset.
        matrix.postScale(cloudSun.scale * UiUtils.getBitmapReadScale(), cloudSun.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(cloudSun.x, cloudSun.y + aodYOffset);
        // For example, node alpha 0.5 with globalAlpha 1 gives paint alpha 127.
        bgPaint.setAlpha((int) (255 * cloudSun.alpha * globalAlpha));
        canvas.drawBitmap(sunBitmap, matrix, bgPaint);
        canvas.restore();
    }

    private void drawCloud(Canvas canvas) {
        matrix.reset();
        canvas.save();
        camera.save();
        camera.translate(-cloudWidth / 2.0f, cloudHeight / 2.0f, cloud.z+aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(cloud.scale * UiUtils.getBitmapReadScale(), cloud.scale * UiUtils.getBitmapReadScale());
        matrix.postTranslate(cloud.x, cloud.y + aodYOffset);
        bgPaint.setAlpha((int) (255 * cloud.alpha * globalAlpha));
        canvas.drawBitmap(cloudBitmap, matrix, bgPaint);
        canvas.restore();
    }

    @Override
    protected void initParam() {
        cloudSun = new ElementNode();
        cloud = new ElementNode();
        // Resting targets are fractions of the screen: on a 1080×2400 screen the sun rests near
        // (553.8, 811.7) and the cloud near (559.5, 900.5).
        cloudSunMark = new ElementNode(0.5128f * screen_width, 0.3382f * screen_height, 0f, 1f, 1f,0f);
        cloudMark = new ElementNode(0.5181f * screen_width, 0.3752f * screen_height, 0f, 1f, 1f,0f);
        // reset needs the nodes just created, so it runs last.
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        // The sun starts where it rests but 100 deeper and transparent; the cloud also starts 50
        // right and 50 deeper.
        cloudSun.setTo(cloudSunMark.x,cloudSunMark.y,cloudSunMark.z+100,cloudSunMark.scale,0f,cloudSunMark.rotation);
        cloud.setTo(cloudMark.x+50,cloudMark.y,cloudMark.z+50,cloudMark.scale,0f,cloudMark.rotation);
    }

    @Override
    public void setPreviewParam() {
        // The live nodes become the resting targets themselves, with no extra depth, so a single
        // draw shows the finished pose without animating.
        aodZ = 0f;
        cloud = cloudMark;
        cloudSun = cloudSunMark;
    }
    private void initBitmap() {
        // Each bitmap is decoded only when not already held, and its size is recorded only when
        // decoding succeeds.
        if(PictureDecoder.isBitmapNull(sunBitmap)){
            sunBitmap = PictureDecoder.decodeBitmap(sunBitmap, R.drawable.aod_sun_cloud);
            if(sunBitmap != null) {
                sunWidth = sunBitmap.getWidth();
                sunHeight = sunBitmap.getHeight();
            }
        }
        if(PictureDecoder.isBitmapNull(cloudBitmap)){
            cloudBitmap = PictureDecoder.decodeBitmap(cloudBitmap, R.drawable.aod_cloud);
            if(cloudBitmap != null){
                cloudWidth = cloudBitmap.getWidth();
                cloudHeight = cloudBitmap.getHeight();
            }
        }
    }
}
