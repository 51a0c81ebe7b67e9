// Stand-in for FastBoard 2.1.5's FastBoardBase, which the plug-in's jar bundles relocated to this
// package. The real one sends packets to the client; this one keeps what the client would show.
package de.seltatro.simpleScoreboard.lib.fastboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public abstract class FastBoardBase<T> {
    // The board each client shows, so that the stand-in server can read it back.
    private static final Map<UUID, FastBoardBase<?>> SHOWN = new ConcurrentHashMap<>();

    private final Player player;
    private T title;
    private List<T> lines = List.of();
    private boolean deleted;

    protected FastBoardBase(Player player) {
        this.player = Objects.requireNonNull(player, "player");
        SHOWN.put(player.getUniqueId(), this);
    }

    public static FastBoardBase<?> shownTo(Player player) {
        return SHOWN.get(player.getUniqueId());
    }

    public T getTitle() {
        return title;
    }

    public void updateTitle(T title) {
        checkNotDeleted();
        this.title = Objects.requireNonNull(title, "title");
    }

    public List<T> getLines() {
        return new ArrayList<>(lines);
    }

    @SuppressWarnings("unchecked")
    public void updateLines(T... lines) {
        updateLines(Arrays.asList(lines));
    }

    public synchronized void updateLines(Collection<T> lines) {
        checkNotDeleted();
        this.lines = List.copyOf(lines);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void delete() {
        checkNotDeleted();
        deleted = true;
        SHOWN.remove(player.getUniqueId(), this);
    }

    private void checkNotDeleted() {
        if (deleted) throw new IllegalStateException("This FastBoard is deleted");
    }
}
