/*
 * End-to-end tests that start the plug-in on a StandInServer in a temporary folder, join players,
 * run ticks and read back what each client shows. The sidebar is read through
 * FastBoardBase.shownTo, tab header and footer from fields on the player, and below-name scores
 * from the server's scoreboard. Warnings are caught into LOG by a filter on the plug-in's logger,
 * and start clears LOG, so each count covers only what follows enabling. The cases cover board
 * order and conditions, the default config, contained failures, preview and toggle across a
 * restart, and reload with and without permission.
 */
package de.seltatro.simpleScoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.seltatro.simpleScoreboard.lib.fastboard.FastBoardBase;
import de.seltatro.simpleScoreboard.persistence.ConfigLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

public class SimpleScoreboardTest {

    /**
     * Static and shared by every test in the class; only start clears it.
     */
    static final List<String> LOG = new CopyOnWriteArrayList<>();

    static {
        // The filter returns the result of add, which is true, so each record is still published
        // after it is stored.
        Logger.getLogger("SimpleScoreboard").setFilter(record -> LOG.add(record.getMessage()));
    }

    /**
     * Starts the plug-in as a server does, on a server folder whose config.yml is written first
     * unless it is null.
     */
    public static StandInServer start(Path dir, String config) throws Exception {
        Path data = dir.resolve("plugins/SimpleScoreboard");
        // With a null config no file is written, which takes the plug-in's first-start path.
        if (config != null) {
            Files.createDirectories(data);
            Files.writeString(data.resolve("config.yml"), config);
        }
        StandInServer server = new StandInServer(dir.toFile());
        server.load();
        server.enable();
        // Cleared after enabling, so warnings from startup are not counted by logged.
        LOG.clear();
        return server;
    }

    static String plain(Object component) {
        return component == null ? null : PlainTextComponentSerializer.plainText().serialize((Component) component);
    }

    /**
     * Title first, then the lines, as plain text; it throws when no board is shown to the player.
     */
    static List<String> sidebar(StandInPlayer player) {
        FastBoardBase<?> board = FastBoardBase.shownTo(player);
        List<String> shown = new ArrayList<>();
        shown.add(plain(board.getTitle()));
        board.getLines().forEach(line -> shown.add(plain(line)));
        return shown;
    }

    /**
     * Counts captured messages by prefix, because the logged text goes on past the part the tests
     * check.
     */
    static long logged(String start) {
        return LOG.stream().filter(message -> message.startsWith(start)).count();
    }

    @Test
    void eachPlayerSeesTheFirstBoardItMatchesUntilItQuits(@TempDir Path dir) throws Exception {
        // The value stays in PlaceholderAPI's static map for later tests too.
        PlaceholderAPI.set("%server_name%", "Lobby");
        StandInServer server = start(dir, """
                defaults: {tick-interval: 2, scroll-width: 8}
                boards:
                - name: nether
                  conditions: {worlds: [nether]}
                  sidebar: {title: Hot, lines: ['%player% in %world%', '%server_name% %unknown%']}
                  tablist: {header: 'N %player%'}
                  below-name: {title: hp, score: '%health%'}
                - name: survival
                  conditions: {gamemodes: [SURVIVAL]}
                  sidebar: {title: All, lines: ['<green>%player%</green>']}
                  tablist: {footer: '%gamemode%'}
                  below-name: {title: hp, score: '%ping%'}
                - {name: creative, conditions: {gamemodes: [CREATIVE]}}
                """);
        // Alice is in the nether and in survival, so both of the first two boards match her;
        // listed order makes nether win.
        StandInPlayer alice = server.join("Alice", "nether", GameMode.SURVIVAL);
        StandInPlayer bob = server.join("Bob", "world", GameMode.SURVIVAL);
        StandInPlayer carol = server.join("Carol", "world", GameMode.CREATIVE);
        // Set before the tick, so the survival board's %ping% score reads 7.
        bob.ping = 7;
        // Two ticks are one tick-interval of 2.
        server.tick(2);

        // %server_name% comes from PlaceholderAPI; %unknown% is known to no one and stays as
        // written.
        assertEquals(List.of("Hot", "Alice in nether", "Lobby %unknown%"), sidebar(alice));
        assertEquals(List.of("All", "Bob"), sidebar(bob));
        // The creative board has no sidebar section, so Carol gets a board with no lines and no
        // title.
        assertEquals(List.of(), FastBoardBase.shownTo(carol).getLines());
        assertNull(FastBoardBase.shownTo(carol).getTitle());
        assertEquals("N Alice", plain(alice.header));
        assertEquals("SURVIVAL", plain(bob.footer));
        FastBoardBase<?> board = FastBoardBase.shownTo(carol);
        // Quitting deletes the player's board, which is why the reference is taken before the
        // quit.
        server.quit("Carol");
        assertTrue(board.isDeleted());
        server.tick(1);
        // The nether board scores %health% and the survival board %ping%, hence 7 for Bob.
        assertEquals(20, server.scoreboard.getObjective(DisplaySlot.BELOW_NAME).getScore("Alice").getScore());
        assertEquals(7, server.scoreboard.getObjective(DisplaySlot.BELOW_NAME).getScore("Bob").getScore());
    }

