/*
 * Draws a night sky of star bitmaps from a MajesticNightSunnyRes and keeps each star's alpha
 * pulsing in repeating Folme loops. enter marks the scene as current, fades allAlpha up to 100 and
 * starts the loops. outer stops the loops, fades allAlpha to 0 and then releases the resources.
 * startAnim refuses to run until isReady is set, so onAllPrepared and resume retry it, and
 * isTrueReady keeps the loops from starting twice. Each frame multiplies a star's own alpha by
 * globalAlpha (0 to 1) and by allAlpha (0 to 100).
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseWeather;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticWeatherDrawable;

import java.util.HashSet;
import java.util.Iterator;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public class MajesticNightSunny extends MajesticBaseWeather<MajesticNightSunnyRes> {

    private static final String TAG = "MajesticBackNightSunny";


    private final long MeteorDelay = 10000;
    private final Handler handler = new Handler();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    /**
     * Runs from 0 to 100 as the allAlpha value, which is why draw divides by 100. While it is 0
     * nothing is drawn and finished star loops do not repost themselves.
     */
    private float alpha = 0;//only ues for anim


    /**
     * Kept between 0 and 1 by showWithTime and hideWithTime, separately from the enter and outer
     * fade.
     */
    protected float globalAlpha = 0;
    private boolean isNow;
    /**
     * Set once startAnim has launched every star loop and cleared by stopAnim; the loop listeners
     * stop reposting as soon as it is false.
     */
    private boolean isTrueReady;

    public MajesticNightSunny(MajesticWeatherDrawable drawable, int weatherType) {
        super(drawable, weatherType);
    }

    @Override
    protected MajesticNightSunnyRes getRes() {
        return new MajesticNightSunnyRes();
    }

    @Override
    public void onAllPrepared() {
        super.onAllPrepared();
        // Resources may become ready after enter has already run startAnim and got false, so this
        // retries it, but only for the scene currently shown.
        if (isNow) {
            if (!isTrueReady)
                isTrueReady = startAnim();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (!isTrueReady) {
            isTrueReady = startAnim();
        }
    }

    @Override
    public void touch(boolean touch) {

    }

    @Override
    public void enter(boolean isAnim) {
        isNow = true;
        // The allAlpha key matches the @Keep pair setAllAlpha and getAllAlpha; the whole scene
        // fades up to 100 while the star loops start underneath.
        Folme.useValue(this).to("allAlpha", 100f, new AnimConfig().setEase(14, 1000));
        if (!isTrueReady)
            isTrueReady = startAnim();
    }

    @Override
    public void outer(boolean isAnim) {
        isNow = false;
        // Stopping first clears isTrueReady, so no loop reposts itself during the fade to 0 that
        // follows.
        stopAnim();
        Folme.useValue(this).to("allAlpha", 0f, new AnimConfig().setEase(6, 300).addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                // Resources are released only after allAlpha has reached 0, so the fade-out still
                // has bitmaps to draw.
                pause_recycled();
                clear();
            }
        }));
    }

    @Override
    public void drawPreview(Canvas canvas) {

    }

    @Override
    public void go_touch_move(float progress) {

    }

    @Override
    public void draw(Canvas canvas) {
        // Skips the frame when resources are not ready or either fade factor is 0, since every
        // star would come out fully transparent.
        if (!isReady || ToolUtils.isValueEqual(alpha, 0f) || ToolUtils.isValueEqual(globalAlpha, 0f))
            return;

        // Big stars are drawn first and twinkle stars last, so twinkles sit on top where they
        // overlap.
        for (MajesticNightSunnyRes.Star star : res.big_stars) {
            drawStar(star, canvas);
        }
        for (MajesticNightSunnyRes.Star star : res.small_stars) {
            drawStar(star, canvas);
        }
        for (MajesticNightSunnyRes.Star twinkle_star : res.twink_stars) {
            drawTwinkStar(twinkle_star, canvas);
        }

    }

    private void drawStar(MajesticNightSunnyRes.Star star, Canvas canvas) {
        if (res.isStarExit()) return;
        matrix.setTranslate(star.x - res.width / 2f, star.y - res.height / 2f);
        matrix.postScale(star.scale, star.scale, star.x, star.y);
        // Example: star alpha 0.5, globalAlpha 1 and allAlpha 100 give 255 * 0.5 * 1 * 100 / 100 =
        // 127.5, which is truncated to 127.
        paint.setAlpha((int) (255f * star.alpha * globalAlpha * alpha / 100f));
        canvas.drawBitmap(res.starBitmap, matrix, paint);
    }

    private void drawTwinkStar(MajesticNightSunnyRes.Star star, Canvas canvas) {
        if (res.isTwinkStarExit()) return;
        // Centres the twinkle bitmap on the star, then scales around that same point.
        matrix.setTranslate(star.x - res.twinkWidth / 2f, star.y - res.twinkHeight / 2f);
        matrix.postScale(star.scale, star.scale, star.x, star.y);
        paint.setAlpha((int) (255f * star.alpha * globalAlpha * alpha / 100f));
        canvas.drawBitmap(res.twinkStarBitmap, matrix, paint);
    }


    private boolean startAnim() {
        // Returning false keeps isTrueReady false, so the next onAllPrepared, resume or enter
        // tries again.
        if (!isReady)
            return false;
        for (int i = 0; i < res.big_stars.size(); i++) {
            startBigStarAnim(i);
        }
        for (int i = 0; i < res.twink_stars.size(); i++) {
            startTwinkStarAnim(i);
        }
        int count = 0;
        // Small stars are walked through a HashSet copy, so their stagger order follows Star
        // identity hashes rather than list order. Removing through the iterator empties only the
        // copy and leaves res.small_stars intact.
        Iterator<MajesticNightSunnyRes.Star> iterator = new HashSet<>(res.small_stars).iterator();
        while (iterator.hasNext()) {
            MajesticNightSunnyRes.Star star = iterator.next();
            startSmallStarAnim(star, count);
            iterator.remove();
            count++;
        }
        return true;
    }

    private void stopAnim() {
        // Cleared first, so listeners of loops that are still finishing return without reposting.
        isTrueReady = false;
        // Drops the restarts still waiting, so a later startAnim does not run the loops twice.
        handler.removeCallbacksAndMessages(null);
        // startAnim later begins each loop from the star's current alpha through setTo, not from
        // init_alpha.
        for (MajesticNightSunnyRes.Star star : res.big_stars) {
            Folme.useValue(star).cancel("alpha");
        }
        for (MajesticNightSunnyRes.Star star : res.small_stars) {
            Folme.useValue(star).cancel("alpha");
        }
        for (MajesticNightSunnyRes.Star star : res.twink_stars) {
            Folme.useValue(star).cancel("alpha");
        }
    }

    private void startBigStarAnim(int i) {
        if (res.big_stars == null) return;
        MajesticNightSunnyRes.Star star = res.big_stars.get(i);
        // One cycle starts from the current alpha, waits i * 200, fades to 0 and fades back to
        // init_alpha. After 2000 more it calls itself with the same i. The delay is applied again
        // each cycle, so star 3 waits 600 before every fade.
        Folme.useValue(star)
                .setTo("alpha", star.alpha)
                .to("alpha", 0f, new AnimConfig()
                        .setEase(20, 600)
                        .setDelay(200 * i))
                .then("alpha", star.init_alpha, new AnimConfig()
                        .setEase(20, 600)
                        .addListeners(new TransitionListener() {
                            @Override
                            public void onComplete(Object toTag, UpdateInfo update) {
                                // Reposting stops once the scene has faded out or stopAnim has
                                // cleared isTrueReady.
                                if (ToolUtils.isValueEqual(alpha, 0f) || !isTrueReady) return;
                                handler.postDelayed(() -> startBigStarAnim(i), 2000);
                            }
                        }));
    }

    private void startTwinkStarAnim(int i) {
        if (res.twink_stars == null) return;
        MajesticNightSunnyRes.Star star = res.twink_stars.get(i);
        Folme.useValue(star)
                .setTo("alpha", star.alpha)
                .to("alpha", 0f,
                        new AnimConfig()
                                .setEase(20, 600)
                                .setDelay(200 * i))
                .then("alpha", star.init_alpha,
                        new AnimConfig()
                                .setEase(20, 600)
                                .addListeners(new TransitionListener() {
                                    @Override
                                    public void onComplete(Object toTag, UpdateInfo update) {
                                        if (ToolUtils.isValueEqual(alpha, 0f) || !isTrueReady) return;
                                        handler.postDelayed(() -> startTwinkStarAnim(i), 2000);
                                    }
                                }));
    }

    private void startSmallStarAnim(MajesticNightSunnyRes.Star star, int i) {
        // Small stars flare up to alpha 1 instead of fading out, with a stagger of i * 100 and a
        // pause of 1000 between cycles. Here i is the star's position in startAnim's HashSet walk.
        Folme.useValue(star)
                .setTo("alpha", star.alpha)
                .to("alpha", 1f,
                        new AnimConfig()
                                .setEase(20, 800)
                                .setDelay(100 * i))
                .then("alpha", star.init_alpha,
                        new AnimConfig()
                                .setEase(20, 800)
                                .addListeners(new TransitionListener() {
                                    @Override
                                    public void onComplete(Object toTag, UpdateInfo update) {
                                        if (ToolUtils.isValueEqual(alpha, 0f) || !isTrueReady)
                                            return;
                                        handler.postDelayed(() -> startSmallStarAnim(star, i), 1000);
                                    }
                                }));
    }

    @Keep
    private void setAllAlpha(float value) {
        this.alpha = value;
    }

    @Keep
    private float getAllAlpha() {
        return alpha;
    }

    /**
     * Its name matches the globalAlpha key animated by showWithTime and hideWithTime.
     */
    public void setGlobalAlpha(float value) {
        this.globalAlpha = value;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    @Override
    public void showWithTime(int time) {
        // A time of 0 sets the value at once without Folme; any other time is passed to the ease
        // as its second argument.
        if (time == 0)
            globalAlpha = 1f;
        else
            Folme.useValue(this).to("globalAlpha", 1f, new AnimConfig().setEase(6, time));
    }

    @Override
    public void hideWithTime(int time) {
        // Mirrors showWithTime, taking globalAlpha to 0, after which draw skips every frame.
        if (time == 0)
            globalAlpha = 0f;
        else
            Folme.useValue(this).to("globalAlpha", 0f, new AnimConfig().setEase(6, time));
    }
}
