/*
 * Immutable pair of a below-name title line and its score expression.
 */
package de.seltatro.simpleScoreboard.model;

public record BelowNameConfig(LineSpec title, String scoreExpression) {
}
