/*
 * Builds a real MAML gadget from a one-file zip and drives MamlUtils end to end. It covers loading
 * the manifest, reading a root attribute, attaching a button listener by name, dispatching touches
 * through AwesomeGadgetView and looking up component icons. The listener records only button
 * presses and reports them handled, so the pressed list shows which touches reached the button.
 */
package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import com.miui.launcher.views.AwesomeGadgetView;
import com.miui.launcher.views.MamlButtonActionListener;
import com.miui.miwallpaper.miweatherwallpaper.launcher.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MamlUtilsTest {
    /**
     * Removes the zip after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> pressed = new ArrayList<>();
    private final MamlButtonActionListener listener = new MamlButtonActionListener() {
        public boolean onButtonUp(String name) { return false; }
        // ArrayList.add returns true, so a press reports handled; the other actions report
        // unhandled.
        public boolean onButtonDown(String name) { return pressed.add(name); }
        public boolean onButtonDoubleClick(String name) { return false; }
        public boolean onButtonLongClick(String name) { return false; }
    };
    private Object root;

    /** A gadget of one 100 x 50 button at (10, 20), and a picture. */
    @Before
    public void loadGadget() throws Exception {
        File zip = folder.newFile("gadget.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("manifest.xml"));
            // The button covers x 10 to 110 and y 20 to 70.
            out.write(("<Widget version=\"2\"><Image name=\"face\"/>"
                    + "<Button name=\"clickable_area\" x=\"10\" y=\"20\" w=\"100\" h=\"50\"/></Widget>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        root = MamlUtils.createScreenElementRoot(MamlUtils.createScreenContext(context, zip.getPath()));
        // Every test relies on this load having succeeded.
        assertTrue(MamlUtils.load(root));
    }

    @Test
    public void loadsTheManifestAndFindsItsButton() {
        assertEquals("2", MamlUtils.getRawAttr(root, "version"));
        assertTrue(MamlUtils.addListenerOnElement(root, "clickable_area", listener));
        // An unknown name gives false rather than throwing.
        assertFalse(MamlUtils.addListenerOnElement(root, "no_such_button", listener));
    }

    @Test
    public void createAwesomeGadgetViewGivesAnAwesomeGadgetView() {
        MamlUtils.addListenerOnElement(root, "clickable_area", listener);
        View view = MamlUtils.createAwesomeGadgetView(context, root);

        assertTrue(view instanceof AwesomeGadgetView);
        // (5, 5) lies left of and above the button, so the touch is not consumed.
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // (50, 40) is inside the button's box.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 40, 0)));
        // Only one name is recorded, so the missed touch at (5, 5) never reached the listener.
        assertEquals(List.of("clickable_area"), pressed);
    }

    @Test
    public void iconOfAnInstalledComponentOnly() {
        assertNotNull(MamlUtils.getIconDrawable(context, context.getPackageName(), ActivityMain.class.getName(),
                0, Process.myUserHandle()));
        // A package that is not installed gives null, not an exception.
        assertNull(MamlUtils.getIconDrawable(context, "com.example.missing", "com.example.missing.Main",
                0, Process.myUserHandle()));
    }
}
