/*
 * Starts the plug-in and rebuilds its boards on demand. onEnable first builds the rate-limited
 * warning logger, the players.yml store, the join/quit handler and the placeholder and render
 * chain, because reload needs storage, renderer and placeholders. It then writes DEFAULT_CONFIG
 * when config.yml is absent and calls reload, which parses the config, reapplies saved visibility,
 * swaps in a new BoardRegistry and starts a fresh Ticker. The one states map is handed to the
 * handler and to every Ticker, and SbCommand reaches it, the store and the current registry
 * through the accessors. onDisable stops the ticker, detaches every tracked player and saves
 * players.yml.
 */
package de.seltatro.simpleScoreboard;

import de.seltatro.simpleScoreboard.board.BoardRegistry;
import de.seltatro.simpleScoreboard.command.SbCommand;
import de.seltatro.simpleScoreboard.model.BelowNameConfig;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.model.Config;
import de.seltatro.simpleScoreboard.model.Defaults;
import de.seltatro.simpleScoreboard.model.RotateLine;
import de.seltatro.simpleScoreboard.model.ScrollLine;
import de.seltatro.simpleScoreboard.model.SidebarConfig;
import de.seltatro.simpleScoreboard.model.StaticLine;
import de.seltatro.simpleScoreboard.model.TablistConfig;
import de.seltatro.simpleScoreboard.persistence.ConfigLoader;
import de.seltatro.simpleScoreboard.persistence.ConfigSerializer;
import de.seltatro.simpleScoreboard.placeholder.PapiBridge;
import de.seltatro.simpleScoreboard.placeholder.PlaceholderEngine;
import de.seltatro.simpleScoreboard.player.PlayerHandler;
import de.seltatro.simpleScoreboard.player.PlayerState;
import de.seltatro.simpleScoreboard.player.PlayerStorage;
import de.seltatro.simpleScoreboard.render.Renderer;
import de.seltatro.simpleScoreboard.tick.Ticker;
import de.seltatro.simpleScoreboard.util.RateLimitedLogger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Joins the parts. One state map is shared by the join/quit listener and the ticker.
 */
public final class SimpleScoreboard extends JavaPlugin {

    /**
     * Written when config.yml is missing, so that a first start shows something at once.
     */
    static final Config DEFAULT_CONFIG = new Config(new Defaults(10, 16), List.of(new Board("default", null,
            new SidebarConfig(
                    new RotateLine(4, List.of("<gold><bold>SimpleScoreboard</bold></gold>", "<yellow><bold>SimpleScoreboard</bold></yellow>")),
                    List.of(new StaticLine("<gray>Player: <white>%player%</white></gray>"),
                            new StaticLine("<gray>World: <white>%world%</white></gray>"),
                            new StaticLine("<gray>Online: <white>%online%/%max-players%</white></gray>"),
                            new ScrollLine(1, 16, "Welcome to the server, %player%!"))),
            new TablistConfig(new StaticLine("<gold>Welcome, %displayname%</gold>"),
                    new StaticLine("<gray>Ping: %ping% ms | TPS: %tps%</gray>")),
            new BelowNameConfig(new StaticLine("<red>health</red>"), "%health%"))));

    /**
     * Keyed by player UUID. This one instance is passed to PlayerHandler and to each new Ticker,
     * so replacing it instead of changing it would leave them reading different maps.
     */
    private final Map<UUID, PlayerState> states = new HashMap<>();
    private RateLimitedLogger logger;
    private PlayerStorage storage;
    private PlayerHandler handler;
    private PlaceholderEngine placeholders;
    private Renderer renderer;
    private BoardRegistry registry;
    private Ticker ticker;

    @Override
    public void onEnable() {
        // The window is one minute in nanoseconds, 60,000,000,000, read from System.nanoTime, and
        // warnings go to the plug-in's own logger; the tests expect a failure repeated every tick
        // to be logged once.
        logger = new RateLimitedLogger(TimeUnit.MINUTES.toNanos(1), System::nanoTime, getLogger()::warning);
        storage = new PlayerStorage(getDataFolder().toPath().resolve("players.yml"));
        handler = new PlayerHandler(states, storage);
        // PlaceholderAPI::setPlaceholders is referenced only when that plug-in is enabled;
        // otherwise the no-argument bridge is built.
        PapiBridge papi = getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")
                ? new PapiBridge(PlaceholderAPI::setPlaceholders, logger)
                : new PapiBridge();
        placeholders = new PlaceholderEngine(papi);
        renderer = new Renderer(placeholders, logger);
        try {
            Path configFile = getDataFolder().toPath().resolve("config.yml");
            // An existing config.yml is never overwritten, even if it is broken; only a missing
            // one gets the defaults.
            if (Files.notExists(configFile)) {
                // The data folder may not exist on a first start, and writeString would fail
                // without it.
                Files.createDirectories(configFile.getParent());
                Files.writeString(configFile, ConfigSerializer.dump(DEFAULT_CONFIG));
            }
            // If the config or players.yml fails to load, reload throws before a Ticker is
            // assigned, so ticker stays null and onDisable skips its save.
            reload();
        } catch (IOException e) {
            // onEnable cannot throw checked exceptions, so the IOException is wrapped and the
            // enable fails as a whole.
            throw new UncheckedIOException(e);
        }
        getServer().getPluginManager().registerEvents(handler, this);
        // Players already online, as after a server reload.
        getServer().getOnlinePlayers().forEach(handler::attach);
        // getCommand gives null for a command that is not declared in plugin.yml, so this name
        // must match that file.
        getCommand("simplescoreboard").setExecutor(new SbCommand(this));
    }

    /**
     * The live map, not a copy; SbCommand reads and changes player states through it.
     */
    public Map<UUID, PlayerState> states() {
        return states;
    }

    public PlayerStorage storage() {
        return storage;
    }

    /**
     * Replaced on every reload, so callers fetch it again for each use instead of keeping it.
     */
    public BoardRegistry registry() {
        return registry;
    }

    /**
     * Reads config.yml and players.yml. The config is read first, so a broken one throws before
     * anything in use is replaced. A new Ticker takes over, since a Bukkit task runs only once.
     */
    public void reload() throws IOException {
        Config config = ConfigLoader.load(Files.readString(getDataFolder().toPath().resolve("config.yml")));
        storage.load();
        // Players already online take the visibility just read from players.yml, not the one they
        // had before the reload.
        for (PlayerState state : states.values()) state.setVisible(storage.isVisible(state.player().getUniqueId()));
        registry = new BoardRegistry(config.boards());
        // The old task is cancelled before the new one starts, so two tickers never render the
        // same players.
        if (ticker != null) ticker.cancel();
        ticker = new Ticker(this, registry, renderer, placeholders, logger, states);
        // tick-interval comes from the defaults section, 10 in DEFAULT_CONFIG.
        ticker.start(config.defaults().tickInterval());
    }

    @Override
    public void onDisable() {
        // Null when enabling failed before players.yml was read: saving would then empty it.
        if (ticker == null) return;
        ticker.cancel();
        // Iterates a copy, so detach may remove entries from states during the loop without a
        // ConcurrentModificationException.
        for (PlayerState state : List.copyOf(states.values())) handler.detach(state.player());
        // Saved after the detaches, so whatever they record in storage is written as well.
        storage.save();
    }
}
