/*
 * Holds the rain state that MajesticBaseRainy animates and draws: five streak and five drop
 * bitmaps, a list of Rain pairs, and the level, speed, entry fade and rotation values that Folme
 * drives through the @Keep accessors. init decodes the bitmaps before it builds the pairs, because
 * each Rain takes its bitmaps from the arrays. Each pair is a drop and a streak that share x, z,
 * scales and resources, with the second placed above the first. Rain.move advances one step, wraps
 * past the bottom and derives scales and alphas from rain_level and speedScale.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.detail;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.util.UiUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

import java.util.ArrayList;
import java.util.List;

public abstract class MajesticBaseRainyRes extends MajesticBaseRes {
    /**
     * Number of rain pairs; after init, rain_list holds count * 2 entries.
     */
    int count;
    int screen_height=UiUtils.getScreenHeight(),screen_width=UiUtils.getScreenWidth();
    /**
     * Tilt in degrees; cos_x uses it to lengthen the fall range so that tilted rain still covers
     * the screen.
     */
    static final float ROTATION_X =25f;

    private Bitmap[] lines = new Bitmap[5];
    private Bitmap[] drops  = new Bitmap[5];
    List<Rain> rain_list = new ArrayList<>();

    /**
     * Speeds are multiplied by this and divided by UiUtils.SCREEN_REFRESH_RATE, so a rate of 120
     * halves the per-step move used at 60.
     */
    private static final float EACH_DENSITY = 60f;
    static double cos_x = Math.cos(ROTATION_X * Math.PI / 180.0);
    float rain_level,init_rain_level;
    float speedScale,initSpeedScale;
    float volume_per =1.0f;
    float admission_alpha;
    protected int rain_weatherType = -1;
    float rotation2Y;
    public MajesticBaseRainyRes(int weatherType){
        // The type is reduced modulo MAJESTIC_TIME_LINE_VALUE before initType runs, so initType
        // sees the reduced value.
        rain_weatherType = weatherType % ToolUtils.MAJESTIC_TIME_LINE_VALUE;
        initType();
    }
    abstract protected void initType();
    public void init(){
        // Bitmaps must come first, because initRain builds each RainRes from lines and drops.
        initBitmap();
        initParams();
    }
    @Override
    protected void clearView(){
        lines=null;
        drops=null;
        rain_list.clear();
    }
    @Override
    protected void pauseView_recycled(){
        // Releases both bitmap sets and empties the rain list, so init must run again before
        // anything can be drawn.
        PictureDecoder.recycleBitmapSafely(lines);
        PictureDecoder.recycleBitmapSafely(drops);
        rain_list.clear();
    }
    @Keep
    public float getAdmission_alpha(){
         return admission_alpha;
    }
    @Keep
    public void setAdmission_alpha(float admission_alpha){
        this.admission_alpha = admission_alpha;
    }
    @Keep
    public void setRain_level(float rain_level) {
        this.rain_level = rain_level;
    }
    @Keep
    public float getRain_level() {
        return rain_level;
    }

    @Keep
    public void setSpeedScale(float speedScale){
        this.speedScale = speedScale;
    }
    @Keep
    public float getSpeedScale(){
        return speedScale;
    }
    @Keep
    public float getVolume_per() {
        return volume_per;
    }
    @Keep
    public void setRotation2Y(float rotation2Y) {
        this.rotation2Y = rotation2Y;
    }
    @Keep
    public float getRotation2Y() {
        return rotation2Y;
    }
    private void initBitmap(){
        // If any of the ten bitmaps is missing, all ten are passed to decodeBitmap again, each
        // together with its current bitmap and resource.
        if(PictureDecoder.isBitmapNull(lines[0])||PictureDecoder.isBitmapNull(lines[1])||PictureDecoder.isBitmapNull(lines[2])||
        PictureDecoder.isBitmapNull(lines[3])||PictureDecoder.isBitmapNull(lines[4])||PictureDecoder.isBitmapNull(drops[0])||
        PictureDecoder.isBitmapNull(drops[1])||PictureDecoder.isBitmapNull(drops[2])||PictureDecoder.isBitmapNull(drops[3])||PictureDecoder.isBitmapNull(drops[4])) {
            lines[0] = PictureDecoder.decodeBitmap(lines[0], R.drawable.rain_line1, 1);
            lines[1] = PictureDecoder.decodeBitmap(lines[1], R.drawable.rain_line2, 1);
            lines[2] = PictureDecoder.decodeBitmap(lines[2], R.drawable.rain_line3, 1);
            lines[3] = PictureDecoder.decodeBitmap(lines[3], R.drawable.rain_line4, 1);
            lines[4] = PictureDecoder.decodeBitmap(lines[4], R.drawable.rain_line5, 1);

            drops[0] = PictureDecoder.decodeBitmap(drops[0], R.drawable.rain_drop1, 1);
            drops[1] = PictureDecoder.decodeBitmap(drops[1], R.drawable.rain_drop2, 1);
            drops[2] = PictureDecoder.decodeBitmap(drops[2], R.drawable.rain_drop3, 1);
            drops[3] = PictureDecoder.decodeBitmap(drops[3], R.drawable.rain_drop4, 1);
            drops[4] = PictureDecoder.decodeBitmap(drops[4], R.drawable.rain_drop5, 1);
        }
    }

    private void initParams(){

        for (int i = 0; i < count; i++) {
                initRain(i);
        }
    }

    private void initRain(int index) {
        Rain rain = new Rain();
        Rain rain_line = new Rain();
        // each_scale lies in [0.5, 1.25) and sets both the size and the starting alpha of the
        // pair.
        float each_scale = (float) (0.5f + (Math.random() - 0.0) * 0.75f);
        // x and z lie in [-0.3, 0.3) of the screen width around the centre, and y starts up to 600
        // above the top.
        rain.x = rain_line.x = (float) ((Math.random() - 0.5) * screen_width * 0.60f);
        rain.y = (float) (-Math.random() * 600);
        rain.z = rain_line.z = (float) ((Math.random() - 0.5) * screen_width * 0.60f);
        // Picks a bitmap index from depth: z / screen_width * 2 / 0.6 * 5 falls in [-5, 5), is
        // floored, made absolute and capped at 4; z = 0.1 * width gives floor(1.67) = 1, while z =
        // -0.1 * width gives floor(-1.67) = -2, so index 2.
        int num = (int) Math.min(4, Math.abs(Math.floor(rain.z / screen_width * 2 / 0.6f * 5.0f)));
        rain.src_index = num;
        rain.line = rain_line.line = new RainRes(lines[num]);
        rain.drop = rain_line.drop = new RainRes(drops[num]);
        rain.drop_scale = rain_line.drop_scale = 1.6f * 0.5f * each_scale;
        rain.line_scale_x = rain_line.line_scale_x = 1.6f * 0.25f * each_scale;
        rain.line_scale_y = rain_line.line_scale_y = 1.6f * 0.35f * each_scale;
        // init_alpha runs from 0.5 at each_scale 0.5 up to just under 0.875.
        rain.init_alpha = rain_line.init_alpha = 0.5f + (each_scale - 0.5f) * 0.5f / 1.0f;
        // Base speed lies in [15, 25) and stays in that range at a refresh rate of 60.
        rain.speed = rain_line.speed = (float) (15 + (Math.random() - 0) * 10) * EACH_DENSITY / UiUtils.SCREEN_REFRESH_RATE;
        // The streak partner starts three scaled streak heights above its drop; both share one
        // RainRes, so line.h is the same for both.
        rain_line.y = rain.y - rain_line.line.h * 3f * rain_line.line_scale_y;
        rain_list.add(rain);
        rain_list.add(rain_line);
    }

    public void reset(){
        // Does nothing before init or when the size does not match count pairs, because the loop
        // reads entries two at a time.
        if (rain_list.isEmpty()) {
            return;
        }
        if (rain_list.size() != count * 2) {
            return;
        }
        for (int i = 0; i < count * 2; i += 2) {
            Rain rain = rain_list.get(i);
            rain.y = (float) (-Math.random() * 600);
            Rain rain_line = rain_list.get(i + 1);
            rain_line.y = rain.y - rain.line.h * 3f * rain.line_scale_y;
        }
        // Zeroing these lets enter animate them up from zero.
        rain_level = 0;
        speedScale = 0;
    }

    public void setLevel(float level) {
        rain_level = level;
    }

    static class RainRes {
        Bitmap src;
        float w;
        float h;

        RainRes(Bitmap src) {
            // A null bitmap leaves src null and both w and h at 0.
            if (src == null) {
                return;
            }
            this.src = src;
            this.w = src.getWidth();
            this.h = src.getHeight();
        }
    }

    /**
     * A single falling element; the drawer draws a streak and a drop for every Rain, and each
     * fades by its own alpha.
     */
    class Rain implements Cloneable {
        RainRes drop;
        RainRes line;
        float x;
        float y;
        float z;
        float draw_z;
        float drop_scale;
        float draw_drop_scale;
        float line_scale_x;
        float line_scale_y;
        float draw_line_scale_x;
        float draw_line_scale_y;
        float line_alpha;
        float drop_alpha;
        float init_alpha;
        float speed;
        int src_index;

        void move() {
            move_place();
            alpha_count();
        }

        void move_place() {
            // Each unit of rain_level lowers draw_z by 100, and sizeScale grows from 0.3 at level
            // 0 to 0.5 at level 1.
            draw_z = z - rain_level * 100f;
            float sizeScale = rain_level * 0.2f + 0.3f;
            // Once the streak top passes screen_height / cos_x, about 1.10 screen heights at 25
            // degrees, y moves up by the full range plus one streak height and gets a new speed in
            // [20, 25) at a rate of 60.
            if (this.y - line.h > screen_height / cos_x) {
                this.y -= (screen_height + line.h) / cos_x;
                speed = ((float) (20 + (Math.random()-0.0) * 5)) * EACH_DENSITY / UiUtils.SCREEN_REFRESH_RATE;
            }
            // speedScale acts in hundredths: at 100 the rain moves speed units per step, and at 0
            // it stops.
            this.y += speed * speedScale / 100.0f;
            draw_line_scale_x = line_scale_x * sizeScale;
            draw_line_scale_y = line_scale_y * sizeScale;
            draw_drop_scale = drop_scale * sizeScale;
        }

        void alpha_count() {
            // level_alpha boosts streaks from 1.2 at level 0 to 1.4 at level 1.
            float level_alpha = 1.2f + rain_level * 0.2f;
            // y_alpha is 0 down to 20% of the screen height and rises to 1 at the bottom; at y =
            // 0.6 * screen_height it is 1 - 0.5^4 = 0.9375.
            float y_alpha = (float) (1.0 - Math.pow(1 - Math.max(0, (this.y / screen_height - 0.2f) / 0.8f), 4.0));
            // v_alpha shifts the weight from drops to streaks as speed rises: speedScale 32 gives
            // 0.5, 62 and above gives 1, and below 2 it turns negative, which clamps line_alpha to
            // 0 whenever y_alpha is above 0.
            float v_alpha = Math.min(1, (speedScale - 2) / 100 / 0.6f);
            line_alpha = Math.min(1, Math.max(0, level_alpha * y_alpha * v_alpha * init_alpha));
            // drop_alpha is not clamped; at speedScale 0.4, v_alpha is about -0.027, so drops show
            // at about 1.027 * y_alpha * init_alpha.
            drop_alpha = (1 - v_alpha) * y_alpha * init_alpha;
        }
    }
}
