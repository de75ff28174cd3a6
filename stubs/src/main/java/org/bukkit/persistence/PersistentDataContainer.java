// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

    void remove(NamespacedKey key);
}
