package de.seltatro.simpleScoreboard.board;

import de.seltatro.simpleScoreboard.model.Board;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * The configured boards in their listed order, so an earlier board wins over a later one.
 */
public final class BoardRegistry {

    private final List<Board> boards;

    public BoardRegistry(List<Board> boards) {
        this.boards = List.copyOf(boards);
    }

    /**
     * Null conditions match everyone. Null when no board matches.
     */
    public Board selectBoard(Player player) {
        for (Board board : boards) {
            if (board.conditions() == null || board.conditions().matches(player)) return board;
        }
        return null;
    }

    /**
     * Names are compared exactly, as world names are. Null when no board has the name.
     */
    public Board byName(String name) {
        for (Board board : boards) {
            if (name.equals(board.name())) return board;
        }
        return null;
    }
}
