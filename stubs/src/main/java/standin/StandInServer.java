// Stand-in for a Paper server, doing for one plug-in what a server does: it loads the plug-in from
// the plugin.yml on its class path, enables and disables it, keeps the online players and one main
// scoreboard, runs scheduled tasks when ticked, calls event handlers in priority order, and
// dispatches command lines to their executors.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final Logger LOG = Logger.getLogger("Server");

    public final StandInScoreboard scoreboard = new StandInScoreboard();
    public final StandInSender console = new StandInSender(this, "CONSOLE", null);
    // The PlaceholderAPI stand-in is always on the class path.
    public final Set<String> enabledPlugins = new HashSet<>(Set.of("PlaceholderAPI"));
    // Called with the receiver's name and the message, as each message is sent.
    public BiConsumer<String, String> messageSink = (to, message) -> {
    };

    private final File folder;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;

    private record Handler(EventPriority priority, Method method, Listener listener) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws IOException, ReflectiveOperationException {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml on the class path");
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        Map<String, Map<String, Object>> specs = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        specs.forEach((commandName, spec) -> {
            Map<String, Object> s = spec == null ? Map.of() : spec;
            PluginCommand command = new PluginCommand(commandName, String.valueOf(s.getOrDefault("usage", "/<command>")));
            own.put(commandName.toLowerCase(), command);
            commands.put(commandName.toLowerCase(), command);
            Object aliases = s.getOrDefault("aliases", List.of());
            for (Object alias : aliases instanceof List<?> list ? list : List.of(aliases)) {
                commands.put(String.valueOf(alias).toLowerCase(), command);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), own);
        return plugin;
    }

    // As a server does, a plug-in that throws on enabling is disabled again.
    public void enable() {
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            disable();
            throw e;
        }
        enabledPlugins.add(plugin.getName());
    }

    // As a server does on disabling a plug-in, its tasks and listeners go with it.
    public void disable() {
        plugin.onDisable();
        enabledPlugins.remove(plugin.getName());
        tasks.clear();
        handlers.clear();
    }

    /**
     * A second join under a name already online replaces the old player with no quit event; Paper
     * kicks the old one, so it quits.
     */
    public StandInPlayer join(String name, String world, GameMode gameMode, String... permissions) {
        StandInPlayer player = new StandInPlayer(this, name, world(world), gameMode, Set.of(permissions));
        players.put(name, player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    // The quit event comes while the player is still online, as on a server.
    public void quit(String name) {
        StandInPlayer player = player(name);
        callEvent(new PlayerQuitEvent(player));
        players.remove(name);
        player.online = false;
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    public World world(String name) {
        // Any name gives a world here, made on first use, while on Paper only loaded worlds exist.
        return worlds.computeIfAbsent(name, n -> () -> n);
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.next > currentTick) continue;
                task.next += task.period;
                try {
                    task.runnable.run();
                } catch (Throwable t) {
                    LOG.log(Level.WARNING, "A scheduled task threw", t);
                }
            }
            tasks.removeIf(Task::isCancelled);
        }
    }

    // A false return from the executor shows the command's usage, as on a server.
    public void dispatch(CommandSender sender, String line) {
        // No permission or enabled check happens here, and an executor's exception reaches the
        // caller; Paper catches it and tells the sender an internal error occurred.
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
            return;
        }
        if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
        }
    }

    private void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found here, while Paper also registers the listener class's own
        // non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(annotation.priority(), method, listener));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name);
    }

    /**
     * The owner is not checked: Paper refuses tasks for a plug-in that is not enabled, this stub
     * accepts any.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        // Delay 0 runs on the next tick; a period below 1 is every tick.
        Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    @Override
    public List<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public int getMaxPlayers() {
        // Fixed here; a server reports its configured limit.
        return 20;
    }

    @Override
    public double[] getTPS() {
        // Fixed here; a server reports measured averages.
        return new double[] {20, 20, 20};
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }
}
