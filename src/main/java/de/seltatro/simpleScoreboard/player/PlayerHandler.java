/*
 * Keeps the shared UUID-to-PlayerState map in step with joins and quits. attach creates state
 * seeded with the stored visibility, and detach removes the entry and tears down its board. The
 * map is supplied by the caller, so other holders of it see these changes.
 */
package de.seltatro.simpleScoreboard.player;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerHandler implements Listener {

    private final Map<UUID, PlayerState> states;
    private final PlayerStorage storage;

    public PlayerHandler(Map<UUID, PlayerState> states, PlayerStorage storage) {
        this.states = states;
        this.storage = storage;
    }

    public void attach(Player player) {
        PlayerState state = new PlayerState(player);
        state.setVisible(storage.isVisible(player.getUniqueId()));
        // A second attach for the same UUID replaces the entry without destroying the older state.
        states.put(player.getUniqueId(), state);
    }

    public void detach(Player player) {
        // Detaching a player with no entry is a no-op.
        PlayerState state = states.remove(player.getUniqueId());
        if (state != null) {
            state.destroy();
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoin(PlayerJoinEvent event) {
        attach(event.getPlayer());
    }

    /**
     * MONITOR runs after listeners of every other priority have handled the quit.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        detach(event.getPlayer());
    }
}
