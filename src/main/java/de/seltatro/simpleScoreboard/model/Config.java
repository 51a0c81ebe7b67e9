/*
 * Top-level settings: global defaults plus an unmodifiable copy of boards.
 */
package de.seltatro.simpleScoreboard.model;

import java.util.List;

public record Config(Defaults defaults, List<Board> boards) {

    public Config {
        boards = List.copyOf(boards);
    }
}
