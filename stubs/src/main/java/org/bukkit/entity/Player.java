// Stand-in for the Paper API's Player, with the members this plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Unlike the Paper API's Player, which gets CommandSender through Entity and has many more
 * members, this stub extends CommandSender directly and declares only these methods.
 */
public interface Player extends CommandSender {
    UUID getUniqueId();

    Component displayName();

    World getWorld();

    GameMode getGameMode();

    Location getLocation();

    double getHealth();

    int getPing();

    boolean isOnline();

    Scoreboard getScoreboard();

    void sendPlayerListHeaderAndFooter(Component header, Component footer);
}
