/*
 * Holds the data for a layered cloud scene: 33 Cloud records with position, depth, scale, alpha
 * and loop values, a static table of decoded cloud bitmaps shared by all instances, and a Weather
 * holder for the current tint node. The constructor fills in every cloud's starting values. init()
 * then decodes the shared bitmaps and gives each cloud its image, so clouds have no bitmap until
 * init() has run. set() turns a weather type and timeline into one combined code, builds a
 * WeatherNodes with colour, alpha and depth for that code, moves four clouds for the timeline and
 * caches the cloud index list for the code. pause_recycled() frees the shared bitmaps, and clear()
 * drops the cloud array and bitmap table, after which init() does nothing.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.draw.cloud;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.miui.miwallpaper.miweatherwallpaper.R;
import com.miui.miwallpaper.miweatherwallpaper.util.Logger;
import com.miui.miwallpaper.miweatherwallpaper.util.PictureDecoder;
import com.miui.miwallpaper.miweatherwallpaper.util.ToolUtils;
import com.miui.miwallpaper.miweatherwallpaper.weather.draw.base.MajesticBaseRes;

import java.util.Arrays;
import java.util.List;

public class MajesticCloudRes extends MajesticBaseRes {
    private static final String TAG = "MajesticCloudRes";
    /**
     * Number of Cloud records. Parameter index i is stored in array slot 32 - i, so index 0 sits
     * last in the array and index 32 first.
     */
    public static final int CLOUD_COUNT = 33;
    /**
     * Size of the shared bitmap table. Slot 5 is never decoded or handed out, so it stays null and
     * only nine of the ten slots hold images.
     */
    private static final int CLOUD_BITMAP_COUNT = 10;
    /**
     * Created at full length and filled by the constructor. clear() sets it to null, after which
     * init() returns early.
     */
    private Cloud[] clouds = new Cloud[CLOUD_COUNT];
    private MajesticCloudRes.Weather weather = new MajesticCloudRes.Weather();
    /**
     * Cloud index list for the last code passed to set(). It is null before any set() call and for
     * codes that getCloudsIndex does not list.
     */
    public List<Integer> nowCloudList;

    /**
     * Static, so every instance shares one table. Each Cloud is handed a reference to an entry of
     * this table, not its own decoded image.
     */
    public static Bitmap[] clouds_bitmap;

    /**
     * Every slot starts null, so initCommonParams gives each of the 33 slots a new Cloud with its
     * preset values. Indices without their own case get all-zero values.
     */
    public MajesticCloudRes() {
        for (int i = 0; i < CLOUD_COUNT; i++) {
            initCommonParams(i);
        }
    }

    @Override
    public void init() {
        // After clear() the array is null. Returning here skips both the per-cloud assignment and
        // the rebuilding of the bitmap table.
        if (clouds == null) {
            return;
        }
        // 初始化所有的 Bitmap
        initCloudBitmap();
        // The bitmaps must be decoded first, because initCommonBitmaps copies entries of
        // clouds_bitmap into each Cloud.
        for (int i = 0; i < CLOUD_COUNT; i++) {
            initCommonBitmaps(i);
        }
    }

    /**
     * Only calls stopView() from the base class. Bitmaps and cloud state are left as they are.
     */
    public void pause() {
        stopView();
    }

    public void pause_recycled() {
        // This recycles the bitmaps shared by every instance, and each Cloud still holds a
        // reference to its bitmap. The array stays in place; a later init() decodes
        // again only when PictureDecoder.isBitmapNull reports a slot as missing.
        PictureDecoder.recycleBitmapSafely(clouds_bitmap);
    }

    /**
     * Because clouds_bitmap is static, nulling it drops the table for every other instance too.
     * With the weather node cleared, getWeatherNowCloud falls back to code 0.
     */
    public void clear() {
        weather.clear();
        clouds = null;
        clouds_bitmap = null;
    }

    /**
     * Returns the live array, not a copy, so callers share state with this object. It is null
     * after clear().
     */
    public MajesticCloudRes.Cloud[] getClouds() {
        return this.clouds;
    }

    public MajesticCloudRes.Weather getWeather() {
        return this.weather;
    }

    /**
     * The combined code is weatherType plus timeline times ToolUtils.MAJESTIC_TIME_LINE_VALUE, and
     * initParams recognises codes in blocks starting at 0, 20, 40 and 60. The node must be stored
     * in weather before getWeatherNowCloud reads its weatherType, so the order of these three
     * steps matters.
     */
    public void set(int weatherType, int timeline) {
        weather.add(initParams(new WeatherNodes(), weatherType + timeline * ToolUtils.MAJESTIC_TIME_LINE_VALUE));
        reset_timeline_cloud(timeline);
        nowCloudList = weather.getWeatherNowCloud();
    }

    /**
     * Repositions only parameter indices 19 to 22, which are slots 13 down to 10. The other 29
     * clouds keep their constructor values.
     */
    public void reset_timeline_cloud(int timeline) {
        reset_timeline_params(19, timeline);
        reset_timeline_params(20, timeline);
        reset_timeline_params(21, timeline);
        reset_timeline_params(22, timeline);
    }

    /**
     * Writes the code into weatherType first, then applies the matching preset. In the 20, 40 and
     * 60 blocks, the offset from the block start picks the same weather as in the 0 block. Only
     * sunny, cloudy and, at 62, overcast have their own time-of-day presets.
     */
    private MajesticCloudRes.WeatherNodes initParams(WeatherNodes weatherNodes, int weatherType) {
        weatherNodes.weatherType = weatherType;
        switch (weatherType) {
            case 0:
                return initSunny(weatherNodes);
            case 1:
                return initCloud(weatherNodes);
            case 2:
                return initOvercast(weatherNodes);
            case 3:
                return initFog(weatherNodes);
            case 4:
                return initPM(weatherNodes);
            case 5:
                return initRainSmall(weatherNodes);
            case 6:
                return initRainMiddle(weatherNodes);
            // Codes 7, 8 and 13 share the heavy rain preset. The same grouping repeats at
            // 27/28/33, 47/48/53 and 67/68/73.
            case 7:
            case 8:
            case 13:
                return initLargeRain(weatherNodes);
            case 9:
                return initSmallSnow(weatherNodes);
            case 10:
                return initMiddleSnow(weatherNodes);
            case 11:
                return initLargeSnow(weatherNodes);
            case 12:
                return initSandy(weatherNodes);
            case 20:
                return initSunnyMorning(weatherNodes);
            case 21:
                return initCloudMorning(weatherNodes);
            case 22:
                return initOvercast(weatherNodes);
            case 23:
                return initFog(weatherNodes);
            case 24:
                return initPM(weatherNodes);
            case 25:
                return initRainSmall(weatherNodes);
            case 26:
                return initRainMiddle(weatherNodes);
            case 27:
            case 28:
            case 33:
                return initLargeRain(weatherNodes);
            case 29:
                return initSmallSnow(weatherNodes);
            case 30:
                return initMiddleSnow(weatherNodes);
            case 31:
                return initLargeSnow(weatherNodes);
            case 32:
                return initSandy(weatherNodes);
            case 40:
                return initSunnySunset(weatherNodes);
            case 41:
                return initCloudSunset(weatherNodes);
            case 42:
                return initOvercast(weatherNodes);
            case 43:
                return initFog(weatherNodes);
            case 44:
                return initPM(weatherNodes);
            case 45:
                return initRainSmall(weatherNodes);
            case 46:
                return initRainMiddle(weatherNodes);
            case 47:
            case 48:
            case 53:
                return initLargeRain(weatherNodes);
            case 49:
                return initSmallSnow(weatherNodes);
            case 50:
                return initMiddleSnow(weatherNodes);
            case 51:
                return initLargeSnow(weatherNodes);
            case 52:
                return initSandy(weatherNodes);
            case 60:
                return initSunnyNight(weatherNodes);
            case 61:
                return initCloudNight(weatherNodes);
            case 62:
                return initOvercastNight(weatherNodes);
            case 63:
                return initFog(weatherNodes);
            case 64:
                return initPM(weatherNodes);
            case 65:
                return initRainSmall(weatherNodes);
            case 66:
                return initRainMiddle(weatherNodes);
            case 67:
            case 68:
            case 73:
                return initLargeRain(weatherNodes);
            case 69:
                return initSmallSnow(weatherNodes);
            case 70:
                return initMiddleSnow(weatherNodes);
            case 71:
                return initLargeSnow(weatherNodes);
            case 72:
                return initSandy(weatherNodes);
            // The recursive call overwrites weatherType with 0. A code such as 15 is therefore
            // stored as 0, and getWeatherNowCloud then returns [1].
            default:
                // Unknown types fall back to sunny (type 0)
                return initParams(weatherNodes, 0);
        }
    }

    /**
     * Creates the shared table on first use. Images are decoded only if some used slot reports as
     * missing, and then all nine are decoded again. Each call passes the slot's current value
     * along with the resource id.
     */
    private void initCloudBitmap() {
        // 在初始化之前，检查 clouds_bitmap 数组
        if (clouds_bitmap == null) {
            clouds_bitmap = new Bitmap[CLOUD_BITMAP_COUNT];
        }

        // 初始化所有 Bitmap 资源
        if (PictureDecoder.isBitmapNull(clouds_bitmap[0]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[1]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[2]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[3]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[4]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[6]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[7]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[8]) ||
                PictureDecoder.isBitmapNull(clouds_bitmap[9])) {
            clouds_bitmap[0] = PictureDecoder.decodeBitmap(clouds_bitmap[0], R.drawable.yun0);
            clouds_bitmap[1] = PictureDecoder.decodeBitmap(clouds_bitmap[1], R.drawable.yun1);
            clouds_bitmap[2] = PictureDecoder.decodeBitmap(clouds_bitmap[2], R.drawable.yun2);
            clouds_bitmap[3] = PictureDecoder.decodeBitmap(clouds_bitmap[3], R.drawable.yun3);
            clouds_bitmap[4] = PictureDecoder.decodeBitmap(clouds_bitmap[4], R.drawable.yun4);
            // 跳过 yun5
            clouds_bitmap[6] = PictureDecoder.decodeBitmap(clouds_bitmap[6], R.drawable.yun6);
            clouds_bitmap[7] = PictureDecoder.decodeBitmap(clouds_bitmap[7], R.drawable.yun7);
            clouds_bitmap[8] = PictureDecoder.decodeBitmap(clouds_bitmap[8], R.drawable.yun8);
            clouds_bitmap[9] = PictureDecoder.decodeBitmap(clouds_bitmap[9], R.drawable.yun9);
        }
    }

    /**
     * Gives the cloud at parameter index i (slot 32 - i) one of the shared images, unless
     * PictureDecoder reports that it already holds one. Every index from 0 to 32 has a case, and
     * none of them picks table slot 5.
     */
    private void initCommonBitmaps(int i) {
        Logger.d(TAG, "initCommonParams: ");
        Cloud cloud = clouds[32 - i];
        if (!PictureDecoder.isBitmapNull(cloud.bitmap)) {
            return;
        }
        // Example: i = 22 takes clouds_bitmap[8] and is stored in slot 10, and i = 4 takes
        // clouds_bitmap[4] in slot 28.
        switch (i) {
            case 31:
            case 32:
                cloud.setBitmap(clouds_bitmap[0]);
                break;
            case 0:
            case 1:
                cloud.setBitmap(clouds_bitmap[9]);
                break;
            case 2:
            case 3:
            case 8:
            case 9:
                cloud.setBitmap(clouds_bitmap[7]);
                break;
            case 17:
            case 18:
            case 21:
            case 23:
            case 30:
                cloud.setBitmap(clouds_bitmap[2]);
                break;
            case 15:
            case 16:
            case 19:
            case 26:
                cloud.setBitmap(clouds_bitmap[1]);
                break;
            case 4:
            case 5:
            case 10:
            case 13:
            case 14:
            case 20:
            case 24:
            case 27:
            case 28:
                cloud.setBitmap(clouds_bitmap[4]);
                break;
            case 11:
            case 12:
            case 25:
            case 29:
                cloud.setBitmap(clouds_bitmap[3]);
                break;
            case 6:
            case 7:
                cloud.setBitmap(clouds_bitmap[6]);
                break;
            case 22:
                cloud.setBitmap(clouds_bitmap[8]);
                break;
        }
    }


    /**
     * If the slot is empty, this creates the Cloud and seeds its draw values. Otherwise only the
     * target x, y, z, init_scale, init_alpha and draw_outer_alpha change, and the current draw
     * values are left untouched.
     */
    public void reset_timeline_params(int i, int timeline) {
        Cloud cloud = this.clouds[32 - i];
        boolean isNull = false;
        if (cloud == null) {
            isNull = true;
            cloud = new Cloud();
            this.clouds[32 - i] = cloud;
        }
        // Dusk moves these clouds down. For any other timeline, the y value times 1.25 equals the
        // y the constructor set: for index 19, -90 * 1.25 = -112.5, while dusk gives 620 * 1.25 =
        // 775.
        switch (i) {
            case 19:
                cloud.x = -437.5f;
                if (timeline == ToolUtils.MAJESTIC_TIME_DUSK) {
                    cloud.y = 620 * 1.25f;
                } else {
                    cloud.y = -90 * 1.25f;
                }
                cloud.z = 336.0f;
                cloud.init_scale = 0.9f;
                cloud.init_alpha = 1.0f;
                // draw_outer_alpha is 0 at dusk and 1 otherwise for indices 19, 20 and 21. Index
                // 22 never sets it, so it keeps whatever value it already had.
                cloud.draw_outer_alpha = (timeline != ToolUtils.MAJESTIC_TIME_DUSK) ? 1.0f : 0.0f;
                break;
            case 20:
                cloud.x = 250;
                if (timeline == ToolUtils.MAJESTIC_TIME_DUSK) {
                    cloud.y = 600 * 1.25f;
                } else {
                    cloud.y = -390 * 1.25f;
                }
                cloud.z = 386.0f;
                cloud.init_scale = (timeline == ToolUtils.MAJESTIC_TIME_DUSK)? 1.0f:1.8f;
                cloud.init_alpha = 0.8f;
                cloud.draw_outer_alpha = (timeline != ToolUtils.MAJESTIC_TIME_DUSK) ? 1.0f : 0.0f;
                break;
            case 21:
                cloud.x = 1000;
                if (timeline == ToolUtils.MAJESTIC_TIME_DUSK) {
                    cloud.y = 620 * 1.25f;
                } else {
                    cloud.y = -420 * 1.25f;
                }
                cloud.z = 406.0f;
                cloud.init_scale = 1.38f;
                // At dusk, index 21 gets init_alpha 0, and index 22 does the same below. Index 20
                // instead changes its scale: 1.0 at dusk, 1.8 otherwise.
                cloud.init_alpha = (timeline == ToolUtils.MAJESTIC_TIME_DUSK)? 0.0f:0.8f;
                cloud.draw_outer_alpha = (timeline != ToolUtils.MAJESTIC_TIME_DUSK) ? 1.0f : 0.0f;
                break;
            case 22:
                cloud.x = -62.5f;
                if (timeline == ToolUtils.MAJESTIC_TIME_DUSK) {
                    cloud.y = 0;
                } else {
                    cloud.y = -940 * 1.25f;
                }
                cloud.z = 436.0f;
                cloud.init_scale = 1.6f;
                cloud.init_alpha = (timeline != ToolUtils.MAJESTIC_TIME_DUSK) ? 0.6F:0.0F;
                break;
        }
        // Only a freshly created Cloud copies its targets into draw_xx, draw_yy, alpha and
        // draw_scale. An existing Cloud keeps its current values for these.
        if (isNull) {
            cloud.draw_xx = cloud.x;
            cloud.draw_yy = cloud.y;
            cloud.alpha = cloud.init_alpha;
            cloud.draw_scale = cloud.init_scale;
        }
    }

    /**
     * Fills a slot only while it is still null, so it never overwrites a cloud that is already set
     * up. It is called only from the constructor.
     */
    private void initCommonParams(int i) {
        Logger.d(TAG, "initCommonParams: " + i);
        Cloud cloud = clouds[32 - i];
        if (cloud == null) {
            cloud = new Cloud();
            clouds[32 - i] = cloud;
            // Twenty indices have presets: 0, 2, 4, 6, 8, 10, 11, 13, 15, 17, 19 through 26, 29
            // and 31. The other 13 fall through to the default.
            switch (i) {
                case 0:
                    cloud.x = -1350.0f;
                    cloud.y = 250.0f;
                    cloud.z = -714.0f;
                    cloud.init_scale = 1.4f;
                    cloud.init_alpha = 0.8f;
                    // loop is set only for indices 0, 2 and 4 (200), 6 (2000) and 31 (1080). Every
                    // other cloud keeps 0.
                    cloud.loop = 200.0f;
                    break;
                case 2:
                    cloud.x = -562.5f;
                    cloud.y = 187.5f;
                    cloud.z = -674.0f;
                    cloud.init_scale = 1.5f;
                    cloud.init_alpha = 0.4f;
                    cloud.loop = 200.0f;
                    break;
                case 4:
                    cloud.x = -1062.5f;
                    cloud.y = -1050.0f;
                    cloud.z = -614.0f;
                    cloud.init_scale = 8.8f;
                    cloud.init_alpha = 0.6f;
                    cloud.loop = 200.0f;
                    break;
                case 6:
                    cloud.x = -562.5f;
                    cloud.y = -187.5f;
                    cloud.z = -414.0f;
                    cloud.init_scale = 1.4f;
                    cloud.init_alpha = 1.0f;
                    cloud.loop = 2000.0f;
                    break;
                case 8:
                    cloud.x = 375.0f;
                    cloud.y = -375.0f;
                    cloud.z = -394.00003f;
                    cloud.init_scale = 0.6f;
                    cloud.init_alpha = 0.6f;
                    break;
                case 10:
                    cloud.x = -250.0f;
                    cloud.y = -875.0f;
                    cloud.z = -374.0f;
                    cloud.init_scale = 2.0f;
                    cloud.init_alpha = 0.6f;
                    break;
                case 11:
                    cloud.x = 137.5f;
                    cloud.y = -312.5f;
                    cloud.z = -104.0f;
                    cloud.init_scale = 1.0f;
                    cloud.init_alpha = 0.8f;
                    break;
                case 13:
                    cloud.x = -687.5f;
                    cloud.y = 62.5f;
                    cloud.z = -44.0f;
                    cloud.init_scale = 1.0f;
                    cloud.init_alpha = 0.8f;
                    break;
                case 15:
                    cloud.x = -625.0f;
                    cloud.y = -537.5f;
                    cloud.z = -14.0f;
                    cloud.init_scale = 1.2f;
                    cloud.init_alpha = 1.0f;
                    break;
                case 17:
                    cloud.x = 700.0f;
                    cloud.y = -150.0f;
                    cloud.z = 66.0f;
                    cloud.init_scale = 1.2f;
                    cloud.init_alpha = 1.0f;
                    break;
                case 19:
                    cloud.x = -437.5f;
                    cloud.y = -112.5f;
                    cloud.z = 336.0f;
                    cloud.init_scale = 0.9f;
                    cloud.init_alpha = 1.0f;
                    break;
                case 20:
                    cloud.x = 250;
                    cloud.y = -487.5f;
                    cloud.z = 386.0f;
                    cloud.init_scale = 1.8f;
                    cloud.init_alpha = 0.8f;
                    break;
                case 21:
                    cloud.x = 1000;
                    cloud.y = -525;
                    cloud.z = 406.0f;
                    cloud.init_scale = 1.38f;
                    cloud.init_alpha = 0.8f;
                    break;
                case 22:
                    cloud.x = -62.5f;
                    cloud.y = -1175.0f;
                    cloud.z = 436.0f;
                    cloud.init_scale = 1.6f;
                    cloud.init_alpha = 0.6f;
                    break;
                case 23:
                    cloud.x = 375.0f;
                    cloud.y = -162.5f;
                    cloud.z = 806.0f;
                    cloud.init_scale = 1.2f;
                    cloud.init_alpha = 0.8f;
                    break;
                case 24:
                    cloud.x = -760.0f;
                    cloud.y = -387.5f;
                    cloud.z = 866.0f;
                    cloud.init_scale = 1.0f;
                    cloud.init_alpha = 0.8f;
                    break;
                case 25:
                    cloud.x = 62.5f;
                    cloud.y = -875.0f;
                    cloud.z = 886.0f;
                    cloud.init_scale = 1.3f;
                    cloud.init_alpha = 0.6f;
                    break;
                case 26:
                    cloud.x = 375.0f;
                    cloud.y = -625.0f;
                    cloud.z = 1036.0f;
                    cloud.init_scale = 1.2f;
                    cloud.init_alpha = 1.0f;
                    break;
                case 29:
                    cloud.x = -187.5f;
                    cloud.y = -875.0f;
                    cloud.z = 1136.0f;
                    cloud.init_scale = 1.4f;
                    cloud.init_alpha = 0.6f;
                    break;
                case 31:
                    cloud.x = -675.0f;
                    cloud.y = -375.0f;
                    cloud.z = 1386.0f;
                    cloud.loop = 1080.0f;
                    cloud.init_scale = 2.0f;
                    cloud.init_alpha = 1.0f;
                    break;
                // Indices without a preset, such as 1, 3 or 32, get zero position, depth, scale
                // and alpha. They still receive a bitmap in init().
                default:
                    cloud.x = 0.0f;
                    cloud.y = 0.0f;
                    cloud.z = 0.0f;
                    cloud.loop = 0.0f;
                    cloud.init_scale = 0.0f;
                    cloud.init_alpha = 0.0f;
                    break;
            }
            // The draw values start equal to the targets, so at construction there is no gap
            // between the current and target state.
            cloud.draw_xx = cloud.x;
            cloud.draw_yy = cloud.y;
            cloud.alpha = cloud.init_alpha;
            cloud.draw_scale = cloud.init_scale;
        }
    }

    /**
     * Each preset sets the same six fields: node alpha, tint_alpha (values here run from 0 to
     * 255), an RGB tint and a depth z.
     */
    private MajesticCloudRes.WeatherNodes initSunny(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 241;
        weatherNodes.g = 247;
        weatherNodes.b = 253;
        weatherNodes.z = -1400.0f;
        return weatherNodes;
    }

    /**
     * Same tint and depth as sunny, but alpha drops to 0.4. The sunset and night variants below
     * drop it to 0.
     */
    private MajesticCloudRes.WeatherNodes initSunnyMorning(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 0.4f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 241;
        weatherNodes.g = 247;
        weatherNodes.b = 253;
        weatherNodes.z = -1400.0f;
        return weatherNodes;
    }
    private MajesticCloudRes.WeatherNodes initSunnySunset(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 0.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 241;
        weatherNodes.g = 247;
        weatherNodes.b = 253;
        weatherNodes.z = -1400.0f;
        return weatherNodes;
    }
    private MajesticCloudRes.WeatherNodes initSunnyNight(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 0.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 241;
        weatherNodes.g = 247;
        weatherNodes.b = 253;
        weatherNodes.z = -1400.0f;
        return weatherNodes;
    }

    private MajesticCloudRes.WeatherNodes initCloud(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 227;
        weatherNodes.g = 234;
        weatherNodes.b = 245;
        weatherNodes.z = -380.0f;
        return weatherNodes;
    }
    /**
     * Differs from the daytime cloudy preset only in its alpha of 0.5.
     */
    private MajesticCloudRes.WeatherNodes initCloudMorning(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 0.5f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 227;
        weatherNodes.g = 234;
        weatherNodes.b = 245;
        weatherNodes.z = -380.0f;
        return weatherNodes;
    }
    /**
     * Keeps full alpha but sets tint_alpha to 0 instead of 255.
     */
    private MajesticCloudRes.WeatherNodes initCloudSunset(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 0;
        weatherNodes.r = 227;
        weatherNodes.g = 234;
        weatherNodes.b = 245;
        weatherNodes.z = -380.0f;
        return weatherNodes;
    }
    /**
     * Uses a darker tint of 58, 74, 107 with the same depth of -380 as the other cloudy presets.
     */
    private MajesticCloudRes.WeatherNodes initCloudNight(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 58;
        weatherNodes.g = 74;
        weatherNodes.b = 107;
        weatherNodes.z = -380.0f;
        return weatherNodes;
    }

    /**
     * Shares depth -730 with the daytime overcast preset but uses a darker tint.
     */
    private MajesticCloudRes.WeatherNodes initOvercastNight(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 58;
        weatherNodes.g = 65;
        weatherNodes.b = 74;
        weatherNodes.z = -730.0f;
        return weatherNodes;
    }
    private MajesticCloudRes.WeatherNodes initOvercast(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 221;
        weatherNodes.g = 227;
        weatherNodes.b = 236;
        weatherNodes.z = -730.0f;
        return weatherNodes;
    }

    /**
     * Apart from cloudy sunset, fog and PM are the only presets with tint_alpha below 255: 143
     * here and 189 for PM.
     */
    private MajesticCloudRes.WeatherNodes initFog(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 143;
        weatherNodes.r = 191;
        weatherNodes.g = 198;
        weatherNodes.b = 210;
        weatherNodes.z = 700.0f;
        return weatherNodes;
    }

    private MajesticCloudRes.WeatherNodes initPM(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 189;
        weatherNodes.r = 172;
        weatherNodes.g = 172;
        weatherNodes.b = 172;
        weatherNodes.z = 700.0f;
        return weatherNodes;
    }

    /**
     * Heavy rain sits at depth 100, while medium and light rain sit far back at -1000 and -1030.
     */
    private MajesticCloudRes.WeatherNodes initLargeRain(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 48;
        weatherNodes.g = 51;
        weatherNodes.b = 56;
        weatherNodes.z = 100.0f;
        return weatherNodes;
    }

    private MajesticCloudRes.WeatherNodes initRainMiddle(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 42;
        weatherNodes.g = 57;
        weatherNodes.b = 80;
        weatherNodes.z = -1000.0f;
        return weatherNodes;
    }

    private MajesticCloudRes.WeatherNodes initRainSmall(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 116;
        weatherNodes.g = 132;
        weatherNodes.b = 154;
        weatherNodes.z = -1030.0f;
        return weatherNodes;
    }

    /**
     * All three snow presets share depth 500 and differ only in tint.
     */
    private MajesticCloudRes.WeatherNodes initSmallSnow(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 170;
        weatherNodes.g = 191;
        weatherNodes.b = 221;
        weatherNodes.z = 500.0f;
        return weatherNodes;
    }

    private MajesticCloudRes.WeatherNodes initMiddleSnow(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 178;
        weatherNodes.g = 197;
        weatherNodes.b = 224;
        weatherNodes.z = 500.0f;
        return weatherNodes;
    }

    private MajesticCloudRes.WeatherNodes initLargeSnow(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 186;
        weatherNodes.g = 189;
        weatherNodes.b = 207;
        weatherNodes.z = 500.0f;
        return weatherNodes;
    }

    /**
     * Sandy has the largest preset depth, 800.
     */
    private MajesticCloudRes.WeatherNodes initSandy(MajesticCloudRes.WeatherNodes weatherNodes) {
        weatherNodes.alpha = 1.0f;
        weatherNodes.tint_alpha = 255;
        weatherNodes.r = 159;
        weatherNodes.g = 141;
        weatherNodes.b = 116;
        weatherNodes.z = 800.0f;
        return weatherNodes;
    }

    /**
     * The field defaults match the sunny tint, with alpha 0 and weatherType -1 until initParams
     * writes a code.
     */
    static class WeatherNodes {
        int tint_alpha = 255;
        int r = 241;
        int g = 247;
        int b = 253;
        float z = 100.0f;
        float alpha = 0.0f;
        int weatherType = -1;
    }

    /**
     * Holds a single current node. add() replaces it rather than keeping a list, and clear()
     * empties it so that isValid() returns false.
     */
    public static class Weather {
        MajesticCloudRes.WeatherNodes nowWeatherNodeMark;
        MajesticCloudRes.WeatherNodes now = new WeatherNodes();
        @Keep
        float rotation1Y;

        boolean isValid() {
            return nowWeatherNodeMark != null;
        }

        void add(MajesticCloudRes.WeatherNodes weatherNodes) {
            nowWeatherNodeMark = weatherNodes;
        }

        void clear() {
            nowWeatherNodeMark = null;
        }

        MajesticCloudRes.WeatherNodes get() {
            return nowWeatherNodeMark;
        }

        List<Integer> getWeatherNowCloud() {
            // A missing node is treated as code 0, which gives the list [1].
            int code = nowWeatherNodeMark == null ? 0 : nowWeatherNodeMark.weatherType;
            return getCloudsIndex(code);
        }
    }

    /**
     * x, y, z, init_scale and init_alpha hold the preset targets, and draw_xx, draw_yy, alpha and
     * draw_scale start as copies of them. width and height mirror the assigned bitmap.
     */
    static class Cloud {
        Bitmap bitmap;
        int width;
        int height;
        @Keep
        float x;
        float y;
        float z;
        float loop;
        @Keep
        float alpha = 1.0f;
        float init_alpha = 1.0f;
        @Keep
        float draw_alpha = 1.0f;
        float draw_outer_alpha = 1.0f;

        @Keep
        public void setDraw_outer_alpha(float draw_outer_alpha) {
            this.draw_outer_alpha = draw_outer_alpha;
        }

        @Keep
        public float getDraw_outer_alpha() {
            return draw_outer_alpha;
        }

        float draw_xx;
        @Keep
        float draw_yy;

        float draw_xx_current;
        float draw_yy_current;
        float alpha_current;
        @Keep
        float draw_scale;
        float draw_scale_current;

        float init_scale = 1.0f;

        /**
         * Width and height become 0 for a null bitmap. They are updated only when setBitmap is
         * called again.
         */
        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            height =  bitmap == null ? 0 : bitmap.getHeight();
            width =  bitmap == null ? 0 : bitmap.getWidth();
        }
    }

    // Indices of the clouds shown for a weather type; null when none are listed
    private static List<Integer> getCloudsIndex(int code) {
        // Starts as null, so codes with no case below, such as 14, 40 or 60, return null. The
        // lists come from Arrays.asList and are fixed-size.
        List<Integer> nowCloudIndex = null;
        switch (code) {
            case 0:
            case 20:
                nowCloudIndex = Arrays.asList(1);
                break;
            case 1:
            case 21:
            case 61:
                nowCloudIndex = Arrays.asList(10, 11, 12, 13);
                break;
            // Cloudy sunset uses only two of the four indices that codes 1, 21 and 61 use.
            case 41:
                nowCloudIndex = Arrays.asList(12, 13);
                break;
            case 2:
            case 22:
            case 42:
            case 62:
                nowCloudIndex = Arrays.asList(6, 7, 8, 9);
                break;
            case 3:
            case 4:
            case 12:
            case 23:
            case 24:
            case 32:
            case 43:
            case 44:
            case 52:
            case 63:
            case 64:
            case 72:
                // The fog, PM and sandy codes in every block share these four indices.
                nowCloudIndex = Arrays.asList(26, 28, 30, 32);
                break;
            case 5:
            case 25:
            case 45:
            case 65:
                nowCloudIndex = Arrays.asList(3, 6, 7, 8);
                break;
            case 6:
            case 26:
            case 46:
            case 66:
                nowCloudIndex = Arrays.asList(3, 6, 7, 8, 9);
                break;
            case 7:
            case 8:
            case 13:
            case 27:
            case 28:
            case 33:
            case 47:
            case 48:
            case 53:
            case 67:
            case 68:
            case 73:
                nowCloudIndex = Arrays.asList(15, 17, 19, 21);
                break;
            case 9:
            case 10:
            case 11:
            case 29:
            case 30:
            case 31:
            case 49:
            case 50:
            case 51:
            case 69:
            case 70:
            case 71:
                // Snow codes of every intensity in every block share this one list.
                nowCloudIndex = Arrays.asList(22, 24, 26);
                break;
        }
        return nowCloudIndex;
    }

}
