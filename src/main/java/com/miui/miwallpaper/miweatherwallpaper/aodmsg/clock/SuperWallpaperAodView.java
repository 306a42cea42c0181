/*
 * ConstraintLayout that holds the clock inside the always-on display layout. SuperWallpaperClock
 * finds it by id and hands itself in through bindView, which only stores the clock reference.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.clock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SuperWallpaperAodView extends ConstraintLayout {
    IAodClock mAodClock = null;

    public SuperWallpaperAodView(@NonNull Context context) {
        super(context);
    }

    public SuperWallpaperAodView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindView(IAodClock clock) {
        mAodClock = clock;
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


}
