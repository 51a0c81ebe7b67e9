/*
 * Checks that ConfigLoader.load reverses ConfigSerializer.dump on a config that uses every line
 * type, explicit scroll widths, full conditions and a board made mostly of empty or null parts.
 */
package de.seltatro.simpleScoreboard.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        // The second board has empty condition lists, a null permission, null sidebar and
        // below-name, and a tablist whose header and footer are both null.
        Config config = new Config(new Defaults(5, 12), List.of(
                new Board("full", new Conditions(List.of("world", "nether"), "vip", List.of(GameMode.CREATIVE)),
                        new SidebarConfig(new RotateLine(2, List.of("a", "b")),
                                List.of(new StaticLine("s"), new ScrollLine(3, 7, "long text"))),
                        new TablistConfig(new StaticLine("h"), new ScrollLine(1, 4, "f")),
                        new BelowNameConfig(new StaticLine("hp"), "%health%")),
                new Board("open", new Conditions(List.of(), null, List.of()), null, new TablistConfig(null, null), null)));
        // The ScrollLine widths 7 and 4 differ from the default 12, so a width lost in the round
        // trip would show as a mismatch.
        assertEquals(config, ConfigLoader.load(ConfigSerializer.dump(config)));
    }
}
