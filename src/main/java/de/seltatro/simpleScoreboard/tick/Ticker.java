/*
 * Runs as a repeating Bukkit task: each run advances a shared tick and redraws the sidebar, tab
 * list header and footer, and below-name score for every tracked player. renderOne picks the
 * preview board or the registry's choice and invalidates the player's caches when the board
 * changes. It then hands the config to the three render methods. Each of these renders through
 * Renderer with the same tick and sends to the client only when PlayerState reports a change, then
 * caches what was sent. A failure for one player is caught and logged at a limited rate, so the
 * remaining players still render.
 */
package de.seltatro.simpleScoreboard.tick;

import de.seltatro.simpleScoreboard.board.BoardRegistry;
import de.seltatro.simpleScoreboard.model.BelowNameConfig;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.model.SidebarConfig;
import de.seltatro.simpleScoreboard.model.TablistConfig;
import de.seltatro.simpleScoreboard.placeholder.PlaceholderEngine;
import de.seltatro.simpleScoreboard.player.PlayerState;
import de.seltatro.simpleScoreboard.render.Renderer;
import de.seltatro.simpleScoreboard.util.RateLimitedLogger;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public final class Ticker extends BukkitRunnable {

    private final Plugin plugin;
    private final BoardRegistry registry;
    private final Renderer renderer;
    private final PlaceholderEngine placeholders;
    private final RateLimitedLogger logger;
    /**
     * Map supplied by the caller and iterated on every run; this class never adds or removes
     * entries.
     */
    private final Map<UUID, PlayerState> states;
    /**
     * Incremented before rendering, so the first run renders with tick 1.
     */
    private long tick = 0;

    public Ticker(Plugin plugin, BoardRegistry registry, Renderer renderer,
                  PlaceholderEngine placeholders, RateLimitedLogger logger,
                  Map<UUID, PlayerState> states) {
        this.plugin = plugin;
        this.registry = registry;
        this.renderer = renderer;
        this.placeholders = placeholders;
        this.logger = logger;
        this.states = states;
    }

    public void start(int periodTicks) {
        // Starts without delay; a period of zero or less is raised to one tick.
        runTaskTimer(plugin, 0L, Math.max(1, periodTicks));
    }

    @Override
    public void run() {
        tick++;
        for (PlayerState state : states.values()) {
            try {
                renderOne(state);
            } catch (Throwable t) {
                logger.logOnce("tick:" + state.player().getUniqueId(),
                        "Render failed for " + state.player().getName() + ": " + t);
            }
        }
    }

    private void renderOne(PlayerState state) {
        Player player = state.player();
        // Offline players are skipped without clearing anything.
        if (!player.isOnline()) return;
        if (!state.isVisible()) {
            // Hidden players are cleared again on every run.
            state.clearAll();
            return;
        }
        Board target = state.previewBoard() != null
                ? state.previewBoard()
                : registry.selectBoard(player);
        if (target == null) {
            state.clearAll();
            // Clearing the last board makes a returning board count as a switch, so it is
            // invalidated again.
            state.setLastBoard(null);
            return;
        }
        // Reference comparison, so a different Board instance counts as a switch even with equal
        // content.
        if (target != state.lastBoard()) {
            state.invalidate();
            state.setLastBoard(target);
        }
        renderSidebar(state, target.sidebar());
        renderTablist(state, player, target.tablist());
        renderBelowName(state, player, target.belowName());
    }

    private void renderSidebar(PlayerState state, SidebarConfig cfg) {
        if (cfg == null) {
            // While a board has no sidebar, the empty line array is sent on every run; no title is
            // sent.
            state.fastBoard().updateLines(new Component[0]);
            state.cacheSidebar(null, List.of());
            return;
        }
        Component title = renderer.render(cfg.title(), state.player(), tick);
        // Every line is rendered on every run; only the send to the client is skipped when nothing
        // changed.
        List<Component> lines = cfg.lines().stream()
                .map(spec -> renderer.render(spec, state.player(), tick))
                .toList();
        if (state.sidebarChanged(title, lines)) {
            state.fastBoard().updateTitle(title);
            state.fastBoard().updateLines(lines);
            state.cacheSidebar(title, lines);
        }
    }

    private void renderTablist(PlayerState state, Player player, TablistConfig cfg) {
        if (cfg == null) {
            Component empty = Component.empty();
            // Comparing against empty sends the blank header and footer once rather than on every
            // run.
            if (state.tablistChanged(empty, empty)) {
                player.sendPlayerListHeaderAndFooter(empty, empty);
                state.cacheTablist(empty, empty);
            }
            return;
        }
        Component header = cfg.header() != null
                ? renderer.render(cfg.header(), player, tick)
                : Component.empty();
        Component footer = cfg.footer() != null
                ? renderer.render(cfg.footer(), player, tick)
                : Component.empty();
        if (state.tablistChanged(header, footer)) {
            player.sendPlayerListHeaderAndFooter(header, footer);
            state.cacheTablist(header, footer);
        }
    }

    private void renderBelowName(PlayerState state, Player player, BelowNameConfig cfg) {
        Scoreboard board = player.getScoreboard();
        // The objective sits on the player's current scoreboard, so removing or creating it
        // affects every player shown on that board.
        Objective existing = board.getObjective(DisplaySlot.BELOW_NAME);
        if (cfg == null) {
            // The caches are reset only when an objective was actually removed. It held every
            // player's score, so every player's cache goes with it.
            if (existing != null) {
                existing.unregister();
                states.values().forEach(s -> s.cacheBelowName(null, null));
            }
            return;
        }
        Component title = renderer.render(cfg.title(), player, tick);
        int score = parseScore(state.player(), cfg.scoreExpression());

        Objective obj = existing;
        if (obj == null) {
            // Created on first need with the current title and placed in the below-name slot.
            obj = board.registerNewObjective("sb_below", Criteria.DUMMY, title);
            obj.setDisplaySlot(DisplaySlot.BELOW_NAME);
        }
        if (state.belowNameChanged(title, score)) {
            obj.displayName(title);
            // The score is keyed by the player's name within the shared objective.
            Score entry = obj.getScore(player.getName());
            entry.setScore(score);
            state.cacheBelowName(title, score);
        }
    }

    private int parseScore(Player player, String expression) {
        String resolved = placeholders.resolve(player, expression);
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42; "4.5" or empty text falls
            // back to 0.
            return Integer.parseInt(resolved.trim());
        } catch (NumberFormatException e) {
            // Keyed by the expression rather than the player, so one bad expression is logged once
            // per window across all players.
            logger.logOnce("score:" + expression,
                    "BelowName score expression '" + expression + "' resolved to non-integer '" + resolved + "', falling back to 0");
            return 0;
        }
    }
}
