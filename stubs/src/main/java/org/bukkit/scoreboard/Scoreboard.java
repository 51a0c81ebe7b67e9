// Stand-in for the Paper API's Scoreboard.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Scoreboard {
    Objective registerNewObjective(String name, Criteria criteria, Component displayName);

    Objective getObjective(DisplaySlot slot);
}
