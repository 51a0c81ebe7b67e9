/*
 * Line kind holding one fixed text, dumped as a bare string.
 */
package de.seltatro.simpleScoreboard.model;

public record StaticLine(String text) implements LineSpec {
}
