/*
 * Turns a Config into a YAML string: dump builds a tree of nested maps and lists, with one helper
 * per model record, then hands the tree to SnakeYAML. LinkedHashMap keeps keys in insertion order,
 * so each section's keys come out in the order they are put. Null sections, a null permission and
 * empty condition lists are left out rather than written as empty values.
 */
package de.seltatro.simpleScoreboard.persistence;

import de.seltatro.simpleScoreboard.model.BelowNameConfig;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.model.Conditions;
import de.seltatro.simpleScoreboard.model.Config;
import de.seltatro.simpleScoreboard.model.LineSpec;
import de.seltatro.simpleScoreboard.model.RotateLine;
import de.seltatro.simpleScoreboard.model.ScrollLine;
import de.seltatro.simpleScoreboard.model.SidebarConfig;
import de.seltatro.simpleScoreboard.model.StaticLine;
import de.seltatro.simpleScoreboard.model.TablistConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class ConfigSerializer {

    /**
     * No instances; every entry point is static.
     */
    private ConfigSerializer() {
    }

    public static String dump(Config config) {
        Map<String, Object> root = new LinkedHashMap<>();

        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("tick-interval", config.defaults().tickInterval());
        defaults.put("scroll-width", config.defaults().scrollWidth());
        root.put("defaults", defaults);

        List<Map<String, Object>> boards = new ArrayList<>();
        // Boards are written in list order.
        for (Board b : config.boards()) boards.add(dumpBoard(b));
        root.put("boards", boards);

        // Block style with indent 2 writes nested maps and lists as indented lines rather than
        // inline brackets.
        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        opts.setIndent(2);
        opts.setPrettyFlow(true);
        return new Yaml(opts).dump(root);
    }

    private static Map<String, Object> dumpBoard(Board b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", b.name());
        // Only name is always written; each null section is skipped so its key does not appear at
        // all.
        if (b.conditions() != null) m.put("conditions", dumpConditions(b.conditions()));
        if (b.sidebar() != null) m.put("sidebar", dumpSidebar(b.sidebar()));
        if (b.tablist() != null) m.put("tablist", dumpTablist(b.tablist()));
        if (b.belowName() != null) m.put("below-name", dumpBelowName(b.belowName()));
        return m;
    }

    private static Map<String, Object> dumpConditions(Conditions c) {
        Map<String, Object> m = new LinkedHashMap<>();
        // An empty worlds list places no limit, so it is omitted instead of written as an empty
        // list.
        if (!c.worlds().isEmpty()) m.put("worlds", new ArrayList<>(c.worlds()));
        if (c.permission() != null) m.put("permission", c.permission());
        if (!c.gamemodes().isEmpty()) {
            List<String> names = new ArrayList<>();
            // Game modes are written by enum constant name, e.g. SURVIVAL.
            for (GameMode g : c.gamemodes()) names.add(g.name());
            m.put("gamemodes", names);
        }
        return m;
    }

    private static Map<String, Object> dumpSidebar(SidebarConfig s) {
        Map<String, Object> m = new LinkedHashMap<>();
        // The title must be non-null: a pattern switch on a null spec throws NullPointerException.
        m.put("title", dumpLineSpec(s.title()));
        List<Object> lines = new ArrayList<>();
        for (LineSpec spec : s.lines()) lines.add(dumpLineSpec(spec));
        m.put("lines", lines);
        return m;
    }

    private static Map<String, Object> dumpTablist(TablistConfig t) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (t.header() != null) m.put("header", dumpLineSpec(t.header()));
        if (t.footer() != null) m.put("footer", dumpLineSpec(t.footer()));
        return m;
    }

    /**
     * Both keys are always written; a null score expression is put as a null value.
     */
    private static Map<String, Object> dumpBelowName(BelowNameConfig b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", dumpLineSpec(b.title()));
        m.put("score", b.scoreExpression());
        return m;
    }

    /**
     * A static line becomes a bare string, while rotate and scroll lines become maps tagged by a
     * type key; e.g. RotateLine(20, [a, b]) gives {type: rotate, interval: 20, frames: [a, b]}.
     */
    private static Object dumpLineSpec(LineSpec spec) {
        // Sealed LineSpec lets this switch cover every case with no default branch.
        return switch (spec) {
            case StaticLine s -> s.text();
            case RotateLine r -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", "rotate");
                m.put("interval", r.interval());
                m.put("frames", new ArrayList<>(r.frames()));
                yield m;
            }
            case ScrollLine s -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", "scroll");
                m.put("interval", s.interval());
                m.put("width", s.width());
                m.put("text", s.text());
                yield m;
            }
        };
    }
}
