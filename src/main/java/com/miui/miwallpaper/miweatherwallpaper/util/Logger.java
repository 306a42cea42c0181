package com.miui.miwallpaper.miweatherwallpaper.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     *  Logs msg as is, followed by the encoded form of encodeStr
     * @param tag tag
     * @param msg not need encode
     * @param encodeStr need encode
     */
    public static void v(String tag, String msg, String encodeStr) {
        Log.d(tag, msg + EncodeUtil.encodeStr(encodeStr));
    }
}
