/*
 * Line kind holding text together with an interval and a width.
 */
package de.seltatro.simpleScoreboard.model;

public record ScrollLine(int interval, int width, String text) implements LineSpec {
}
