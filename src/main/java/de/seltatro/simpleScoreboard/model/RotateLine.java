/*
 * Line kind holding an interval and an unmodifiable copy of frames.
 */
package de.seltatro.simpleScoreboard.model;

import java.util.List;

public record RotateLine(int interval, List<String> frames) implements LineSpec {

    public RotateLine {
        frames = List.copyOf(frames);
    }
}
