/*
 * Tablist header and footer specs; the serializer omits either when null.
 */
package de.seltatro.simpleScoreboard.model;

public record TablistConfig(LineSpec header, LineSpec footer) {
}
