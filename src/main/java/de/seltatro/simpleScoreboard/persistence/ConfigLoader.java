/*
 * Turns YAML text into a Config in two steps: SnakeYAML parses it into plain maps and lists, and
 * this code walks them by hand. load builds Defaults before any board, because each scroll line
 * without a width falls back to its scroll-width. The small helpers each check one shape, a
 * mapping, a list or a whole number, and throw IllegalArgumentException naming the key. Any such
 * error ends the whole load; no board is skipped, so a failed reload changes nothing.
 */
package de.seltatro.simpleScoreboard.persistence;

import de.seltatro.simpleScoreboard.model.BelowNameConfig;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.model.Conditions;
import de.seltatro.simpleScoreboard.model.Config;
import de.seltatro.simpleScoreboard.model.Defaults;
import de.seltatro.simpleScoreboard.model.LineSpec;
import de.seltatro.simpleScoreboard.model.RotateLine;
import de.seltatro.simpleScoreboard.model.ScrollLine;
import de.seltatro.simpleScoreboard.model.SidebarConfig;
import de.seltatro.simpleScoreboard.model.StaticLine;
import de.seltatro.simpleScoreboard.model.TablistConfig;

import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads YAML text into a Config, the reverse of ConfigSerializer with the same keys. A malformed
 * file throws with a message that names the key, so a reload can tell what is wrong.
 */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    public static Config load(String yaml) {
        // Empty text parses to null and fails here with "config must be a mapping".
        Map<?, ?> root = map(new Yaml().load(yaml), "config");
        Map<?, ?> d = map(root.get("defaults"), "defaults");
        // Both keys are required; a missing tick-interval throws "tick-interval must be a whole
        // number, not null".
        Defaults defaults = new Defaults(integer(d, "tick-interval"), integer(d, "scroll-width"));
        // A missing boards list gives a Config with no boards, so selectBoard then finds none for
        // anyone.
        return new Config(defaults, list(root, "boards").stream()
                .map(b -> board(map(b, "board"), defaults))
                .toList());
    }

    /**
     * An absent section is null; absent condition lists are empty and match everyone.
     */
    private static Board board(Map<?, ?> m, Defaults defaults) {
        Map<?, ?> c = section(m, "conditions");
        Map<?, ?> s = section(m, "sidebar");
        Map<?, ?> t = section(m, "tablist");
        Map<?, ?> b = section(m, "below-name");
        // A board without a name gets a null name, and byName never matches it, so /sb preview
        // cannot reach it.
        return new Board(string(m.get("name")),
                c == null ? null : new Conditions(
                        list(c, "worlds").stream().map(String::valueOf).toList(),
                        string(c.get("permission")),
                        list(c, "gamemodes").stream().map(g -> GameMode.valueOf(String.valueOf(g))).toList()),
                s == null ? null : new SidebarConfig(line(s.get("title"), defaults),
                        list(s, "lines").stream().map(l -> line(l, defaults)).toList()),
                t == null ? null : new TablistConfig(line(t.get("header"), defaults), line(t.get("footer"), defaults)),
                b == null ? null : new BelowNameConfig(line(b.get("title"), defaults), string(b.get("score"))));
    }

    /**
     * A plain value is a static line; a mapping's "type" picks rotate or scroll. A scroll line
     * with no width takes the scroll-width of the defaults.
     */
    private static LineSpec line(Object value, Defaults defaults) {
        if (value == null) return null;
        // Any non-mapping value is turned into text, so 42 becomes "42" and a list [a, b] becomes
        // "[a, b]".
        if (!(value instanceof Map<?, ?> m)) return new StaticLine(String.valueOf(value));
        // A mapping without type gives "null" here and falls to the default branch.
        return switch (String.valueOf(m.get("type"))) {
            // interval is required; absent frames give an empty list.
            case "rotate" -> new RotateLine(integer(m, "interval"), list(m, "frames").stream().map(String::valueOf).toList());
            case "scroll" -> new ScrollLine(integer(m, "interval"),
                    m.containsKey("width") ? integer(m, "width") : defaults.scrollWidth(), string(m.get("text")));
            default -> throw new IllegalArgumentException("line type must be rotate or scroll, not " + m.get("type"));
        };
    }

    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static int integer(Map<?, ?> m, String key) {
        // Any Number passes and is truncated to int, so 2.9 becomes 2; a quoted "5" is a String
        // and throws.
        if (m.get(key) instanceof Number n) return n.intValue();
        throw new IllegalArgumentException(key + " must be a whole number, not " + m.get(key));
    }

    private static List<?> list(Map<?, ?> m, String key) {
        Object value = m.get(key);
        if (value == null) return List.of();
        // The list is returned as parsed, without checking its elements; callers convert each
        // element themselves.
        if (value instanceof List<?> l) return l;
        throw new IllegalArgumentException(key + " must be a list");
    }

    private static Map<?, ?> section(Map<?, ?> m, String key) {
        // Absent and explicit null both give null, which board reads as a section that is not
        // there.
        return m.get(key) == null ? null : map(m.get(key), key);
    }

    private static Map<?, ?> map(Object value, String what) {
        if (value instanceof Map<?, ?> m) return m;
        throw new IllegalArgumentException(what + " must be a mapping");
    }
}
