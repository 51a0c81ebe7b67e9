/*
 * Holds per-player render state: the FastBoard, a visibility flag, the chosen and preview boards,
 * and the last sidebar, tablist and below-name values. Callers compare new values with a *Changed
 * method, send only when it returns true, and then record them with the matching cache method.
 * invalidate forgets all cached values, so the next check reports a change for any non-null input.
 */
package de.seltatro.simpleScoreboard.player;

import de.seltatro.simpleScoreboard.lib.fastboard.adventure.FastBoard;
import de.seltatro.simpleScoreboard.model.Board;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public final class PlayerState {

    private final Player player;
    private final FastBoard fastBoard;

    /**
     * Starts visible; PlayerHandler overwrites this from storage on attach.
     */
    private boolean visible = true;

    private Board lastBoard;
    private Board previewBoard;

    private Component lastSidebarTitle;
    private List<Component> lastSidebarLines;

    private Component lastTablistHeader;
    private Component lastTablistFooter;

    private Component lastBelowNameTitle;
    private Integer lastBelowNameScore;

    public PlayerState(Player player) {
        this.player = player;
        // One board object is created per state and kept until destroy.
        this.fastBoard = new FastBoard(player);
    }

    public Player player() {
        return player;
    }

    public FastBoard fastBoard() {
        return fastBoard;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Board lastBoard() {
        return lastBoard;
    }

    public void setLastBoard(Board b) {
        this.lastBoard = b;
    }

    public Board previewBoard() {
        return previewBoard;
    }

    public void setPreviewBoard(Board b) {
        this.previewBoard = b;
    }

    /**
     * Comparison uses Objects.equals, so an equal list of components in the same order counts as
     * unchanged; before anything is cached, only a null title with null lines does.
     */
    public boolean sidebarChanged(Component title, List<Component> lines) {
        if (!Objects.equals(lastSidebarTitle, title)) return true;
        return !Objects.equals(lastSidebarLines, lines);
    }

    /**
     * Stores the list reference as given, so the caller must not mutate it afterward.
     */
    public void cacheSidebar(Component title, List<Component> lines) {
        this.lastSidebarTitle = title;
        this.lastSidebarLines = lines;
    }

    public boolean tablistChanged(Component header, Component footer) {
        return !Objects.equals(lastTablistHeader, header) || !Objects.equals(lastTablistFooter, footer);
    }

    public void cacheTablist(Component header, Component footer) {
        this.lastTablistHeader = header;
        this.lastTablistFooter = footer;
    }

    public boolean belowNameChanged(Component title, Integer score) {
        return !Objects.equals(lastBelowNameTitle, title) || !Objects.equals(lastBelowNameScore, score);
    }

    public void cacheBelowName(Component title, Integer score) {
        this.lastBelowNameTitle = title;
        this.lastBelowNameScore = score;
    }

    public void invalidate() {
        lastSidebarTitle = null;
        lastSidebarLines = null;
        lastTablistHeader = null;
        lastTablistFooter = null;
        lastBelowNameTitle = null;
        lastBelowNameScore = null;
    }

    /**
     * Drops the cached values and sends an empty line array to the board.
     */
    public void clearAll() {
        invalidate();
        fastBoard.updateLines(new Component[0]);
    }

    /**
     * Skipping an already deleted board makes repeated destroy calls harmless.
     */
    public void destroy() {
        if (!fastBoard.isDeleted()) fastBoard.delete();
    }
}
