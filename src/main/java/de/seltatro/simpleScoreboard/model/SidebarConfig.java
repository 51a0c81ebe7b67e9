/*
 * Sidebar title spec plus an unmodifiable copy of its ordered lines.
 */
package de.seltatro.simpleScoreboard.model;

import java.util.List;

public record SidebarConfig(LineSpec title, List<LineSpec> lines) {

    public SidebarConfig {
        lines = List.copyOf(lines);
    }
}
