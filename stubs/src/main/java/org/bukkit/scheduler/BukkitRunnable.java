// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTask(Plugin plugin) {
        return runTaskTimer(plugin, 0, -1);
    }

    /** A negative period runs once. */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = ((StandInServer) Bukkit.getServer()).schedule(plugin, this, delay, period);
        return task;
    }

    public void cancel() {
        task.cancel();
    }
}
