// Stand-in for the MAML engine's zip resource loader (miui.maml.util.ZipResourceLoader): reads
// manifest.xml from a zip file, optionally from a folder inside it.
package miui.maml.util;

import android.util.Log;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import miui.maml.ResourceLoader;

import org.w3c.dom.Element;

public class ZipResourceLoader extends ResourceLoader {
    private final String mZipPath;
    private final String mSubDir;

    public ZipResourceLoader(String zipPath) {
        this(zipPath, "");
    }

    /** subDir is a folder prefix inside the zip, such as "advance/". */
    public ZipResourceLoader(String zipPath, String subDir) {
        mZipPath = zipPath;
        mSubDir = subDir;
    }

    @Override
    public Element getManifestRoot() {
        try (ZipFile zip = new ZipFile(mZipPath)) {
            ZipEntry entry = zip.getEntry(mSubDir + "manifest.xml");
            return entry == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(zip.getInputStream(entry)).getDocumentElement();
        } catch (Exception e) {
            Log.w("ZipResourceLoader", "Fail at reading " + mZipPath, e);
            return null;
        }
    }
}
