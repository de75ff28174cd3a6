// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
