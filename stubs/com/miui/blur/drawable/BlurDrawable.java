// Stand-in for the host's blur renderer (com.miui.blur.drawable.BlurDrawable): a renderer, so a
// plain one that paints its mix colours over the canvas; no blur is computed.
package com.miui.blur.drawable;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class BlurDrawable {
    private final List<Integer> mMixColors = new ArrayList<>();

    /** The host's blend mode is not rendered here; the colour is painted over. */
    public void addMixColor(int mode, int color) {
        mMixColors.add(color);
    }

    public void setBlurRatio(float ratio) {
    }

    public void draw(Canvas canvas) {
        for (int color : mMixColors) {
            canvas.drawColor(color);
        }
    }
}
