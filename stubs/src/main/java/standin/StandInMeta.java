// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.block.BlockState;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.persistence.PersistentDataContainer;

/** Item meta; only a spawner's holds a block state. */
public final class StandInMeta implements BlockStateMeta {

    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private StandInData data = new StandInData();
    private StandInSpawner state;

    public StandInMeta(boolean spawner) {
        this.state = spawner ? new StandInSpawner(null, null, new StandInData()) : null;
    }

    @Override
    public void displayName(Component name) {
        this.displayName = name;
    }

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /**
     * Every item's meta here implements BlockStateMeta, so a non-spawner item gives null; on Paper
     * only the meta of a block-entity item is a BlockStateMeta at all.
     */
    @Override
    public BlockState getBlockState() {
        return state == null ? null : state.copy();
    }

    @Override
    public void setBlockState(BlockState state) {
        this.state = ((StandInSpawner) state).copy();
    }

    public StandInMeta copy() {
        StandInMeta copy = new StandInMeta(false);
        copy.displayName = displayName;
        copy.lore(lore);
        copy.customModelData = customModelData;
        copy.data = data.copy();
        copy.state = state == null ? null : state.copy();
        return copy;
    }
}
