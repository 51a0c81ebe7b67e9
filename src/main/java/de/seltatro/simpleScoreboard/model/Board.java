/*
 * Named bundle of conditions plus sidebar, tablist and below-name settings.
 */
package de.seltatro.simpleScoreboard.model;

public record Board(
        String name,
        Conditions conditions,
        SidebarConfig sidebar,
        TablistConfig tablist,
        BelowNameConfig belowName
) {
}
