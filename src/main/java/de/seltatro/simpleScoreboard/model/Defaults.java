/*
 * Global tick interval and scroll width, written under the defaults key.
 */
package de.seltatro.simpleScoreboard.model;

public record Defaults(int tickInterval, int scrollWidth) {
}
