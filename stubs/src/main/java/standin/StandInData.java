// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

final class StandInData implements PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    /** Null when the key is missing or holds another type. */
    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    StandInData copy() {
        StandInData copy = new StandInData();
        copy.values.putAll(values);
        return copy;
    }
}
