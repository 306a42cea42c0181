/*
 * Wraps the MAML rendering library for launcher code. Most methods take a plain Object or
 * Drawable, check it with instanceof against ScreenElementRoot, ScreenContext, FancyDrawable,
 * AnimatingDrawable or MiAdvancedView, and forward the call. When the type does not match, they do
 * nothing or return null or false. A caller builds a context with createScreenContext, wraps it
 * with createScreenElementRoot, then passes that root to the load, config, variable and view
 * factory methods. Variables are written into the context's mVariables map, which the root reads
 * through getContext(). snapshootLockscreen runs a whole load, init, render and finish cycle in
 * one call to draw a single lockscreen frame.
 */
package com.miui.launcher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.miui.launcher.views.AwesomeGadgetView;
import com.miui.launcher.views.MamlButtonActionListener;
import com.miui.launcher.views.MamlOnExternCommandListener;

import java.io.File;

import miui.maml.AnimatingDrawable;
import miui.maml.FancyDrawable;
import miui.maml.MamlConfigSettings;
import miui.maml.MiAdvancedView;
import miui.maml.RenderThread;
import miui.maml.ResourceLoader;
import miui.maml.ScreenContext;
import miui.maml.ScreenElementRoot;
import miui.maml.elements.AdvancedSlider;
import miui.maml.elements.ButtonScreenElement;
import miui.maml.elements.ScreenElement;
import miui.maml.elements.ScreenElementFactory;
import miui.maml.util.AppIconsHelper;
import miui.maml.util.Utils;
import miui.maml.util.ZipResourceLoader;

import org.w3c.dom.Element;

public class MamlUtils {
    /**
     * Only BITMAP_COLOR_MODE_LIGHT is tested in the shown code, by snapshootLockscreen; the dark
     * and medium values reach it only as not light.
     */
    public static final int BITMAP_COLOR_MODE_DARK = 0;
    public static final int BITMAP_COLOR_MODE_LIGHT = 2;
    public static final int BITMAP_COLOR_MODE_MEDIUM = 1;
    /**
     * snapshootLockscreen's fallback clock path spells out this directory followed by
     * clock_classical.mrc.
     */
    public static final String DEFAULT_SYSTEM_THEME_MTZ_PACKAGE_PATH = "/system/media/theme/default/gadgets";
    /**
     * snapshootLockscreen reads this zip package with advance/ as the resource subdirectory.
     */
    public static final String LOCK_SCREEN_SRC_PATH = "/data/system/theme/lockscreen";

    /**
     * Draws one lockscreen frame into canvasBitmap and returns that same bitmap. It returns null
     * when neither theme file exists, when the package fails to load, or when canvasBitmap is
     * null. The installed theme takes priority. Only the default classical clock fallback is
     * shifted by defaultXOffset and customYOffset. For example, offsets 40 and 120 move that clock
     * 40 px right and 120 px down, while an installed theme still draws at 0,0.
     */
    public static Bitmap snapshootLockscreen(Context context, int colorMode, Bitmap canvasBitmap, boolean appliedLightWallpaper, int defaultXOffset, int customYOffset) {
        ResourceLoader resourceLoader;
        // The offsets stay zero unless the fallback package is chosen below.
        int xOffset = 0;
        int yOffset = 0;
        if (new File(LOCK_SCREEN_SRC_PATH).exists()) {
            resourceLoader = new ZipResourceLoader(LOCK_SCREEN_SRC_PATH, "advance/");
        } else if (new File("/system/media/theme/default/gadgets/clock_classical.mrc").exists()) {
            resourceLoader = new ZipResourceLoader("/system/media/theme/default/gadgets/clock_classical.mrc");
            xOffset = defaultXOffset;
            yOffset = customYOffset;
        } else {
            return null;
        }
        // The loader gets the current configuration locale before load() reads the package.
        resourceLoader.setLocal(context.getResources().getConfiguration().locale);
        // The custom factory turns Unlocker elements into AdvancedSlider instances while the root
        // loads.
        ScreenContext screenContext = new ScreenContext(context, resourceLoader, new LockscreenElementFactory());
        ScreenElementRoot screenElementRoot = new ScreenElementRoot(screenContext);
        // A failed load returns null before init(), so nothing is rendered or finished.
        if (!screenElementRoot.load()) {
            return null;
        }
        screenElementRoot.init();
        double lightWallpaperValue = 0.0d;
        // While rendering, the variable is 1 only when colorMode is 2, the value of
        // BITMAP_COLOR_MODE_LIGHT; any other colorMode renders with 0.
        Utils.putVariableNumber("applied_light_wallpaper", screenContext.mVariables, colorMode == BITMAP_COLOR_MODE_LIGHT ? 1.0d : 0.0d);
        // The null bitmap check comes after init(), so the root is finished before returning null.
        if (canvasBitmap == null) {
            screenElementRoot.finish();
            return null;
        }
        // The translate applies to everything drawn on this canvas, so the fallback clock moves as
        // a whole.
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.translate(xOffset, yOffset);
        // A single tick at the current elapsedRealtime precedes the single render call, so the
        // frame reflects the moment of the snapshot.
        screenElementRoot.tick(SystemClock.elapsedRealtime());
        screenElementRoot.render(canvas);
        // The root is finished right after rendering; the bitmap stays with the caller and is
        // returned unchanged.
        screenElementRoot.finish();
        if (appliedLightWallpaper) {
            lightWallpaperValue = 1.0d;
        }
        // After rendering, the variable is overwritten from appliedLightWallpaper, independent of
        // colorMode.
        Utils.putVariableNumber("applied_light_wallpaper", screenContext.mVariables, lightWallpaperValue);
        return canvasBitmap;
    }

