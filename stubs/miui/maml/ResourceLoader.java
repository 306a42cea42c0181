// Stand-in for the MAML engine's resource loader (miui.maml.ResourceLoader): where a MAML
// resource set (its manifest) is read from.
package miui.maml;

import java.util.Locale;

import org.w3c.dom.Element;

public abstract class ResourceLoader {
    protected Locale mLocale;

    public ResourceLoader setLocal(Locale locale) {
        mLocale = locale;
        return this;
    }

    /** The root element of the set's manifest, or null when it cannot be read. */
    public abstract Element getManifestRoot();
}
