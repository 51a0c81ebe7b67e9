/*
 * Closed set of line kinds, so switches over it need no default.
 */
package de.seltatro.simpleScoreboard.model;

public sealed interface LineSpec permits StaticLine, RotateLine, ScrollLine {
}
