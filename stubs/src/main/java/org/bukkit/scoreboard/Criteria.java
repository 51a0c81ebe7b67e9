// Stand-in for the Paper API's Criteria.
package org.bukkit.scoreboard;

public interface Criteria {
    Criteria DUMMY = () -> "dummy";

    String getName();
}
