// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
