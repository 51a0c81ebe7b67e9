package de.seltatro.simpleScoreboard.tick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.seltatro.simpleScoreboard.board.BoardRegistry;
import de.seltatro.simpleScoreboard.lib.fastboard.FastBoardBase;
import de.seltatro.simpleScoreboard.model.BelowNameConfig;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.model.Conditions;
import de.seltatro.simpleScoreboard.model.LineSpec;
import de.seltatro.simpleScoreboard.model.SidebarConfig;
import de.seltatro.simpleScoreboard.model.StaticLine;
import de.seltatro.simpleScoreboard.model.TablistConfig;
import de.seltatro.simpleScoreboard.placeholder.PapiBridge;
import de.seltatro.simpleScoreboard.placeholder.PlaceholderEngine;
import de.seltatro.simpleScoreboard.player.PlayerHandler;
import de.seltatro.simpleScoreboard.player.PlayerState;
import de.seltatro.simpleScoreboard.player.PlayerStorage;
import de.seltatro.simpleScoreboard.render.Renderer;
import de.seltatro.simpleScoreboard.util.RateLimitedLogger;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

public class TickerTest {

    public static String plain(Object component) {
        return component == null ? null : PlainTextComponentSerializer.plainText().serialize((Component) component);
    }

    public static List<String> sidebar(StandInPlayer player) {
        FastBoardBase<?> board = FastBoardBase.shownTo(player);
        List<String> shown = new java.util.ArrayList<>();
        shown.add(plain(board.getTitle()));
        board.getLines().forEach(line -> shown.add(plain(line)));
        return shown;
    }

    private static Board board(String name, Conditions conditions, String text, String score) {
        LineSpec line = new StaticLine(text + " <red>%player%</red>");
        return new Board(name, conditions, new SidebarConfig(new StaticLine(text), List.of(line)),
                new TablistConfig(line, new StaticLine(text + " foot")),
                new BelowNameConfig(new StaticLine("hp"), score));
    }

    @Test
    void eachPlayerSeesTheFirstBoardThatMatchesAndOthersAnEmptySidebar(@TempDir Path dir) {
        StandInServer server = new StandInServer(dir.toFile());
        Map<UUID, PlayerState> states = new HashMap<>();
        PlayerHandler handler = new PlayerHandler(states, new PlayerStorage(dir.resolve("players.yml")));
        BoardRegistry registry = new BoardRegistry(List.of(
                board("nether", new Conditions(List.of("nether"), null, List.of()), "Nether", "%health%"),
                board("creative", new Conditions(List.of(), null, List.of(GameMode.CREATIVE)), "Creative", "%ping%")));
        RateLimitedLogger logger = new RateLimitedLogger(0, System::nanoTime, message -> { });
        PlaceholderEngine placeholders = new PlaceholderEngine(new PapiBridge());
        Ticker ticker = new Ticker(null, registry, new Renderer(placeholders, logger), placeholders, logger, states);

        StandInPlayer alice = server.join("Alice", "nether", GameMode.CREATIVE);
        StandInPlayer bob = server.join("Bob", "world", GameMode.CREATIVE);
        StandInPlayer carol = server.join("Carol", "world", GameMode.SURVIVAL);
        bob.ping = 42;
        List.of(alice, bob, carol).forEach(handler::attach);
        for (int i = 0; i < 3; i++) ticker.run();

        assertEquals(List.of("Nether", "Nether Alice"), sidebar(alice));
        assertEquals(List.of("Creative", "Creative Bob"), sidebar(bob));
        assertEquals("Nether Alice", plain(alice.header));
        assertEquals("Creative foot", plain(bob.footer));
        var belowName = server.scoreboard.getObjective(DisplaySlot.BELOW_NAME);
        assertEquals(20, belowName.getScore("Alice").getScore());
        assertEquals(42, belowName.getScore("Bob").getScore());
        assertNull(FastBoardBase.shownTo(carol).getTitle());
        assertEquals(List.of(), FastBoardBase.shownTo(carol).getLines());
    }
}
