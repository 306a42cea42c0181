/*
 * Holds the positions, scales and alpha targets of 8 big, 8 small and 4 twinkle stars and one
 * meteor, together with the bitmaps they are drawn with. The constructor reads the screen size and
 * builds every star with a random scale and alpha. init then decodes any missing bitmap and calls
 * reset to scatter the positions. That order is needed because the meteor's starting point uses
 * the decoded meteor size. pauseView_recycled hands the bitmaps to PictureDecoder, and clearView
 * drops them together with the lists.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

import java.util.ArrayList;
import java.util.List;

public class MajesticNightSunnyRes extends MajesticBaseRes {


    private static final String TAG = "MajesticBackNightSunnyRes";
    public static final int TOTAL_SMALL_STAR_COUNT = 8;
    public static final int TOTAL_BIG_STAR_COUNT = 8;
    public static final int TOTAL_TWINK_STAR_COUNT = 4;
    Bitmap starBitmap;
    List<Star> big_stars = new ArrayList<>();
    List<Star> small_stars = new ArrayList<>();
    List<Star> twink_stars = new ArrayList<>();
    Meteor meteor;
    Bitmap meteorBitmap;
    Bitmap twinkStarBitmap;
    /**
     * Size of starBitmap, used to centre each star; it is set only when the bitmap decodes.
     */
    float width;
    float height;
    float twinkWidth;
    float twinkHeight;


    private int screen_height;

    private int screen_width;
    public float getMeteorWidth() {
        return meteorWidth;
    }

    public float getMeteorHeight() {
        return meteorHeight;
    }

    float meteorWidth;
    float meteorHeight;

    public MajesticNightSunnyRes() {
        // Read once here, so reset places stars for the screen size at construction time.
        screen_height = UiUtils.getScreenHeight();
        screen_width = UiUtils.getScreenWidth();
        initCommonParams();
    }



    @Override
    public void init() {
        initBitmap();
        reset();
    }

    private void initBitmap() {
        // Each bitmap is decoded only when missing, so calling init again keeps loaded bitmaps and
        // only scatters the stars again.
        if (PictureDecoder.isBitmapNull(starBitmap)) {
            starBitmap = PictureDecoder.decodeBitmap(starBitmap, R.drawable.night_sunny_star, 1);
            if (starBitmap != null) {
                width = starBitmap.getWidth();
                height = starBitmap.getHeight();
            }
        }
        if (PictureDecoder.isBitmapNull(meteorBitmap)) {
            meteorBitmap = PictureDecoder.decodeBitmap(meteorBitmap, R.drawable.meteor, 1);
            if (meteorBitmap != null) {
                meteorWidth = meteorBitmap.getWidth();
                meteorHeight = meteorBitmap.getHeight();
            }
        }
        if (PictureDecoder.isBitmapNull(twinkStarBitmap)) {
            twinkStarBitmap = PictureDecoder.decodeBitmap(twinkStarBitmap, R.drawable.night_sunny_twink_star, 1);
            if (twinkStarBitmap != null) {
                twinkWidth = twinkStarBitmap.getWidth();
                twinkHeight = twinkStarBitmap.getHeight();
            }
        }
    }

    /**
     * Runs from the constructor, so the star lists exist before any bitmap is decoded.
     */
    private void initCommonParams() {
        for (int i = 0; i < TOTAL_BIG_STAR_COUNT; i++) {
            big_stars.add(new Star(true, false));
        }
        for (int i = 0; i < TOTAL_SMALL_STAR_COUNT; i++) {
            small_stars.add(new Star(false, false));
        }
        for (int i = 0; i < TOTAL_TWINK_STAR_COUNT; i++) {
            twink_stars.add(new Star(true, true));
        }
        meteor = new Meteor();
    }

    public boolean isStarExit() {
        return PictureDecoder.isBitmapNull(starBitmap);
    }
    public boolean isTwinkStarExit() {
        return PictureDecoder.isBitmapNull(twinkStarBitmap);
    }
    public boolean isMeteorExit() {
        return PictureDecoder.isBitmapNull(meteorBitmap);
    }

    void reset() {
        for (Star star : big_stars) {
            star.reset_big();
        }
        for (Star star : small_stars) {
            star.reset_small();
        }
        for (Star star : twink_stars) {
            // Twinkle stars share the big-star band near the top of the screen.
            star.reset_big();
        }

        // meteor is null after clearView, hence the check.
        if (meteor != null)
            meteor.resetMeteor();
    }

    @Override
    protected void pauseView_recycled() {
        // Only the bitmaps are handled here; the star lists survive until clearView.
        PictureDecoder.recycleBitmapSafely(starBitmap);
        PictureDecoder.recycleBitmapSafely(meteorBitmap);
        PictureDecoder.recycleBitmapSafely(twinkStarBitmap);
    }

    @Override
    protected void clearView() {
        starBitmap = null;
        twinkStarBitmap = null;
        meteorBitmap = null;

        // The lists are nulled, so this object cannot be reset or drawn after this. A scene that
        // cleared itself on leaving is cleared again with the layer, and finds them gone.
        if (big_stars == null) {
            return;
        }
        big_stars.clear();
        big_stars = null;
        small_stars.clear();
        small_stars = null;
        twink_stars.clear();
        twink_stars = null;
        meteor = null;
    }

    class Star {
        float x;
        float y;
        float scale;
        float init_alpha;
        @Keep
        float alpha;

        Star(boolean isBig, boolean isTwinkle) {
            if (!isBig) {//if small
                // Small stars get a scale of 0.0 to 0.4 and an init_alpha of 0.0 to 0.6 in steps
                // of 0.1. For example, a random value of 0.73 gives floor(3.65) / 10 = 0.3. A star
                // that rolls 0 for either value is invisible.
                scale = (float) (Math.floor(Math.random() * 5) / 10);
                init_alpha = (float) (Math.floor(Math.random() * 7) / 10);
                alpha = init_alpha;
            } else if (!isTwinkle) {//if normal big
                // Big stars get a scale of 0.5 or 0.6 and an init_alpha of 0.3 to 0.9.
                scale = (float) (Math.floor(Math.random() * 2 + 5) / 10);
                init_alpha = (float) (Math.floor(Math.random() * 7 + 3) / 10);
                alpha = init_alpha;
            } else {
                // Twinkle stars use the same scale range, but an init_alpha of 0.8 or 0.9.
                scale = (float) (Math.floor(Math.random() * 2 + 5) / 10);
                init_alpha = (float) (Math.floor(Math.random() * 2 + 8) / 10);
                alpha = init_alpha;
            }
        }

        void reset_big() {
            // Large star
            x = (float) Math.floor(Math.random() * (screen_width - 10) + 10);
            // x lands between 10 and screen_width - 1, and y between 10 and just under 30% of
            // screen_height. With a height of 2400, y runs from 10 to 719.
            y = (float) Math.floor(Math.random() * (screen_height * 0.3f - 10f) + 10);
        }

        void reset_small() {
            // Small star
            x = (float) Math.floor(Math.random() * (screen_width - 10) + 10);
            // Small stars reach lower, to 40% of the height, which is 10 to 959 for a height of
            // 2400.
            y = (float) Math.floor(Math.random() * (screen_height * 0.4f - 10) + 10);
        }

    }

    class Meteor {
        @Keep
        float x, y;
        @Keep
        float x_y;//speed proportion

        void resetMeteor() {
            // meteor
            x = (float) (screen_width + Math.random() * meteorWidth);
            // x starts past the right edge by up to one meteor width. y runs from -meteorHeight to
            // just under screen_height / 5 - meteorHeight, so the meteor begins off the right side
            // near the top.
            y = (float) (Math.random() * screen_height / 5) - meteorHeight;
            // Width over height of the meteor bitmap, so a 300 by 100 bitmap gives 3.
            x_y = meteorWidth / meteorHeight;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

}
