// The stand-in server's console: starts the plug-in on a StandInServer in the server folder given
// as the first argument, then reads lines on standard input that act as the server and its
// players, as README.md describes. "stop" or the end of input disables the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import de.seltatro.simpleScoreboard.lib.fastboard.FastBoardBase;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        // The log goes to standard output with the rest, in order, as a server's console shows it.
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                System.out.println("[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + r.getMessage()
                        + (r.getThrown() == null ? "" : " " + r.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        server.messageSink = (to, message) -> System.out.println("[to " + to + "] " + message);
        server.load();
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                run(server, line.trim().split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.disable();
    }

    // w holds the verb, the name and the rest of the line.
    private static void run(StandInServer server, String[] w) {
        switch (w[0]) {
            case "join" -> {
                String[] rest = w.length > 2 ? w[2].split("\\s+") : new String[0];
                server.join(w[1], rest.length > 0 ? rest[0] : "world",
                        rest.length > 1 ? GameMode.valueOf(rest[1].toUpperCase()) : GameMode.SURVIVAL,
                        rest.length > 2 ? rest[2].split(",") : new String[0]);
            }
            case "quit" -> server.quit(w[1]);
            case "set" -> set(server, server.player(w[1]), w[2].split("\\s+"));
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "cmd" -> server.dispatch(w[1].equals("console") ? server.console : server.player(w[1]), w[2]);
            case "papi" -> PlaceholderAPI.set(w[1], w[2]);
            case "show" -> show(server, server.player(w[1]));
            case "" -> {
            }
            default -> System.out.println("join, quit, set, tick, cmd, papi, show or stop");
        }
    }

    private static void set(StandInServer server, StandInPlayer player, String[] what) {
        switch (what[0]) {
            case "world" -> player.world = server.world(what[1]);
            case "gamemode" -> player.gameMode = GameMode.valueOf(what[1].toUpperCase());
            case "health" -> player.health = Double.parseDouble(what[1]);
            case "ping" -> player.ping = Integer.parseInt(what[1]);
            default -> System.out.println("set <name> world|gamemode|health|ping <value>");
        }
    }

    private static void show(StandInServer server, StandInPlayer player) {
        String name = player.getName();
        FastBoardBase<?> board = FastBoardBase.shownTo(player);
        System.out.println(name + " sidebar: " + (board == null ? "" : text(board.getTitle())));
        if (board != null) board.getLines().forEach(line -> System.out.println("  " + text(line)));
        System.out.println(name + " tablist: " + text(player.header) + " / " + text(player.footer));
        Objective below = server.scoreboard.getObjective(DisplaySlot.BELOW_NAME);
        System.out.println(name + " below-name: "
                + (below == null ? "" : text(below.displayName()) + " " + below.getScore(name).getScore()));
    }

    private static String text(Object component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize((Component) component);
    }
}
