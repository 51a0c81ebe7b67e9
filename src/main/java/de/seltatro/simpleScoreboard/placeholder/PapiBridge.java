/*
 * Wraps an optional resolver for PlaceholderAPI-style tokens. Without a resolver, resolve returns
 * the token unchanged. With one, any throwable it raises is reported through the logger once per
 * token key and the token is returned as is.
 */
package de.seltatro.simpleScoreboard.placeholder;

import de.seltatro.simpleScoreboard.util.RateLimitedLogger;

import java.util.function.BiFunction;

import org.bukkit.entity.Player;

public final class PapiBridge {

    private final BiFunction<Player, String, String> resolver;
    private final RateLimitedLogger logger;
    private final boolean available;

    /**
     * With no resolver, isAvailable is false and every token passes through unchanged.
     */
    public PapiBridge() {
        this(null, null);
    }

    public PapiBridge(BiFunction<Player, String, String> resolver, RateLimitedLogger logger) {
        this.resolver = resolver;
        this.logger = logger;
        this.available = resolver != null;
    }

    public boolean isAvailable() {
        return available;
    }

    public String resolve(Player player, String token) {
        if (!available) return token;
        try {
            return resolver.apply(player, token);
        } catch (Throwable t) {
            // The logger is optional; with none, failures are swallowed silently.
            if (logger != null) {
                logger.logOnce("papi:" + token, "PAPI resolver failed for token " + token + ": " + t.getMessage());
            }
            return token;
        }
    }
}
