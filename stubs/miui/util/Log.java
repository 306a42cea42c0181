// Stand-in for the host platform's log (miui.util.Log): hands on to android.util.Log.
package miui.util;

public class Log {

    public static int d(String tag, String msg, Throwable tr) {
        return android.util.Log.d(tag, msg, tr);
    }
}
