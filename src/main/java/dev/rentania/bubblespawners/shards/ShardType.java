/*
 * Lists three mob kinds and maps each one to user aliases, a lowercase config key, and a
 * capitalised display word.
 */
package dev.rentania.bubblespawners.shards;

public enum ShardType {
    ZOMBIE,
    SKELETON,
    SPIDER;

    public static ShardType fromUserInput(String input) {
        if (input == null) return null;
        // Matching ignores case, so "SKELLY" gives SKELETON. Unrecognised text and null both
        // return null.
        return switch (input.toLowerCase()) {
            case "zombie", "z" -> ZOMBIE;
            case "skeleton", "skele", "skelly", "sk" -> SKELETON;
            case "spider", "sp" -> SPIDER;
            default -> null;
        };
    }

    public String configKey() {
        return this.name().toLowerCase(); // zombie, skeleton, spider
    }

    public String displayToken() {
        return switch (this) {
            case ZOMBIE -> "Zombie";
            case SKELETON -> "Skeleton";
            case SPIDER -> "Spider";
        };
    }
}
