/*
 * Forwards messages to a sink at most once per time window for each key. logOnce reads the
 * injected clock and compares it with the time it last logged that key. On first use, or once
 * windowNanos have passed, it records the new time and emits the message; otherwise the message is
 * dropped.
 */
package de.seltatro.simpleScoreboard.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

public final class RateLimitedLogger {
    private final long windowNanos;
    private final LongSupplier clock;
    private final Consumer<String> sink;
    private final Map<String, Long> lastLogged = new ConcurrentHashMap<>();

    public RateLimitedLogger(long windowNanos, LongSupplier clock, Consumer<String> sink) {
        this.windowNanos = windowNanos;
        this.clock = clock;
        this.sink = sink;
    }

    public void logOnce(String key, String message) {
        long now = clock.getAsLong();
        Long prev = lastLogged.get(key);
        // Example: window 50, last logged at 100; a call at 149 is dropped, one at 150 is logged.
        if (prev == null || now - prev >= windowNanos) {
            lastLogged.put(key, now);
            sink.accept(message);
        }
    }
}
