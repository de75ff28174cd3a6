// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String name);
}
