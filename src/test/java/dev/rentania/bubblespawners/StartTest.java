package dev.rentania.bubblespawners;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.NamespacedKey;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTestBase {

    @Test
    void enablingWritesTheFilesAndRegistersTheRecipeThatDisablingRemoves() {
        assertTrue(plugin.isEnabled());
        // Each file must exist as a file in the plugin's folder inside the server folder after
        // enabling.
        for (String file : new String[]{"config.yml", "messages.yml", "spawners.yml"}) {
            assertTrue(new File(serverFolder, "plugins/BubbleSpawners/" + file).isFile(), file);
        }
        NamespacedKey recipe = new NamespacedKey(plugin, "craft_typed_spawner");
        assertNotNull(server.getRecipe(recipe));

        // Disabling, not only reloading with recipes off, must unregister the recipe.
        server.disable(plugin);
        assertNull(server.getRecipe(recipe));
    }
}
