/*
 * Builds launch options for the launcher and checks whether an activity sits in the home stack,
 * picking a different framework call for each SDK level. Hidden methods are reached through
 * reflection, and when that fails a stock fallback is used instead. The class keeps no state, so
 * its methods can be called in any order.
 */
package com.miui.launcher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import miui.util.Log;

public class ActivityUtilsCompat {
    /**
     * From P on this always reports true. From N to before P it reads the activity's window stack
     * id. Below N it asks ActivityManager whether the activity's task id is in the home stack.
     */
    public static boolean inHomeStack(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return true;
        } else {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    if (activity != null) {
                        int stack = (int) activity.getClass().getMethod("getWindowStackId").invoke(activity);
                        // A stack id of 0 is what counts as the home stack here.
                        return stack == 0;
                    } else {
                        return false;
                    }
                } else {
                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    int id = (int) ReflectUtils.invokeObject(activity.getClass(), activity, "getTaskId",
                            ReflectUtils.getMethodSignature(int.class));
                    return (boolean) ReflectUtils.invokeObject(am.getClass(), am, "isInHomeStack",
                            ReflectUtils.getMethodSignature(boolean.class, int.class), id);
                }
            } catch (Exception e) {
                Log.d("Launcher", "inHomeStack", e);
                // Any exception from the reflective calls, including a missing method, is logged
                // and reported as true.
                return true;
            }
        }
    }

    public static ActivityOptions makeCustomAnimation(Context context,
            int enterResId, int exitResId, Handler handler) {
                    // This is the hidden six-argument overload, with 0 and null filling its two
                    // extra arguments.
                    return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId, 0, handler, null);
            }
    /**
     * A null view gives null options. With a rect, the reveal starts at the rect's offset from the
     * view's screen position: a view at (100, 200) and a rect at left 130, top 260 give startX 30
     * and startY 60, using the rect's own size. Without a rect, the whole view is revealed from
     * its top-left corner.
     */
    public static Bundle getLaunchActivityOptions(View view, Rect rect) {
            if (view == null)
                    return null;
            if (rect != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // From M on, the private helper passes true when a rect was given and false
                    // when it was not.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                            return ActivityOptions.makeClipRevealAnimation(view,
                                            rect.left - location[0], rect.top - location[1], rect.width(),
                                            rect.height()).toBundle();
                    else
                            return makeClipRevealAnimation(view,
                                            rect.left - location[0], rect.top - location[1], rect.width(),
                                            rect.height(), true).toBundle();
            } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getWidth(),
                                            view.getHeight()).toBundle();
                    } else {
                            return makeClipRevealAnimation(view, 0, 0, view.getWidth(),
                                            view.getHeight(), false).toBundle();
                    }
            }
    }

    /**
     * The six-argument reveal exists only on the host's framework; where it is absent, the stock
     * platform's five-argument reveal is made.
     */
    private static ActivityOptions makeClipRevealAnimation(View view, int startX, int startY, int width, int height, boolean flag) {
        Object options = ReflectUtils.invokeObject(ActivityOptions.class, null, "makeClipRevealAnimation",
                ReflectUtils.getMethodSignature(ActivityOptions.class, View.class, int.class, int.class, int.class, int.class, boolean.class),
                view, startX, startY, width, height, flag);
        return options != null ? (ActivityOptions) options : ActivityOptions.makeClipRevealAnimation(view, startX, startY, width, height);
    }
}
