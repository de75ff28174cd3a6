// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends PersistentDataHolder {

    void displayName(Component name);

    Component displayName();

    void lore(List<? extends Component> lore);

    List<Component> lore();

    void setCustomModelData(Integer data);
}
