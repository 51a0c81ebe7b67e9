// The stand-in server's main scoreboard: objectives by name and by display slot, scores per entry.
package standin;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public final class StandInScoreboard implements Scoreboard {
    private final Map<String, Entry> objectives = new HashMap<>();
    private final Map<DisplaySlot, Entry> slots = new EnumMap<>(DisplaySlot.class);

    @Override
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        // The criteria is ignored and kept nowhere, unlike Paper, where an objective reports its
        // criteria.
        Entry objective = new Entry(name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        return slots.get(slot);
    }

    private final class Entry implements Objective {
        private final String name;
        private final Map<String, Integer> scores = new HashMap<>();
        private Component displayName;

        Entry(String name, Component displayName) {
            this.name = name;
            this.displayName = displayName;
        }

        // As on a server, an unregistered objective can no longer be used.
        private void checkRegistered() {
            if (objectives.get(name) != this) throw new IllegalStateException("Unregistered scoreboard component");
        }

        @Override
        public Component displayName() {
            checkRegistered();
            return displayName;
        }

        @Override
        public void displayName(Component displayName) {
            checkRegistered();
            this.displayName = displayName;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            checkRegistered();
            slots.values().remove(this);
            if (slot != null) slots.put(slot, this);
        }

        @Override
        public Score getScore(String entry) {
            checkRegistered();
            // On Paper a score of an unregistered objective throws; this one keeps reading and
            // writing its map after unregister.
            return new Score() {
                @Override
                public int getScore() {
                    return scores.getOrDefault(entry, 0);
                }

                @Override
                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }

        @Override
        public void unregister() {
            checkRegistered();
            objectives.remove(name);
            slots.values().remove(this);
        }
    }
}
