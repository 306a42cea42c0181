package com.miui.miwallpaper.miweatherwallpaper.start;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's side of a wallpaper engine that the host answers: whether the system attached it
 * for a preview. Nothing attaches an engine under Robolectric, so the platform's own answer would
 * read a missing attach wrapper.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    private boolean mPreview;

    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    @Implementation
    protected boolean isPreview() {
        return mPreview;
    }
}
