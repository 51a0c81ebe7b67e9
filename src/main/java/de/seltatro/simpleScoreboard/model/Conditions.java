/*
 * Player filter where each set constraint must hold for a match.
 */
package de.seltatro.simpleScoreboard.model;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public record Conditions(List<String> worlds, String permission, List<GameMode> gamemodes) {

    public Conditions {
        // List.copyOf throws on a null list or element, so both lists are required.
        worlds = List.copyOf(worlds);
        gamemodes = List.copyOf(gamemodes);
    }

    /**
     * An empty list or null permission adds no limit; e.g. empty worlds matches a player in any
     * world.
     */
    public boolean matches(Player player) {
        if (!worlds.isEmpty() && !worlds.contains(player.getWorld().getName())) return false;
        if (permission != null && !player.hasPermission(permission)) return false;
        if (!gamemodes.isEmpty() && !gamemodes.contains(player.getGameMode())) return false;
        return true;
    }
}
