// Stand-in for the host platform's bitmap decoder (miui.graphics.BitmapFactory): the platform's
// android.graphics.BitmapFactory does the decoding.
package miui.graphics;

public class BitmapFactory extends android.graphics.BitmapFactory {
}
