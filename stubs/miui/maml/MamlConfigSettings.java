// Stand-in for the MAML engine's config settings (miui.maml.MamlConfigSettings): which config
// tags have been set on a screen in this process.
package miui.maml;

import java.util.HashSet;
import java.util.Set;

public class MamlConfigSettings {
    static final Set<String> sConfigs = new HashSet<>();

    public static synchronized boolean containsConfig(String tag) {
        return sConfigs.contains(tag);
    }
}
