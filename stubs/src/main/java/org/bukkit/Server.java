// Stand-in for the Paper API's Server, with the members this plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    int getMaxPlayers();

    double[] getTPS();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
