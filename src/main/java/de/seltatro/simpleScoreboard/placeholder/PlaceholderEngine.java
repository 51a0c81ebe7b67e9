/*
 * Replaces %key% tokens in a string with per-player values. resolve scans the input with a regex,
 * and lookup tries the built-in table first and then the PapiBridge. A key neither source knows
 * leaves its token text in place.
 */
package de.seltatro.simpleScoreboard.placeholder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderEngine {

    /**
     * Keys are letters, digits, underscore or hyphen; e.g. "%max-players%" matches, "% x %" does
     * not.
     */
    private static final Pattern TOKEN = Pattern.compile("%([a-zA-Z0-9_-]+)%");

    private final Map<String, Function<Player, String>> builtIns = new HashMap<>();
    private final PapiBridge papi;

    public PlaceholderEngine(PapiBridge papi) {
        this.papi = papi;
        registerBuiltIns();
    }

    private void registerBuiltIns() {
        builtIns.put("player", Player::getName);
        builtIns.put("displayname", p -> PlainTextComponentSerializer.plainText().serialize(p.displayName()));
        builtIns.put("world", p -> p.getWorld().getName());
        builtIns.put("gamemode", p -> p.getGameMode().name());
        builtIns.put("ping", p -> String.valueOf(p.getPing()));
        builtIns.put("x", p -> String.valueOf(p.getLocation().getBlockX()));
        builtIns.put("y", p -> String.valueOf(p.getLocation().getBlockY()));
        builtIns.put("z", p -> String.valueOf(p.getLocation().getBlockZ()));
        // Health is rounded to a whole number, e.g. 17.6 becomes "18".
        builtIns.put("health", p -> String.valueOf(Math.round(p.getHealth())));
        builtIns.put("online", p -> String.valueOf(Bukkit.getOnlinePlayers().size()));
        builtIns.put("max-players", p -> String.valueOf(Bukkit.getMaxPlayers()));
        builtIns.put("tps", p -> {
            try {
                double tps = Bukkit.getServer().getTPS()[0];
                // Uses the first TPS value, capped at 20.0 and shown with one decimal, e.g. 21.3
                // becomes "20.0"; any error yields "?".
                return String.format("%.1f", Math.min(20.0, tps));
            } catch (Throwable t) {
                return "?";
            }
        });
    }

    public String resolve(Player player, String raw) {
        // Null or empty input is returned as given.
        if (raw == null || raw.isEmpty()) return raw;

        Matcher m = TOKEN.matcher(raw);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String key = m.group(1);
            String value = lookup(player, key);
            // quoteReplacement keeps $ or backslash in a value from being read as group
            // references; a null value puts back the original %key% text.
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group(0)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private String lookup(Player player, String key) {
        Function<Player, String> fn = builtIns.get(key);
        // A built-in key always wins, even if PAPI also defines it.
        if (fn != null) return fn.apply(player);

        if (papi != null && papi.isAvailable()) {
            // PAPI gets the key rewrapped in percent signs, since the captured group excludes
            // them.
            return papi.resolve(player, "%" + key + "%");
        }

        return null;
    }
}
