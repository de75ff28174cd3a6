// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, ItemStack> ingredients = new HashMap<>();
    private String[] rows = new String[0];

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public ShapedRecipe shape(String... rows) {
        // Stored unchecked; Bukkit rejects shapes outside one to three equal rows of up to three.
        this.rows = rows.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material material) {
        ingredients.put(key, new ItemStack(material));
        return this;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, ItemStack> getIngredientMap() {
        return new HashMap<>(ingredients);
    }
}
