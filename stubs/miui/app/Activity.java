// Stand-in for the host platform's base activity (miui.app.Activity): the platform's own Activity,
// nothing added.
package miui.app;

public class Activity extends android.app.Activity {
}
