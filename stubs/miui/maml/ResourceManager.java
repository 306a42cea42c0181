// Stand-in for the MAML engine's resource manager (miui.maml.ResourceManager): gives the manifest
// of a screen's resource set, read once through its loader.
package miui.maml;

import org.w3c.dom.Element;

public class ResourceManager {
    private final ResourceLoader mLoader;
    private Element mManifestRoot;

    public ResourceManager(ResourceLoader loader) {
        mLoader = loader;
    }

    public Element getManifestRoot() {
        if (mManifestRoot == null) {
            mManifestRoot = mLoader.getManifestRoot();
        }
        return mManifestRoot;
    }
}
