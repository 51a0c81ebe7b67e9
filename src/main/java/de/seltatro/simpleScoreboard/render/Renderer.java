/*
 * Turns one line spec into an Adventure Component for a given player at a given tick. render picks
 * the raw text by spec kind: static text as is, a rotating frame chosen by frameIndex, or a window
 * over the resolved text cut by computeScrollWindow. Non-scroll text has its placeholders resolved
 * after the pick. parseSafely then parses the result as strict MiniMessage and falls back to plain
 * text, reporting through an optional logger.
 */
package de.seltatro.simpleScoreboard.render;

import de.seltatro.simpleScoreboard.model.LineSpec;
import de.seltatro.simpleScoreboard.model.RotateLine;
import de.seltatro.simpleScoreboard.model.ScrollLine;
import de.seltatro.simpleScoreboard.model.StaticLine;
import de.seltatro.simpleScoreboard.placeholder.PlaceholderEngine;
import de.seltatro.simpleScoreboard.util.RateLimitedLogger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

public final class Renderer {
    private final PlaceholderEngine placeholders;
    // Strict: the lenient parser keeps a broken tag as text without an error, so parseSafely
    // could never log it. Strict mode reports unclosed and mismatched tags.
    private final MiniMessage mm = MiniMessage.builder().strict(true).build();
    private final RateLimitedLogger logger;

    /**
     * Without a logger, parse failures still fall back to plain text but are not reported.
     */
    public Renderer(PlaceholderEngine placeholders) { this(placeholders, null); }
    public Renderer(PlaceholderEngine placeholders, RateLimitedLogger logger) {
        this.placeholders = placeholders;
        this.logger = logger;
    }

    public Component render(LineSpec spec, Player player, long tick) {
        String raw = switch (spec) {
            case StaticLine s -> s.text();
            case RotateLine r -> r.frames().get(frameIndex(tick, r.interval(), r.frames().size()));
            case ScrollLine s -> {
                // Scroll lines are resolved first so the window moves over the final text
                String resolved = placeholders.resolve(player, s.text());
                yield computeScrollWindow(resolved, s.width(), tick / s.interval());
            }
        };
        // Scroll text was already resolved inside its own branch, so only the other kinds are
        // resolved here.
        if (!(spec instanceof ScrollLine)) {
            raw = placeholders.resolve(player, raw);
        }
        return parseSafely(raw);
    }

    private Component parseSafely(String text) {
        try {
            return mm.deserialize(text);
        } catch (Exception e) {
            if (logger != null) {
                logger.logOnce("mm:" + text, "MiniMessage parse failed for: " + text + " (" + e.getMessage() + ")");
            }
            // The fallback shows the raw string, so any MiniMessage tags appear literally.
            return Component.text(text);
        }
    }

    public static int frameIndex(long tick, int interval, int frameCount) {
        // Example: tick 25, interval 10, 3 frames gives 25 / 10 = 2, then 2 % 3 = 2, the third
        // frame. An interval of zero throws ArithmeticException.
        return (int) ((tick / interval) % frameCount);
    }

    public static String computeScrollWindow(String text, int width, long tick) {
        // Pad both sides so the text scrolls fully in and out of view
        String pad = " ".repeat(width);
        String padded = pad + text + pad;
        // The cycle is text length plus width. For "ab" with width 3, padded is "   ab   " (length
        // 8), so the cycle is 5 and tick 7 gives offset 2, window " ab".
        int cycle = padded.length() - width;
        // Only zero width with empty text reaches this, and it yields an empty string.
        if (cycle <= 0) {
            return padded.length() < width ? padded + " ".repeat(width - padded.length()) : padded.substring(0, width);
        }
        // floorMod keeps the offset in range even for a negative tick.
        int offset = Math.floorMod(tick, cycle);
        return padded.substring(offset, offset + width);
    }
}
