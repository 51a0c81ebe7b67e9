package de.seltatro.simpleScoreboard.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.seltatro.simpleScoreboard.model.BelowNameConfig;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.model.Conditions;
import de.seltatro.simpleScoreboard.model.Config;
import de.seltatro.simpleScoreboard.model.Defaults;
import de.seltatro.simpleScoreboard.model.RotateLine;
import de.seltatro.simpleScoreboard.model.ScrollLine;
import de.seltatro.simpleScoreboard.model.SidebarConfig;
import de.seltatro.simpleScoreboard.model.StaticLine;
import de.seltatro.simpleScoreboard.model.TablistConfig;

import java.util.List;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

class ConfigLoaderTest {

    @Test
    void loadingWhatDumpWroteGivesAnEqualConfig() {
        Config config = new Config(new Defaults(5, 12), List.of(
                new Board("full", new Conditions(List.of("world", "nether"), "vip", List.of(GameMode.CREATIVE)),
                        new SidebarConfig(new RotateLine(2, List.of("a", "b")),
                                List.of(new StaticLine("s"), new ScrollLine(3, 7, "long text"))),
                        new TablistConfig(new StaticLine("h"), new ScrollLine(1, 4, "f")),
                        new BelowNameConfig(new StaticLine("hp"), "%health%")),
                new Board("open", new Conditions(List.of(), null, List.of()), null, new TablistConfig(null, null), null)));
        assertEquals(config, ConfigLoader.load(ConfigSerializer.dump(config)));
    }

    @Test
    void scrollWidthFallsBackToDefaultsAndABadValueNamesItsKey() {
        Config config = ConfigLoader.load("""
                defaults: {tick-interval: 1, scroll-width: 9}
                boards:
                - {name: b, sidebar: {title: t, lines: [{type: scroll, interval: 2, text: x}]}}
                """);
        assertEquals(new ScrollLine(2, 9, "x"), config.boards().get(0).sidebar().lines().get(0));
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> ConfigLoader.load("defaults: {tick-interval: fast, scroll-width: 9}"));
        assertTrue(e.getMessage().contains("tick-interval"), e.getMessage());
    }
}
