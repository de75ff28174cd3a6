/*
 * Converts text to small-capital lookalike letters by looking up each character in a fixed table.
 * Characters not in the table, such as digits, are copied unchanged.
 */
package dev.rentania.bubblespawners.shards;

import java.util.HashMap;
import java.util.Map;

public final class SmallCaps {

    /**
     * Keys are lowercase letters plus space, hyphen and underscore. Underscore maps to a space.
     */
    private static final Map<Character, String> MAP = new HashMap<>();

    static {
        MAP.put('a', "ᴀ");
        MAP.put('b', "ʙ");
        MAP.put('c', "ᴄ");
        MAP.put('d', "ᴅ");
        MAP.put('e', "ᴇ");
        MAP.put('f', "ꜰ");
        MAP.put('g', "ɢ");
        MAP.put('h', "ʜ");
        MAP.put('i', "ɪ");
        MAP.put('j', "ᴊ");
        MAP.put('k', "ᴋ");
        MAP.put('l', "ʟ");
        MAP.put('m', "ᴍ");
        MAP.put('n', "ɴ");
        MAP.put('o', "ᴏ");
        MAP.put('p', "ᴘ");
        MAP.put('q', "ǫ");
        MAP.put('r', "ʀ");
        MAP.put('s', "ꜱ");
        MAP.put('t', "ᴛ");
        MAP.put('u', "ᴜ");
        MAP.put('v', "ᴠ");
        MAP.put('w', "ᴡ");
        MAP.put('x', "x");
        MAP.put('y', "ʏ");
        MAP.put('z', "ᴢ");
        MAP.put(' ', " ");
        MAP.put('-', "-");
        MAP.put('_', " ");
    }

    private SmallCaps() {}

    public static String toSmallCaps(String input) {
        // Null or blank input returns an empty string rather than echoing whitespace.
        if (input == null || input.isBlank()) return "";
        StringBuilder sb = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            // Lowercasing before the lookup lets upper-case letters map too. For example, "Cave
            // Spider" has every letter replaced and the space kept.
            String mapped = MAP.get(Character.toLowerCase(c));
            sb.append(mapped != null ? mapped : c);
        }
        return sb.toString();
    }
}