    @Test
    void aFirstStartWritesTheDefaultConfigAndShowsIt(@TempDir Path dir) throws Exception {
        StandInServer server = start(dir, null);
        String written = Files.readString(dir.resolve("plugins/SimpleScoreboard/config.yml"));
        // The written file must load back to a Config equal to DEFAULT_CONFIG, so serializer and
        // loader agree on every key it uses.
        assertEquals(SimpleScoreboard.DEFAULT_CONFIG, ConfigLoader.load(written));
        StandInPlayer alice = server.join("Alice", "world", GameMode.SURVIVAL);
        server.tick(1);
        // Only the title and first line are checked; the title shows the first rotate frame with
        // its tags turned into plain text.
        assertEquals(List.of("SimpleScoreboard", "Player: Alice"), sidebar(alice).subList(0, 2));
    }

    @Test
    void brokenLinesAndScoresAndFailingPlayersAreLoggedOnceWhileTheRestRenders(@TempDir Path dir) throws Exception {
        // Bob matches the broken board, whose scroll interval of 0 makes his render fail; Alice
        // falls through to the all board.
        StandInServer server = start(dir, """
                defaults: {tick-interval: 1, scroll-width: 8}
                boards:
                - name: broken
                  conditions: {worlds: [nether]}
                  sidebar: {title: T, lines: [{type: scroll, interval: 0, text: x}]}
                - name: all
                  sidebar: {title: T, lines: ['<red>open</blue>']}
                  below-name: {title: hp, score: '%world%'}
                """);
        StandInPlayer alice = server.join("Alice", "world", GameMode.SURVIVAL);
        server.join("Bob", "nether", GameMode.SURVIVAL);
        // Five ticks at interval 1 repeat each failure, and the asserts below expect each warning
        // once.
        server.tick(5);

        // A line MiniMessage cannot parse is shown as the raw text.
        assertEquals(List.of("T", "<red>open</blue>"), sidebar(alice));
        // %world% gives "world", not a number, so the score stays 0 and a warning is logged.
        assertEquals(0, server.scoreboard.getObjective(DisplaySlot.BELOW_NAME).getScore("Alice").getScore());
        assertEquals(1, logged("MiniMessage parse failed for: <red>open</blue>"));
        assertEquals(1, logged("BelowName score expression '%world%'"));
        assertEquals(1, logged("Render failed for Bob"));
    }

    /**
     * vip needs the vip permission; all has no conditions and matches everyone.
     */
    static final String TWO_BOARDS = """
            defaults: {tick-interval: 1, scroll-width: 8}
            boards:
            - {name: vip, conditions: {permission: vip}, sidebar: {title: VIP, lines: ['%player%']}}
            - {name: all, sidebar: {title: All, lines: ['%player%']}}
            """;