    /**
     * Binds the view to the thread from RenderThread.globalThread(true); returns null when the
     * argument is not a ScreenElementRoot.
     */
    public static View createMiAdvancedView(Context context, Object screenElementRoot) {
        return createMiAdvancedView(context, screenElementRoot, RenderThread.globalThread(true));
    }

    /**
     * The cast happens only after the instanceof check, so a wrong type gives null instead of a
     * ClassCastException.
     */
    public static View createMiAdvancedView(Context context, Object screenElementRoot, RenderThread renderthread) {
        if (screenElementRoot instanceof ScreenElementRoot) {
            return new MiAdvancedView(context, (ScreenElementRoot) screenElementRoot, renderthread);
        }
        return null;
    }

    /**
     * Starts the global render thread when isStarted() reports false. The
     * IllegalThreadStateException caught around start() is swallowed, so the view is still created
     * on that same thread.
     */
    public static View createGlobalAdvancedView(Context context, Object screenElementRoot) {
        RenderThread renderThread = RenderThread.globalThread();
        if (!renderThread.isStarted()) {
            try {
                renderThread.start();
            } catch (IllegalThreadStateException e) {
            }
        }
        return createMiAdvancedView(context, screenElementRoot, renderThread);
    }

    /**
     * Like createMiAdvancedView, but builds an AwesomeGadgetView on
     * RenderThread.globalThread(true).
     */
    public static View createAwesomeGadgetView(Context context, Object screenElementRoot) {
        if (screenElementRoot instanceof ScreenElementRoot) {
            return new AwesomeGadgetView(context, (ScreenElementRoot) screenElementRoot, RenderThread.globalThread(true));
        }
        return null;
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view instanceof MiAdvancedView) {
            ((MiAdvancedView) view).setFocusable(focusable);
        }
    }

    /**
     * The loader covers the whole zip and uses the configuration locale. The returned Object is a
     * ScreenContext meant for createScreenElementRoot, updateVariable and getManifestRoot.
     */
    public static Object createScreenContext(Context context, String templateZipFile) {
        return new ScreenContext(context, new ZipResourceLoader(templateZipFile).setLocal(context.getResources().getConfiguration().locale));
    }

    /**
     * subDir selects a folder inside the zip as the resource root, as snapshootLockscreen does
     * with advance/.
     */
    public static Object createScreenContext(Context context, String templateZipFile, String subDir) {
        return new ScreenContext(context, new ZipResourceLoader(templateZipFile, subDir).setLocal(context.getResources().getConfiguration().locale));
    }

    /**
     * Returns null for anything that is not a ScreenContext, including null.
     */
    public static Object createScreenElementRoot(Object screenContext) {
        if (screenContext instanceof ScreenContext) {
            return new ScreenElementRoot((ScreenContext) screenContext);
        }
        return null;
    }

    public static void initView(View view) {
        if (view instanceof MiAdvancedView) {
            ((MiAdvancedView) view).init();
        }
    }

    /**
     * Both clearUpView overloads ignore views that are not MiAdvancedView.
     */
    public static void clearUpView(View view) {
        if (view instanceof MiAdvancedView) {
            ((MiAdvancedView) view).cleanUp();
        }
    }

    public static void clearUpView(View view, boolean recycle) {
        if (view instanceof MiAdvancedView) {
            ((MiAdvancedView) view).cleanUp(recycle);
        }
    }

    /**
     * A FancyDrawable is reached through getRoot(), so the same command string works for a bare
     * root or a drawable; other types are ignored.
     */
    public static void onCommand(Object screenElementRootObject, String command) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).onCommand(command);
        } else if (screenElementRootObject instanceof FancyDrawable) {
            ((FancyDrawable) screenElementRootObject).getRoot().onCommand(command);
        }
    }

    /**
     * Returns null for drawables that are neither FancyDrawable nor AnimatingDrawable.
     */
    public static Drawable getStartDrawable(Drawable drawable) {
        if (drawable instanceof FancyDrawable) {
            return ((FancyDrawable) drawable).getStartDrawable();
        }
        if (drawable instanceof AnimatingDrawable) {
            return ((AnimatingDrawable) drawable).getStartDrawable();
        }
        return null;
    }

    /**
     * Swaps the image only when the AnimatingDrawable yields a non-null fancy drawable; otherwise
     * the ImageView keeps its current drawable.
     */
    public static void changeToFancyDrawable(ImageView imageView, Drawable drawable) {
        if (imageView != null && (drawable instanceof AnimatingDrawable)) {
            Drawable fancyDrawable = ((AnimatingDrawable) drawable).getFancyDrawable();
            if (fancyDrawable != null) {
                imageView.setImageDrawable(fancyDrawable);
            }
        }
    }

    public static void clearDrawable(Drawable drawable) {
        if (drawable instanceof AnimatingDrawable) {
            ((AnimatingDrawable) drawable).clear();
        }
    }

    /**
     * Accepts a MiAdvancedView or a FancyDrawable. For the view, invalidate() runs before
     * onPause(). Any other object, including null, is ignored.
     */
    public static void onPause(Object object) {
        if (object instanceof MiAdvancedView) {
            MiAdvancedView miAdvancedView = (MiAdvancedView) object;
            miAdvancedView.invalidate();
            miAdvancedView.onPause();
        } else if (object instanceof FancyDrawable) {
            ((FancyDrawable) object).onPause();
        }
    }

    /**
     * Acts on the shared thread from RenderThread.globalThread() rather than on one view;
     * setGlobalThreadPause makes the same call.
     */
    public static void setRenderThreadPause(boolean paused) {
        RenderThread.globalThread().setPaused(paused);
    }

    public static void onResume(Object object) {
        if (object instanceof MiAdvancedView) {
            ((MiAdvancedView) object).onResume();
        } else if (object instanceof FancyDrawable) {
            ((FancyDrawable) object).onResume();
        }
    }

    /**
     * A FancyDrawable gets the command through its root's onCommand, an AnimatingDrawable through
     * sendCommand; other drawables ignore it.
     */
    public static void notifyBackHome(Drawable drawable, String command) {
        if (drawable instanceof FancyDrawable) {
            ((FancyDrawable) drawable).getRoot().onCommand(command);
        } else if (drawable instanceof AnimatingDrawable) {
            ((AnimatingDrawable) drawable).sendCommand(command);
        }
    }

    public static void loadConfig(Object screenElementRootObject) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).loadConfig();
        }
    }

    /**
     * Returns false both for a failed load and for an argument that is not a ScreenElementRoot.
     */
    public static boolean load(Object screenElementRootObject) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            return ((ScreenElementRoot) screenElementRootObject).load();
        }
        return false;
    }

    /**
     * Static lookup in MamlConfigSettings; it needs no root.
     */
    public static boolean containsConfig(String tag) {
        return MamlConfigSettings.containsConfig(tag);
    }

    public static void setConfig(Object screenElementRootObject, String tag) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).setConfig(tag);
        }
    }

    public static void setScaleByDensity(Object screenElementRootObject, boolean scale) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).setScaleByDensity(scale);
        }
    }

    public static void setDefaultFramerate(Object screenElementRootObject, float framerate) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).setDefaultFramerate(framerate);
        }
    }

    public static void requestUpdate(Object screenElementRootObject) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).requestUpdate();
        }
    }

    /**
     * The two halves are checked separately. The value is stored if screenContext is a
     * ScreenContext, and an update is requested if the root is a ScreenElementRoot. So a
     * mismatched pair either stores without redrawing or redraws without storing.
     */
    public static void updateVariable(Object screenElementRootObject, Object screenContext, String name, double value) {
        if (screenContext instanceof ScreenContext) {
            Utils.putVariableNumber(name, ((ScreenContext) screenContext).mVariables, value);
        }
        if (screenElementRootObject instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenElementRootObject).requestUpdate();
        }
    }

    /**
     * Unlike updateVariable, this takes the variable map from the root's own context and requests
     * no update.
     */
    public static void putVariableString(Object screenElementRootObject, String name, String value) {
        if (screenElementRootObject instanceof ScreenElementRoot) {
            Utils.putVariableString(name, ((ScreenElementRoot) screenElementRootObject).getContext().mVariables, value);
        }
    }

    /**
     * A FancyDrawable is resolved through getRoot(); other types give null.
     */
    public static String getRawAttr(Object screenElementRoot, String attr) {
        if (screenElementRoot instanceof ScreenElementRoot) {
            return ((ScreenElementRoot) screenElementRoot).getRawAttr(attr);
        }
        if (screenElementRoot instanceof FancyDrawable) {
            return ((FancyDrawable) screenElementRoot).getRoot().getRawAttr(attr);
        }
        return null;
    }

    public static Drawable getQuietDrawable(Object drawableObject) {
        if (drawableObject instanceof FancyDrawable) {
            return ((FancyDrawable) drawableObject).getQuietDrawable();
        }
        return null;
    }

    public static Drawable getIconDrawable(Context context, String pkgName, String className, long serialNumber, UserHandle user) {
        return AppIconsHelper.getIconDrawable(context, pkgName, className, serialNumber, user);
    }

    /**
     * Returns the manifest root Element from the context's resource manager, or null for a
     * non-ScreenContext.
     */
    public static Element getManifestRoot(Object screenContext) {
        if (screenContext instanceof ScreenContext) {
            return ((ScreenContext) screenContext).mResourceManager.getManifestRoot();
        }
        return null;
    }

    /**
     * Forwards all four button callbacks from the named element to the listener, passing their
     * return values back unchanged. Returns false for a non-root argument or a missing element.
     * The element found is cast to ButtonScreenElement, so a non-button element with that name
     * throws ClassCastException.
     */
    public static boolean addListenerOnElement(Object screenElementRoot, String elementName, final MamlButtonActionListener listener) {
        if (!(screenElementRoot instanceof ScreenElementRoot)) {
            return false;
        }
        ButtonScreenElement elem = (ButtonScreenElement) ((ScreenElementRoot) screenElementRoot).findElement(elementName);
        if (elem == null) {
            Log.w("Launcher.MamlUtils", "No clock button in this clock.");
            return false;
        }
        // The anonymous adapter lets the launcher-side listener type stand in for the library's
        // ButtonActionListener.
        elem.setListener(new ButtonScreenElement.ButtonActionListener() {
            @Override
            public boolean onButtonUp(String name) {
                return listener.onButtonUp(name);
            }

            @Override
            public boolean onButtonDown(String name) {
                return listener.onButtonDown(name);
            }

            @Override
            public boolean onButtonDoubleClick(String name) {
                return listener.onButtonDoubleClick(name);
            }

            @Override
            public boolean onButtonLongClick(String name) {
                return listener.onButtonLongClick(name);
            }
        });
        return true;
    }

    /**
     * A null listener or a non-root argument is ignored; otherwise the root receives
     * listener.getListenerDelegate().
     */
    public static void setOnExternCommandListener(Object screenElementRoot, MamlOnExternCommandListener listener) {
        if ((screenElementRoot instanceof ScreenElementRoot) && listener != null) {
            ((ScreenElementRoot) screenElementRoot).setOnExternCommandListener(listener.getListenerDelegate());
        }
    }

    /**
     * True for both MAML drawable kinds; isFancyDrawable accepts only FancyDrawable.
     */
    public static boolean isMamlDrawable(Drawable drawable) {
        return (drawable instanceof FancyDrawable) || (drawable instanceof AnimatingDrawable);
    }

    public static boolean isFancyDrawable(Drawable drawable) {
        return drawable instanceof FancyDrawable;
    }

    static class LockscreenElementFactory extends ScreenElementFactory {
        LockscreenElementFactory() {
        }

        @Override
        public ScreenElement createInstance(Element node, ScreenElementRoot root) {
            // The tag match ignores case, so Unlocker and unlocker both become an AdvancedSlider;
            // every other tag goes to the default factory.
            if (node.getTagName().equalsIgnoreCase("Unlocker")) {
                return new AdvancedSlider(node, root);
            }
            return super.createInstance(node, root);
        }
    }

    public static void setGlobalThreadPause(boolean pause) {
        RenderThread.globalThread().setPaused(pause);
    }

    /**
     * Delegates to AppIconsHelper.clearCache(), the same helper behind getIconDrawable.
     */
    public static void clearMamlCache() {
        AppIconsHelper.clearCache();
    }
}
