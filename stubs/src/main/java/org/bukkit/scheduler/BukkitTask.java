// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
