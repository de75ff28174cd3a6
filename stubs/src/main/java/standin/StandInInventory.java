// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's slots (slot 0 is the main hand) or a crafting grid with its result. */
final class StandInInventory implements PlayerInventory, CraftingInventory {

    private final ItemStack[] slots;
    private ItemStack result;

    StandInInventory(int size) {
        this.slots = new ItemStack[size];
    }

    @Override
    public ItemStack[] getContents() {
        return slots.clone();
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Each stack takes the first empty slot; what finds none is handed back. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slots[free] != null && !slots[free].getType().isAir()) free++;
            if (free < slots.length) {
                slots[free] = items[i];
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[0] != null ? slots[0] : new ItemStack(Material.AIR);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    @Override
    public ItemStack[] getMatrix() {
        return slots.clone();
    }

    @Override
    public ItemStack getResult() {
        return result;
    }

    @Override
    public void setResult(ItemStack result) {
        this.result = result;
    }
}
