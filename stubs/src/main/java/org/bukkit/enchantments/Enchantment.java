// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.enchantments;

public abstract class Enchantment {

    public static final Enchantment SILK_TOUCH = new Enchantment() {};
    public static final Enchantment FORTUNE = new Enchantment() {};
}
