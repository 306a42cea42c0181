/*
 * Draws rain streaks and drops in a simulated 3D view, and fades the whole effect with
 * globalAlpha. It drives the shared rain state in res through Folme animations: enter resets res
 * and animates rain_level, speedScale and admission_alpha up to their targets, and outer animates
 * level and admission_alpha to zero, then recycles and clears. touch and go_touch_move retarget
 * speed and horizontal rotation. Each drawn frame advances every Rain one step, places its streak
 * through a depth translation plus a fixed tilt, and draws its drop in screen space from projected
 * end points.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

public abstract class MajesticBaseRainy<T extends MajesticBaseRainyRes> extends MajesticBaseWeather<T> {
    private static final String TAG = "MajesticRainy";
    /**
     * Reused every frame, first as the per-rain depth and tilt projection, then, once the canvas
     * holds that projection, as the placement matrix for each bitmap.
     */
    private Matrix matrix = new Matrix();
    private Matrix tiltMatrix = new Matrix();
    private Camera camera = new Camera();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Top and bottom points of the current drop as x0, y0, x1, y1; they are filled only for a
     * visible drop and then mapped through the projection.
     */
    private float[] vector = new float[4];
    /**
     * Fade of the whole effect in [0, 1]; Folme reads and writes it by the name "globalAlpha", so
     * the accessor pair below must keep these names.
     */
    protected float globalAlpha = 0;
    /**
     * Stays false until enter runs, so draw produces nothing before that.
     */
    private boolean isDraw;

    public MajesticBaseRainy(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
        // Camera location is in inches, and the default is -8; placing it further back along z
        // flattens the perspective applied to each rain's depth.
        camera.setLocation(0, 0, -12);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    @Override
    public void showWithTime(int time) {
        // A zero duration jumps straight to full opacity instead of starting an animation.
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

    public void onAllPrepared(){
        super.onAllPrepared();
        enter(true);
    }

    @Override
    public void touch(boolean value) {
        // Pressing slows the rain toward speedScale 0.4, which makes v_alpha in Rain.alpha_count
        // negative, so streaks vanish and drops show; releasing returns to the initial speed.
        if (value) {
            Folme.useValue(res).to("speedScale", 0.4f, new AnimConfig().setEase(-2, 1.2f, 1.2f));
        } else {
            Folme.useValue(res).to("speedScale", res.initSpeedScale, new AnimConfig().setEase(-2, 1.2f, 1.2f));
        }
    }
    public void outer(boolean value){
        // setTo pins the animator at the current values so the fade starts from where the rain is
        // now; once rain_level and admission_alpha reach zero, the listener recycles the bitmaps
        // and clears state.
        Folme.useValue(res)
                .setTo("rain_level",res.rain_level,
                        "speedScale",res.speedScale,"admission_alpha",res.admission_alpha)
                .to("rain_level",0f,"admission_alpha",0f,
                new AnimConfig().setEase(-2, 0.9f, 0.8f).addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        pause_recycled();
                        clear();
                    }
                }));
    }
    @Override
    public void enter(boolean value) {
        // reset zeroes rain_level and speedScale, so the setTo below starts the entry from zero;
        // reset leaves admission_alpha alone, so it rises from its current value.
        res.reset();
        isDraw =true;
        Folme.useValue(res)
                .setTo("rain_level",res.rain_level,
                        "speedScale",res.speedScale,"admission_alpha",res.admission_alpha)
                .to("rain_level",res.init_rain_level,
                "speedScale",res.initSpeedScale,"admission_alpha",1f,
                new AnimConfig().setEase(-2, 0.9f, 0.8f));
    }

    @Override
    public void go_touch_move(float value) {
        // A move value of 1 turns the scene to 30 degrees about the vertical axis.
        Folme.useValue(res).to("rotation2Y", value * 60f / 2,
                new AnimConfig().setEase(-2, 1.2f, 2.0f));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn unless enter has run, resources are ready and both the entry fade and
        // the global fade are above zero.
        if (isDraw) {
            if (!isReady) {
                return;
            }
            if (ToolUtils.isValueEqual(res.admission_alpha, 0f)) {
                return;
            }
            if (ToolUtils.isValueEqual(globalAlpha, 0f)) {
                return;
            }
            drawRain(canvas);
        }
    }
    @Override
    public void drawPreview(Canvas canvas) {
        // Preview runs no animation, so the targets are applied directly and each rain is stepped
        // 60 times, plus once more inside drawRain, so the still frame shows rain already spread
        // out.
        res.rain_level = res.init_rain_level;
        res.speedScale = res.initSpeedScale;
        res.admission_alpha = 1f;
        for (MajesticBaseRainyRes.Rain rain : res.rain_list) {
            if (rain == null) {
                continue;
            }
            for (int i = 0; i < 60; i++) {
                rain.move();
            }
        }
        drawRain(canvas);
    }
    private void drawRain(Canvas canvas) {
        for (MajesticBaseRainyRes.Rain rain : res.rain_list) {
            if (rain == null) {
                continue;
            }
            rain.move();
            // Rotates the point (x, draw_z) about the vertical axis by rotation2Y degrees, taking
            // the angle from atan2 and the radius from draw_z / cos(angle); at rotation2Y 0,
            // draw_z / cos(angle) * sin(angle) gives back x.
            double angle = Math.atan2(rain.x, rain.draw_z);
            double x = (rain.draw_z / Math.cos(angle)) *
                    Math.sin(angle + res.rotation2Y / 180f * Math.PI);
            // End points are computed only for visible drops; for a hidden drop, vector keeps the
            // previous rain's values, and those are not used.
            if (rain.drop_alpha != 0) {
                vector[0] = (float) (res.screen_width / 2f + x);
                vector[1] = rain.y - rain.drop.h;
                vector[2] = (float) (res.screen_width / 2f + x);
                vector[3] = rain.y;
            }
            canvas.save();
            camera.save();
            // tiltMatrix tilts the scene by ROTATION_X about the horizontal line through
            // (screen_width/2, 0); the pre and post translates move the camera's pivot from the
            // origin to that point.
            camera.rotateX(res.ROTATION_X);
            camera.getMatrix(tiltMatrix);
            camera.restore();
            tiltMatrix.postTranslate(res.screen_width / 2f, 0);
            tiltMatrix.preTranslate(-res.screen_width / 2f, 0);

            // Depth step: translate by draw_z about the screen centre, then postConcat the tilt to
            // get the full per-rain transform.
            camera.save();
            camera.translate(0,0, rain.draw_z);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.postTranslate(res.screen_width / 2f, res.screen_height / 2f);
            matrix.preTranslate(-res.screen_width / 2f, -res.screen_height / 2f);
            matrix.postConcat(tiltMatrix);
            if (rain.drop_alpha != 0) {
                // Maps the drop end points to screen space now, because the drop is drawn after
                // canvas.restore and so outside this projection.
                matrix.mapPoints(vector);
            }
            // Canvas.setMatrix copies the values, so matrix can be overwritten below to place the
            // streak.
            canvas.setMatrix(matrix);
            if (rain.line_alpha != 0) {
                // A missing streak bitmap ends the whole pass, so rains after this one are not
                // drawn this frame.
                if(PictureDecoder.isBitmapNull(rain.line.src)){
                    canvas.restore();
                    return;
                }
                // Puts the streak's bottom centre at (screen_width / 2 + x, y) and scales it about
                // that point.
                matrix.setTranslate(res.screen_width / 2f + (float) x - rain.line.w / 2, rain.y - rain.line.h);
                matrix.postScale(rain.draw_line_scale_x, rain.draw_line_scale_y, (float) x + res.screen_width / 2f, rain.y);
                // Alpha is the product of the global fade, this rain's streak alpha and the entry
                // fade; for example 1 * 255 * 0.5 * 0.8 gives 102.
                paint.setAlpha((int) (globalAlpha * 255 * rain.line_alpha * res.admission_alpha));
                canvas.drawBitmap(rain.line.src,matrix, paint);
            }
            canvas.restore();
            if (rain.drop_alpha != 0) {
                if(PictureDecoder.isBitmapNull(rain.drop.src)){
                    // As with the streak, a missing drop bitmap ends the whole pass.
                    return;
                }
                // Drop scale follows the projected drop length divided by the bitmap height,
                // clamped to [0.5, 2.5]; a projected length of three heights is drawn at 2.5.
                float scale = Math.min(2.5f, Math.max(0.5f, (vector[3] - vector[1]) / rain.drop.h));
                matrix.setTranslate(vector[2] - rain.drop.w / 2, vector[3] - rain.drop.h);
                matrix.postScale(rain.draw_drop_scale * scale, rain.draw_drop_scale * scale, vector[2], vector[3]);
                paint.setAlpha((int) (globalAlpha * 255 * rain.drop_alpha * res.admission_alpha));
                canvas.drawBitmap(rain.drop.src,matrix, paint);
            }
        }
    }
}