    @Test
    void previewShowsAnyBoardAndToggleHidesAcrossARestart(@TempDir Path dir) throws Exception {
        StandInServer server = start(dir, TWO_BOARDS);
        // Alice has the admin permission but not vip, so without a preview she gets the all board.
        StandInPlayer alice = server.join("Alice", "world", GameMode.SURVIVAL, "simplescoreboard.admin");
        server.dispatch(alice, "sb preview vip");
        server.tick(1);
        assertEquals(List.of("VIP", "Alice"), sidebar(alice));
        // An unknown name keeps the vip preview and only sends a message.
        server.dispatch(alice, "sb preview nope");
        server.tick(1);
        assertEquals(List.of("VIP", "Alice"), sidebar(alice));
        server.dispatch(alice, "sb preview");
        server.tick(1);
        assertEquals(List.of("All", "Alice"), sidebar(alice));
        server.dispatch(alice, "sb toggle");
        server.tick(1);
        // Hidden means the board stays but has no lines.
        assertEquals(List.of(), FastBoardBase.shownTo(alice).getLines());
        assertEquals(List.of("Previewing vip; /sb preview ends it.", "No board named nope.", "Preview ended.",
                "Scoreboard hidden."), alice.messages);

        FastBoardBase<?> board = FastBoardBase.shownTo(alice);
        // Disabling detaches Alice, deletes her board and saves players.yml with her hidden.
        server.disable();
        assertTrue(board.isDeleted());
        // A config that fails to parse must not let the failed start overwrite players.yml, as the
        // checks after the restart show.
        assertThrows(RuntimeException.class, () -> start(dir, "defaults: ["));
        server = start(dir, TWO_BOARDS);
        alice = server.join("Alice", "world", GameMode.SURVIVAL);
        server.tick(1);
        // Alice is still hidden after the restart, without the admin permission, because her
        // choice was read back from players.yml.
        assertEquals(List.of(), FastBoardBase.shownTo(alice).getLines());
        // toggle needs no permission.
        server.dispatch(alice, "sb toggle");
        server.tick(1);
        assertEquals(List.of("All", "Alice"), sidebar(alice));
    }

    @Test
    void reloadFollowsTheEditedConfigKeepsTheOldOnAnErrorAndNeedsThePermission(@TempDir Path dir) throws Exception {
        StandInServer server = start(dir, TWO_BOARDS);
        StandInPlayer bob = server.join("Bob", "world", GameMode.SURVIVAL);
        Path config = dir.resolve("plugins/SimpleScoreboard/config.yml");
        Files.writeString(config, TWO_BOARDS.replace("All", "New"));
        // Bob lacks the admin permission, so the reload and the preview are refused, and a bare sb
        // prints the usage.
        server.dispatch(bob, "sb reload");
        server.dispatch(bob, "sb preview vip");
        server.dispatch(bob, "sb");
        server.tick(1);
        // The refused reload left the old title All in place.
        assertEquals(List.of("All", "Bob"), sidebar(bob));
        assertEquals(List.of("You do not have permission to do that.", "You do not have permission to do that.",
                "/sb toggle | preview [board] | reload"), bob.messages);

        server.dispatch(server.console, "sb reload");
        server.tick(1);
        assertEquals(List.of("New", "Bob"), sidebar(bob));
        Files.writeString(config, "defaults: [");
        // The full command name runs the same executor; the broken config keeps the New boards
        // running.
        server.dispatch(server.console, "simplescoreboard reload");
        server.tick(1);
        assertEquals(List.of("New", "Bob"), sidebar(bob));
        // Index 1, because the first console message is the success of the earlier reload.
        assertTrue(server.console.messages.get(1).startsWith("Reload failed"), server.console.messages.get(1));
    }
}
