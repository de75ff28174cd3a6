package dev.rentania.bubblespawners.text;

import dev.rentania.bubblespawners.config.ConfigManager;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * MiniMessage rendering with plain-text placeholders; messages are read from messages.yml on each
 * call, so a Text kept across reloads shows the reloaded file.
 */
public final class Text {

    private final ConfigManager configs;

    public Text(JavaPlugin ignoredPlugin, ConfigManager configs) {
        this.configs = configs;
    }

    /**
     * Each entry becomes a tag such as {@code <type>} that inserts its value unparsed, so names
     * typed by players cannot add formatting.
     */
    public Component mm(String raw, Map<String, String> placeholders) {
        TagResolver.Builder tags = TagResolver.builder();
        placeholders.forEach((key, value) -> tags.resolver(Placeholder.unparsed(key, value)));
        return MiniMessage.miniMessage().deserialize(raw, tags.build());
    }

    /**
     * The message under messages.&lt;key&gt;; a missing one shows its key, so the gap is visible.
     */
    public Component msg(String key, Map<String, String> placeholders) {
        return mm(configs.messages().getString("messages." + key, key), placeholders);
    }
}
