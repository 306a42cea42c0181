/*
 * Stands in for the SurfaceHolder that a wallpaper draws into. resize makes an ImageReader, which
 * supplies a valid Surface, and a bitmap of the same size; every lockCanvas variant returns a new
 * Canvas over that one bitmap. unlockCanvasAndPost only counts posts, because drawing already
 * lands in the bitmap, and frame composes the bitmap over black for reading back. resize must come
 * first, since the other methods read mReader or mBitmap. Callback, size, format, type and
 * keep-screen-on calls are accepted and ignored.
 */
package com.miui.miwallpaper.miweatherwallpaper.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The wallpaper's surface as the system would hand it over: a valid Surface, and canvases that
 * draw into a bitmap the host can read back.
 */
public class FrameHolder implements SurfaceHolder {
    private ImageReader mReader;
    private Bitmap mBitmap;
    private int mPosted;

    public void resize(int width, int height) {
        // Closes the previous reader, so resizing again leaves no earlier one open.
        if (mReader != null) {
            mReader.close();
        }
        // Holds at most two images; the Surface only has to be valid, since the drawing goes to
        // mBitmap.
        mReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The surface as last posted, as the screen shows it: over black. */
    public Bitmap frame() {
        // Makes a new opaque copy on each call, so transparent wallpaper pixels read as black.
        Bitmap frame = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        return frame;
    }

    /** How many frames the wallpaper has posted. */
    public int posted() {
        return mPosted;
    }

    @Override
    public Surface getSurface() {
        return mReader.getSurface();
    }

    @Override
    public Canvas lockCanvas() {
        // Nothing is locked: each call wraps the same bitmap, so what one canvas drew stays for
        // the next, and the dirty rect is ignored.
        return new Canvas(mBitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public Canvas lockHardwareCanvas() {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // The canvas itself is not used, because its drawing is already in mBitmap.
        mPosted++;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
