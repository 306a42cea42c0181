/*
 * Draws a single fog bitmap layer whose ElementNode fades and moves in depth under Folme,
 * following the same steps as AodDust. initRes decodes the bitmap and then builds the nodes, and
 * reset hides the layer 50 units behind fogMark at alpha 0. animIn animates the layer to fogMark,
 * and animOut returns it to the hidden pose. A separate aodZ offset, added to the node's z when
 * drawing, goes from aodZMark to 0 on the way in and back on the way out.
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

public class AodFog extends AodBaseWeather {

    Bitmap fogBitmap;

    float fogWidth;
    float fogHeight;

    ElementNode fog;
    /**
     * Scene depth offset added to fog.z in draw: aodZMark while hidden, 0 once shown.
     */
    protected float aodZ = aodZMark;

    ElementNode fogMark;

    public AodFog(AodDrawable drawable) {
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
        if (fog == null) {
            return;
        }
        // Depth and alpha move together toward fogMark. The null guard skips this if initRes has
        // not run.
        Folme.useValue(fog).to("z", fogMark.z,
                "alpha", fogMark.alpha,
                new AnimConfig().setEase(9), 1200);
        startZInAnim();
    }

    @Override
    public void animOut() {
        super.msgOut();
        if (fog == null) {
            return;
        }
        // Ends at alpha 0 and z + 50, the pose reset sets, so the next animIn starts where this
        // one stops.
        Folme.useValue(fog).to("alpha", 0, new AnimConfig().setEase(9), 1200)
                .to("z", fogMark.z + 50f, new AnimConfig().setEase(15));
        startZOutAnim();
    }

    private void startZInAnim() {
        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1.0f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", 0f, config);
    }

    private void startZOutAnim() {
        AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1.0f);
        Folme.getValueTarget(this).setMinVisibleChange(0.1f, "aodZ");
        Folme.useValue(this).to("aodZ", aodZMark, config);
    }

    /**
     * Setter for the animated aodZ value. It invalidates the parent so the next draw uses the new
     * depth.
     */
    @Keep
    public void setAodZ(float z) {
        aodZ = z;
        mParent.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (fog == null) {
            return;
        }
        matrix.reset();
        canvas.save();
        camera.save();
        // Centres the bitmap on the origin by half its size and pushes it back by fog.z plus aodZ.
        // It then scales and places that centre at fog.x and fog.y + aodYOffset.
        camera.translate(-fogWidth / 2, fogHeight / 2, fog.z + aodZ);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postScale(UiUtils.getBitmapReadScale() * fog.scale, UiUtils.getBitmapReadScale() * fog.scale);
        matrix.postTranslate(fog.x, fog.y + aodYOffset);
        // For example, fog.alpha 0.5 with globalAlpha 1.0 gives (int) 127.5 = 127.
        bgPaint.setAlpha((int) (fog.alpha * 255 * globalAlpha));
        canvas.drawBitmap(fogBitmap, matrix, bgPaint);
        canvas.restore();
        super.draw(canvas);
    }

    @Override
    public void clear() {
        super.clear();
        Folme.clean(fog);
        if (fogBitmap != null) fogBitmap.recycle();
    }

    @Override
    protected void initParam() {
        fog = new ElementNode();
        // Same rest point as the dust backdrop, but at full alpha.
        fogMark = new ElementNode(screen_width * 0.4705f, screen_height * 0.3919f, 0.0f, 1.0f, 1f, 0f);
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        fog.setTo(fogMark.x, fogMark.y, fogMark.z + 50f, fogMark.scale, 0f, fogMark.rotation);
    }

    @Override
    public void setPreviewParam() {
        // Preview shows the rest pose at once: no depth offset, with fogMark itself drawn as the
        // node.
        aodZ = 0f;
        fog = fogMark;
    }

    private void initBitmap() {
        // Decodes only when missing; the size stays 0 if decoding returns null.
        if(PictureDecoder.isBitmapNull(fogBitmap)) {
            fogBitmap = PictureDecoder.decodeBitmap(fogBitmap, R.drawable.aod_fog);
            if (fogBitmap != null) {
                fogWidth = fogBitmap.getWidth();
                fogHeight = fogBitmap.getHeight();
            }
        }
    }

}
