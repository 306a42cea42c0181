// Stand-in for the MAML engine's variables (miui.maml.data.Variables): the named numbers and
// strings a screen's expressions read.
package miui.maml.data;

import java.util.HashMap;
import java.util.Map;

public class Variables {
    private final Map<String, Object> mValues = new HashMap<>();

    public void put(String name, Object value) {
        mValues.put(name, value);
    }

    public Object get(String name) {
        return mValues.get(name);
    }
}
