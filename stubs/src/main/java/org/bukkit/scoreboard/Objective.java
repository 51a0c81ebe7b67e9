// Stand-in for the Paper API's Objective.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Objective {
    Component displayName();

    void displayName(Component displayName);

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);

    void unregister();
}
