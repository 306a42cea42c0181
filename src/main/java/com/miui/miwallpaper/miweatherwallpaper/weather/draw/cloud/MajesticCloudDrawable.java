/*
 * Draws the wallpaper's cloud layer as flat bitmaps placed at different depths and projected
 * through an android.graphics.Camera, so each cloud shrinks and fades with distance.
 * MajesticCloudRes supplies the bitmaps, the per-cloud layout and a shared weather state. When its
 * prepare callback fires, each bitmap is wrapped in a tinted BitmapDrawable and the entry
 * animation starts. The inner AdmissionAnim uses Folme to animate depth, colour, alpha, vertical
 * offset and horizontal rotation, writing into weather.now or this drawable's fields, and
 * drawCloud reads those on every frame. After clear or weekClear nothing is drawn, and the touch,
 * state-change and scroll calls return early.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.cloud;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.miui.miwallpaper.miweatherwallpaper.launcher.WeatherWallpaperApplication;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.WallpaperView;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;
import com.miui.miwallpaper.miweatherwallpaper.weather.impl.MajesticBaseImpl;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.FloatProperty;

public class MajesticCloudDrawable extends Drawable implements MajesticBaseImpl, MajesticBaseRes.PrepareListener {

    private static final String TAG = "MajesticCloudDrawable";

    /**
     * Set only after the BitmapDrawables are built, in onAllPrepared or onBitmapPrepared, and
     * reset by pause_recycled and clear; draw does nothing while it is false.
     */
    private boolean isReady;

    private MajesticCloudRes picCloud;

    /**
     * weather.get() supplies the target depth, alpha and tint, while weather.now holds the live
     * values that the animations write and drawCloud reads.
     */
    private MajesticCloudRes.Weather weather;

    /**
     * Per-cloud layout (offsets, depth, size, scale, alpha), indexed the same way as drawables;
     * onBitmapPrepared reads it again from picCloud.
     */
    private MajesticCloudRes.Cloud[] clouds;

    private AdmissionAnim admissionAnim;

    /**
     * One BitmapDrawable per cloud, rebuilt each time the bitmaps are prepared; it becomes null
     * after clear or weekClear, which makes draw return early.
     */
    private BitmapDrawable[] drawables;

    /**
     * Reused for every cloud in drawCloud: the camera is saved and restored around each
     * translation, and matrix is overwritten each time.
     */
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();

    /**
     * Screen size is read once at construction; the vertical offsets below are fractions of
     * screen_height.
     */
    private int screen_height;

    private int screen_width;

    private WallpaperView mParent;
    /**
     * Chooses the end depth in startAdmissionAnim, which is the only place it is read.
     */
    private int paperState;

    /**
     * Overall fade factor, multiplied into every cloud's alpha; at 0, draw skips the frame. Its
     * Folme property name matches setGlobalAlpha.
     */
    private float globalAlpha = 0f;
    /**
     * Entry fade factor: onAllPrepared eases it from 0 to 1, and onBitmapPrepared sets it straight
     * to 1.
     */
    @Keep
    private float init_alpha = 0f;

    /**
     * Vertical offset in pixels applied to every cloud. drawCloud subtracts 0.1 × screen_height
     * from it, so 0.1 × H (lock) leaves the clouds in place and 0.05 × H (home, AOD) lifts them by
     * 0.05 × H.
     */
    @Keep
    private float y;

    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    /**
     * With needPrepare false, picCloud.prepare is not called and onAllPrepared never fires;
     * drawPreview then binds the bitmaps itself through picCloud.init and onBitmapPrepared.
     */
    public MajesticCloudDrawable(WallpaperView parent, boolean needPrepare) {
        screen_height = UiUtils.getScreenHeight();
        screen_width = UiUtils.getScreenWidth();
        // STATE_USER_PRESENT gives the same z - 50 depth that cloud2Home uses.
        paperState = WallpaperView.STATE_USER_PRESENT;
        // The loops below index drawables and clouds up to CLOUD_COUNT, so clouds must hold at
        // least that many.
        drawables = new BitmapDrawable[MajesticCloudRes.CLOUD_COUNT];
        admissionAnim = new AdmissionAnim();
        mParent = parent;
        // Camera.setLocation is in inches; moving from the default −8 to −4.5 brings the viewpoint
        // closer and strengthens the perspective of the z translations in drawCloud.
        camera.setLocation(0, 0, -4.5f);
        picCloud = new MajesticCloudRes();
        weather = picCloud.getWeather();
        clouds = picCloud.getClouds();
        if (!needPrepare) {
            return;
        }
        picCloud.prepare(this);
    }

    /**
     * Forwards to picCloud and clears isReady, so draw stops until a prepare callback sets it
     * again.
     */
    public void pause_recycled() {
        picCloud.pause_recycled();
        isReady = false;
    }

    public void setPaperState(int paperState) {
        this.paperState = paperState;
    }

    /**
     * Both are ignored; transparency comes from globalAlpha and the per-cloud factors combined in
     * drawCloud.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    /**
     * Full teardown: calls picCloud.pause_recycled and clear, then drops the resources and any
     * Folme animations on this drawable. Afterwards draw stops at its drawables check, and touch
     * and the cloud2 calls stop at their admissionAnim checks.
     */
    public void clear() {
        isReady = false;
        pause_recycled();
        picCloud.clear();
        picCloud = null;
        admissionAnim = null;
        drawables = null;
        Folme.clean(this);
    }

    /**
     * Lighter than clear: it drops the references and Folme state without calling into picCloud or
     * resetting isReady. Drawing still stops because drawables is null.
     */
    public void weekClear() {
        picCloud = null;
        admissionAnim = null;
        drawables = null;
        Folme.clean(this);
    }

    /**
     * Callback from picCloud.prepare. z is first set 600 past the target depth, where the depth
     * fade is strong. startAdmissionAnim begins from getZ, so the clouds fly in from far away
     * while init_alpha fades in.
     */
    @Override
    public void onAllPrepared() {
        for (int i = 0; i < MajesticCloudRes.CLOUD_COUNT; i++) {
            drawables[i] = new BitmapDrawable(WeatherWallpaperApplication.getInstance().getResources(), clouds[i].bitmap);
            // SRC_ATOP lets the tint cover only the bitmap's opaque pixels, which keeps the
            // cloud's outline.
            drawables[i].setTintMode(PorterDuff.Mode.SRC_ATOP);
            // Bounds start at the origin; drawCloud translates the canvas so the bitmap's centre
            // lands on the cloud's position.
            drawables[i].setBounds(0, 0, clouds[i].width, clouds[i].height);
        }
        isReady = true;
        if (weather.get() != null) {
            if (admissionAnim != null) admissionAnim.setZ(weather.get().z + 600f);
        }
        // init_alpha is reset to 0 and then eased to 1, so the clouds fade in during their entry.
        Folme.useValue(this).setTo("init_alpha", 0f)
                .to("init_alpha", 1f, new AnimConfig().setEase(-2, 1.2f, 1.8f));
        // Places y at 0.05 × screen_height, the same offset that cloud2Home and cloud2Aod use.
        Folme.useValue(this).setTo("y", 0.05f * screen_height, new AnimConfig().setEase(-2, 0.9f, 2f));
        admission();
    }

    /**
     * Version used by drawPreview: it rebuilds the drawables the same way but sets y and
     * init_alpha directly instead of animating them. Scene 1 takes the lock offset 0.1 × H; any
     * other scene takes the home offset 0.05 × H.
     */
    public void onBitmapPrepared(int scene) {
        clouds = picCloud.getClouds();
        for (int i = 0; i < MajesticCloudRes.CLOUD_COUNT; i++) {
            drawables[i] = new BitmapDrawable(WeatherWallpaperApplication.getInstance().getResources(), clouds[i].bitmap);
            drawables[i].setTintMode(PorterDuff.Mode.SRC_ATOP);
            drawables[i].setBounds(0, 0, clouds[i].width, clouds[i].height);
        }
        isReady = true;
        if (weather.get() != null) {
            if (admissionAnim != null) admissionAnim.setZ(weather.get().z + 600f);
        }
        if (scene == 1)
            y = 0.1f * screen_height;
        else y = 0.05f * screen_height;
        init_alpha = 1f;
    }

    @Override
    public void admission() {
        // startAdmissionAnim dereferences weather.get() without a check, so this null test is its
        // precondition.
        if (admissionAnim == null || weather.get() == null) return;
        admissionAnim.startAdmissionAnim();
    }

    @Override
    public void set(int weatherType, int timeline) {
        picCloud.set(weatherType,timeline);
    }

    @Override
    public void touch(boolean down) {
        if (admissionAnim == null)
            return;
        admissionAnim.startTouchAnim(down);
    }

    /**
     * Renders one static frame: it binds the bitmaps, applies the weather, sets globalAlpha to 1,
     * and has startAdmission write the end state at once, so no animation has to run first. Every
     * cloud is drawn here, not only those listed in nowCloudList.
     */
    @Override
    public void drawPreview(Canvas canvas, int scn, int weatherType, int timeline) {
        picCloud.init();
        onBitmapPrepared(scn);
        picCloud.set(weatherType,timeline);
        showWithTime(0);
        admissionAnim.startAdmission(scn);
        for (int i = 0; i < MajesticCloudRes.CLOUD_COUNT; i++) {
            drawCloud(canvas, drawables[i], clouds[i]);
        }
    }

    /**
     * Draws only the clouds whose ids appear in picCloud.nowCloudList, in list order, so later
     * entries paint over earlier ones.
     */
    @Override
    public void draw(Canvas canvas) {
        // Returns early for an invalid weather, for bitmaps not yet prepared, and for a cleared
        // drawable (drawables null).
        if (!weather.isValid() || !isReady || drawables == null) return;

        if (ToolUtils.isValueEqual(globalAlpha, 0.0f)) {
            return;
        }
        if (picCloud.nowCloudList == null) return;
        for (int i = 0; i < picCloud.nowCloudList.size(); i++) {
            int id = picCloud.nowCloudList.get(i);
            drawCloud(canvas, drawables[id], clouds[id]);
        }

    }

    /**
     * At 0 ms the value is set at once and no redraw is requested here; any other duration
     * animates the globalAlpha property through Folme.
     */
    @Override
    public void showWithTime(int ms) {
        if (ms == 0) {
            globalAlpha = 1.0f;
        } else {
            Folme.useValue(this).to("globalAlpha", 1f, new AnimConfig().setEase(6, ms));
        }
    }

    @Override
    public void hideWithTime(int ms) {
        if (ms == 0) {
            globalAlpha = 0.0f;
        } else {
            Folme.useValue(this).to("globalAlpha", 0f, new AnimConfig().setEase(6, ms));
        }
    }

    /**
     * Home moves the clouds to the target depth − 50 and eases the vertical offset to 0.05 × H.
     * The three cloud2 methods differ only in these two numbers: AOD uses +500 and 0.05, and lock
     * uses +0 and 0.1.
     */
    public void cloud2Home() {
        if (admissionAnim == null)
            return;
        admissionAnim.cloud2HomeAnim();
        admissionAnim.startSensorAnim(0.05f);
    }

    public void cloud2Aod() {
        if (admissionAnim == null)
            return;
        admissionAnim.cloud2AodAnim();
        admissionAnim.startSensorAnim(0.05f);
    }

    public void cloud2Lock() {
        if (admissionAnim == null)
            return;
        admissionAnim.cloud2LockAnim();
        admissionAnim.startSensorAnim(0.1f);
    }


    private class AdmissionAnim {
        // The move listener is added once here, as move_x_config serves every move.
        private AnimConfig move_x_config = new AnimConfig().setEase(-2, 1.2f, 2f).addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object target, FloatProperty property, float oldValue, float newValue, boolean isUserAnim) {
                MajesticCloudDrawable.this.invalidate();
            }
        });
        /**
         * Shared by the start_sunset animations of clouds 10 to 13.
         */
        private AnimConfig outer_alpha_config = new AnimConfig().setEase(-2, 1.2f, 1f);

        private void cloud2HomeAnim() {
            Logger.d(TAG, "toHomeAnim: ");
            // Does nothing before the bitmaps are ready or when no target weather is set.
            if (!isReady || weather.get() == null) return;
            Folme.getValueTarget(this).setMinVisibleChange(0.1f, "z");
            AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);
            Folme.useValue(this).to("z", weather.get().z - 50f, config);
            // Tint alpha and colour move to the target weather with their own ease, separate from
            // the depth animation.
            Folme.useValue(this).to(
                    "tint_alpha", weather.get().tint_alpha,
                    "cloudR", weather.get().r,
                    "cloudG", weather.get().g,
                    "cloudB", weather.get().b,
                    new AnimConfig().setEase(0, 650f, 0.999f, 0.923f));
        }

        private void cloud2LockAnim() {
            Logger.d(TAG, "toHomeAnim: ");
            if (!isReady || weather.get() == null) return;
            Folme.getValueTarget(this).setMinVisibleChange(0.1f, "z");
            AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);
            Folme.useValue(this).to("z", weather.get().z, config);
            Folme.useValue(this).to(
                    "tint_alpha", weather.get().tint_alpha,
                    "cloudR", weather.get().r,
                    "cloudG", weather.get().g,
                    "cloudB", weather.get().b,
                    new AnimConfig().setEase(0, 650f, 0.999f, 0.923f));
        }

        private void cloud2AodAnim() {
            Logger.d(TAG, "toHomeAnim: ");
            if (!isReady || weather.get() == null) return;
            Folme.getValueTarget(this).setMinVisibleChange(0.1f, "z");
            AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);
            Folme.useValue(this).to("z", weather.get().z + 500f, config);
            Folme.useValue(this).to(
                    "tint_alpha", weather.get().tint_alpha,
                    "cloudR", weather.get().r,
                    "cloudG", weather.get().g,
                    "cloudB", weather.get().b,
                    new AnimConfig().setEase(0, 650f, 0.999f, 0.923f));
        }

        /**
         * Animated entry. Depth goes to the value that matches paperState, while alpha and tint go
         * to the target weather; then clouds 10 to 13 are reset by reset_timeline and
         * start_sunset.
         */
        private void startAdmissionAnim() {
            Logger.d(TAG, "startAdmissionAnim");
            float endZ = weather.get().z + 500f;
            // The screen-off, screen-on and user-present states give the same depths as cloud2Aod,
            // cloud2Lock and cloud2Home. Any other value keeps the z + 500 default.
            switch (paperState) {
                case WallpaperView.STATE_SCREEN_OFF:
                    endZ = weather.get().z + 500f;
                    break;
                case WallpaperView.STATE_SCREEN_ON:
                    endZ = weather.get().z;
                    break;
                case WallpaperView.STATE_USER_PRESENT:
                    endZ = weather.get().z - 50f;
                    break;
            }
            Folme.getValueTarget(this).setMinVisibleChange(0.1f, "z");
            AnimConfig config = new AnimConfig().setEase(-2, 1.2f, 1f);
            // Pins the animation's start to the live depth, so it continues from wherever z is now
            // (target + 600 after onAllPrepared).
            Folme.useValue(this).setTo("z", getZ());
            Folme.useValue(this).to("z", endZ, config);
            Folme.useValue(this).to("cloudAlpha", weather.get().alpha, new AnimConfig().setEase(-2, 1.2f, 1f));
            Folme.useValue(this).to(
                    "tint_alpha", weather.get().tint_alpha,
                    "cloudR", weather.get().r,
                    "cloudG", weather.get().g,
                    "cloudB", weather.get().b,
                    new AnimConfig().setEase(0, 650f, 0.999f, 0.923f));
            reset_timeline();
            start_sunset();
        }

        /**
         * Static counterpart of startAdmissionAnim for previews, writing every value directly.
         * Scene 1 gets the lock depth (z); scene 2 and any other value get the home depth (z −
         * 50).
         */
        private void startAdmission(int scn) {
            Logger.d(TAG, "startAdmission: ");
            float endZ = weather.get().z - 50f;
            switch (scn) {
                case 1:
                    endZ = weather.get().z;
                    break;
                case 2:
                    endZ = weather.get().z - 50f;
                    break;
            }
            setZ(endZ);
            setCloudAlpha(weather.get().alpha);
            setTint_alpha(weather.get().tint_alpha);
            setCloudR(weather.get().r);
            setCloudG(weather.get().g);
            setCloudB(weather.get().b);
            reset_timeline();
            // At dusk (timeline = weatherType / MAJESTIC_TIME_LINE_VALUE), except for type 41,
            // clouds 10 to 13 are hidden with an outer alpha of 0; otherwise they are shown at 1.
            // Their y returns to the layout value, cloud 12's scale returns to its initial value,
            // and so does the alpha of clouds 10 and 11.
            if (weather.get().weatherType != 41 &&
                    weather.get().weatherType / ToolUtils.MAJESTIC_TIME_LINE_VALUE == ToolUtils.MAJESTIC_TIME_DUSK) {
                setCloudParam(clouds[13], 0f, clouds[13].y, -1, -1);
                setCloudParam(clouds[12], 0f, clouds[12].y, clouds[12].init_scale, -1);
                setCloudParam(clouds[11], 0f, clouds[11].y, -1, clouds[11].init_alpha);
                setCloudParam(clouds[10], 0f, clouds[10].y, -1, clouds[10].init_alpha);
            } else {
                setCloudParam(clouds[13], 1f, clouds[13].y, -1, -1);
                setCloudParam(clouds[12], 1f, clouds[12].y, clouds[12].init_scale, -1);
                setCloudParam(clouds[11], 1f, clouds[11].y, -1, clouds[11].init_alpha);
                setCloudParam(clouds[10], 1f, clouds[10].y, -1, clouds[10].init_alpha);
            }
        }

        /**
         * A negative scale or alpha leaves that field unchanged, so callers pass −1 for values
         * they do not reset.
         */
        private void setCloudParam(MajesticCloudRes.Cloud cloud, float outerAlpha, float yy, float scale, float alpha) {
            cloud.draw_outer_alpha = outerAlpha;
            cloud.draw_yy = yy;
            if (scale >= 0) cloud.draw_scale = scale;
            if (alpha >= 0) cloud.alpha = alpha;
        }

        /**
         * Reapplies picCloud's timeline parameters for entries 19 to 22, using the current
         * timeline index weatherType / MAJESTIC_TIME_LINE_VALUE.
         */
        private void reset_timeline() {
            picCloud.reset_timeline_params(19, weather.get().weatherType / ToolUtils.MAJESTIC_TIME_LINE_VALUE);
            picCloud.reset_timeline_params(20, weather.get().weatherType / ToolUtils.MAJESTIC_TIME_LINE_VALUE);
            picCloud.reset_timeline_params(21, weather.get().weatherType / ToolUtils.MAJESTIC_TIME_LINE_VALUE);
            picCloud.reset_timeline_params(22, weather.get().weatherType / ToolUtils.MAJESTIC_TIME_LINE_VALUE);
        }

        /**
         * Animated version of the cloud 10–13 reset in startAdmission, with the same dusk rule and
         * targets, animating each Cloud object directly through Folme.
         */
        private void start_sunset() {
            if (weather.get().weatherType != 41 &&
                    weather.get().weatherType / ToolUtils.MAJESTIC_TIME_LINE_VALUE == ToolUtils.MAJESTIC_TIME_DUSK) {
                Folme.useValue(clouds[13]).to("draw_outer_alpha", 0f, "draw_yy", clouds[13].y, outer_alpha_config);
                Folme.useValue(clouds[12]).to("draw_outer_alpha", 0f, "draw_yy", clouds[12].y, "draw_scale", clouds[12].init_scale, outer_alpha_config);
                Folme.useValue(clouds[11]).to("draw_outer_alpha", 0f, "draw_yy", clouds[11].y, "alpha", clouds[11].init_alpha, outer_alpha_config);
                Folme.useValue(clouds[10]).to("draw_outer_alpha", 0f, "draw_yy", clouds[10].y, "alpha", clouds[10].init_alpha, outer_alpha_config);
            } else {
                Folme.useValue(clouds[13]).to("draw_outer_alpha", 1f, "draw_yy", clouds[13].y, outer_alpha_config);
                Folme.useValue(clouds[12]).to("draw_outer_alpha", 1f, "draw_yy", clouds[12].y, "draw_scale", clouds[12].init_scale, outer_alpha_config);
                Folme.useValue(clouds[11]).to("draw_outer_alpha", 1f, "draw_yy", clouds[11].y, "alpha", clouds[11].init_alpha, outer_alpha_config);
                Folme.useValue(clouds[10]).to("draw_outer_alpha", 1f, "draw_yy", clouds[10].y, "alpha", clouds[10].init_alpha, outer_alpha_config);
            }
        }

        /**
         * Touch down moves the clouds 30 units nearer than their current depth. Touch up returns
         * them to the home depth, target z − 50, whatever the state was before the touch.
         */
        private void startTouchAnim(boolean isTouchDown) {
            Logger.d(TAG, "startTouchAnim: ");
            if (weather.get() == null) return;
            Logger.d(TAG, "startTouchAnim");
            if (isTouchDown) {
                Folme.useValue(this).to("z", weather.now.z - 30f, new AnimConfig().setEase(-2, 0.9f, 1f));
            } else {
                Logger.d(TAG, "touch up is " + weather.get().z);
                Folme.useValue(this).to("z", weather.get().z - 50f, "duration_scale", 1f, new AnimConfig().setEase(-2, 1.2f, 1f));
            }
        }

        /**
         * Eases the vertical offset to startY × screen_height; for example, 0.1 on a
         * 2400-pixel-high screen gives 240 pixels.
         */
        private void startSensorAnim(float startY) {
            Folme.useValue(this).to(
                    "y", startY * (screen_height),
                    new AnimConfig().setEase(-2, 0.9f, 2));
        }

        /**
         * Rotates the whole cloud field about the vertical axis by animating the weather's
         * rotation1Y to 10 × afterFrictionValue(offset) degrees; an offset of 0.5 gives about
         * 1.52°. move_x_config's listener requests the redraws.
         */
        private void startMoveAnim(float touchOffset) {
            Folme.getValueTarget(weather).setMinVisibleChange(0.1f, "rotation1Y");
            Folme.useValue(weather).to("rotation1Y", afterFrictionValue(touchOffset) / 3f * 30, move_x_config);
        }

        @Keep
        public void setY(float _y) {
            MajesticCloudDrawable.this.y = _y;
        }

        @Keep
        public float getY() {
            return MajesticCloudDrawable.this.y;
        }


        /**
         * Writes the depth shared by all clouds and requests a redraw, so each frame of a z
         * animation gets painted.
         */
        @Keep
        public void setZ(float _z) {
            weather.now.z = _z;
            invalidate();
        }

        @Keep
        public float getZ() {
            return weather.now.z;
        }


        @Keep
        private void setCloudAlpha(float _cloudAlpha) {
            weather.now.alpha = _cloudAlpha;
        }

        @Keep
        private float getCloudAlpha() {
            return weather.now.alpha;
        }

        @Keep
        private void setTint_alpha(int _tint_alpha) {
            weather.now.tint_alpha = _tint_alpha;
        }

        @Keep
        private int getTint_alpha() {
            return weather.now.tint_alpha;
        }


        @Keep
        private void setCloudR(int _cloudR) {
            weather.now.r = _cloudR;
        }

        @Keep
        private int getCloudR() {
            return weather.now.r;
        }

        @Keep
        private void setCloudG(int _cloudG) {
            weather.now.g = _cloudG;
        }

        @Keep
        private int getCloudG() {
            return weather.now.g;
        }

        @Keep
        private void setCloudB(int _cloudB) {
            weather.now.b = _cloudB;
        }

        @Keep
        private int getCloudB() {
            return weather.now.b;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * Projects one cloud. Its depth is its own z plus weather.now.z, and its alpha fades with
     * distance. Its x is rotated by rotation1Y around the point at depth −324. The bitmap is then
     * scaled and centred on the result, and the camera matrix adds perspective.
     */
    private void drawCloud(Canvas canvas, BitmapDrawable cloudDrawable, MajesticCloudRes.Cloud cloud) {
        if (cloudDrawable == null) return;
        if (PictureDecoder.isBitmapNull(cloudDrawable.getBitmap())) return;

        float z = cloud.z + weather.now.z;

        // Below −324, subZ would be negative, so such clouds are skipped.
        if (z < -324f) {
            return;
        }
        // Within ±86 of zero depth a cloud keeps full alpha. Beyond that it fades out over 200
        // units on the near side (negative z) or 300 units on the far side.
        float camera_pos_Z = 86f;
        float camera_inner_view_gap = 200f;
        if (z > 0)
            camera_inner_view_gap = 300f;
        // Fade = (1 − clamp((|z| − 86) / gap, 0, 1))². For example, z = 186 gives 100 / 300 ≈
        // 0.333, then 0.667, which squares to about 0.44; z = −186 gives 100 / 200 = 0.5, squared
        // to 0.25; and |z| ≤ 86 gives 1.
        float depthFade = Math.abs(z);
        depthFade = Math.max(0, depthFade - camera_pos_Z);
        depthFade = depthFade / camera_inner_view_gap;
        depthFade = Math.max(0, depthFade);
        depthFade = Math.min(1, depthFade);
        depthFade = 1 - depthFade;
        depthFade = depthFade * depthFade;
        cloud.draw_alpha = cloud.alpha * depthFade; // inner alpha

        // Product of the depth fade, the cloud's outer alpha (used by the dusk clouds),
        // globalAlpha, init_alpha and the weather alpha. Below 0.01 the cloud would get at most 2
        // of 255 alpha, so it is skipped.
        float final_alpha = cloud.draw_alpha * cloud.draw_outer_alpha * globalAlpha * init_alpha * weather.now.alpha;
        if (final_alpha < 0.01) {
            return;
        }

        // distance used to rotate the cloud around the viewer
        float subZ = z + 324f;
        double final_xx;
        double final_yy;
        if (weather.rotation1Y == 0) {
            final_xx = cloud.draw_xx;
        } else {
            // t is the cloud's angle seen from the pivot, and subZ / cos t is its distance from
            // it. Subtracting the rotation (degrees turned into radians) and taking the sine gives
            // the new x. For example, draw_xx = 0, subZ = 324 and rotation1Y = 10 give 324 ×
            // sin(−0.1745) ≈ −56.3.
            double t = Math.atan2(cloud.draw_xx, subZ);
            final_xx = (subZ / Math.cos(t)) * Math.sin(t - (weather.rotation1Y / 360f) * 2f * Math.PI);
        }
        // Every cloud is raised by 0.15 × screen_height before the y offset is added.
        final_yy = cloud.draw_yy - 0.15f * (screen_height);

        final double draw_x = final_xx;
        final double draw_y = final_yy;
        final_xx = final_xx + screen_width / 2.0;
        // Screen coordinates of the cloud's centre, used as the scale pivot; y contributes y − 0.1
        // × H.
        final_yy = final_yy + (screen_height / 2.0) + y - 0.1f * (screen_height);

        float scale_offset = UiUtils.getBitmapReadScale();
        float scale = (cloud.draw_scale) * scale_offset;
        Canvas worldCanvas = canvas;
        worldCanvas.save();
        camera.save();
        camera.translate(0, 0, z);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera matrices project around the origin; translating before and after by the screen
        // centre makes the perspective converge on the middle of the screen.
        matrix.postTranslate(screen_width / 2f, (screen_height / 2f));
        matrix.preTranslate(-screen_width / 2f, -(screen_height / 2f));
        // setMatrix replaces the canvas matrix instead of adding to it; the save and restore
        // around the cloud bring back the previous one.
        worldCanvas.setMatrix(matrix);

        // Scales about the cloud's centre so the cloud resizes in place. The translate then moves
        // the top-left corner so the bitmap's centre sits on that pivot (trans_x = centre x −
        // width / 2).
        worldCanvas.scale(scale, scale, (float) final_xx, (float) final_yy);
        float trans_x = (float) (draw_x + screen_width / 2.0 - cloud.width / 2f);
        float trans_y = (float) (draw_y + screen_height / 2.0 + y - screen_height * 0.1f - cloud.height / 2f);
        worldCanvas.translate(trans_x, trans_y);
        cloudDrawable.setTint(Color.argb(weather.now.tint_alpha, weather.now.r, weather.now.g, weather.now.b));//设置初始化Tint颜色
        cloudDrawable.setAlpha((int) (final_alpha * 255));
        cloudDrawable.draw(worldCanvas);
        worldCanvas.restore();


    }

    /**
     * Cubic easing of the scroll offset: f(v) = 13/25·v − 13/25·v² + 13/75·v³. Its slope, 13/25·(1
     * − v)², is never negative and falls to zero at v = 1. For example, v = 0.5 gives 0.26 − 0.13
     * + 0.0217 ≈ 0.152.
     */
    private float afterFrictionValue(float value) {
        float frictionValue = (13f * value / 25f) - (13f * value * value / 25f) + (value * value * value * 13f / 75f);
        Logger.d(TAG, "afterFrictionValue " + frictionValue);
        return frictionValue;
    }

    /**
     * Clamps offsetPer to [0, 1] and maps it to [−1, 1] for the rotation; for example, 0.25
     * becomes −0.5 and 1.2 becomes 1.
     */
    @Override
    public void deskOffsetChanged(float offsetPer) {
            if (admissionAnim == null) return;
            float under = Math.max(0, offsetPer);
            float upper = Math.min(1, under);
            admissionAnim.startMoveAnim((upper - 0.5f) * 2);
    }

    /**
     * Redraws go through the parent view, not the Drawable callback; with no parent, nothing is
     * redrawn.
     */
    @Override
    public void invalidate() {
        if (mParent != null) mParent.invalidate();
    }
}
