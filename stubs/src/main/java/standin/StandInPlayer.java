// A player on the stand-in server. Its fields are what the console and tests change and read.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public final class StandInPlayer extends StandInSender implements Player {
    private final UUID uuid;
    public World world;
    public GameMode gameMode;
    public double x = 0.5;
    public double y = 64;
    public double z = 0.5;
    public double health = 20;
    public int ping;
    public boolean online = true;
    public Component header;
    public Component footer;

    StandInPlayer(StandInServer server, String name, World world, GameMode gameMode, Set<String> permissions) {
        super(server, name, permissions);
        // As an offline-mode server does, so that a name keeps its UUID across restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.gameMode = gameMode;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Component displayName() {
        return Component.text(getName());
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public int getPing() {
        return ping;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Scoreboard getScoreboard() {
        // Always the main scoreboard here, whereas on Paper a player can be shown another
        // scoreboard set for it.
        return server.scoreboard;
    }

    @Override
    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        this.header = header;
        this.footer = footer;
    }
}
