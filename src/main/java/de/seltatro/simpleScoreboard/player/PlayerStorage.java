/*
 * Persists which players turned the display off, as a YAML map from UUID to false under a players
 * key. load rebuilds the in-memory override map from the file, isVisible treats any player absent
 * from it as visible, and save writes the map back. Every method synchronizes on the instance.
 * Call load before queries to see stored values.
 */
package de.seltatro.simpleScoreboard.player;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class PlayerStorage {

    private final Path file;
    private final Map<UUID, Boolean> overrides = new HashMap<>();

    public PlayerStorage(Path file) {
        this.file = file;
    }

    public synchronized void load() {
        overrides.clear();
        // A missing file leaves every player visible.
        if (!Files.exists(file)) return;

        try {
            String content = Files.readString(file);
            Object root = new Yaml().load(content);
            if (root instanceof Map<?, ?> top && top.get("players") instanceof Map<?, ?> players) {
                for (Map.Entry<?, ?> entry : players.entrySet()) {
                    try {
                        // An invalid UUID key throws IllegalArgumentException and only that entry
                        // is skipped.
                        UUID uuid = UUID.fromString(String.valueOf(entry.getKey()));
                        // Non-boolean values go through parseBoolean, so only the text true in any
                        // case counts as visible; e.g. "no" becomes false and is stored.
                        boolean visible = entry.getValue() instanceof Boolean b
                                ? b
                                : Boolean.parseBoolean(String.valueOf(entry.getValue()));
                        if (!visible) overrides.put(uuid, false);  // only false is stored
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to read " + file, e);
        }
    }

    public synchronized void save() {
        Map<String, Object> top = new LinkedHashMap<>();
        Map<String, Boolean> players = new LinkedHashMap<>();
        for (Map.Entry<UUID, Boolean> entry : overrides.entrySet()) {
            players.put(entry.getKey().toString(), entry.getValue());
        }
        top.put("players", players);

        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

        try {
            // Creates the parent folder first; the whole file is rewritten each time.
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Yaml(opts).dump(top));
        } catch (IOException e) {
            throw new RuntimeException("Failed to write " + file, e);
        }
    }

    public synchronized boolean isVisible(UUID uuid) {
        // Stored entries are only ever false, so presence alone means hidden.
        return !overrides.containsKey(uuid) || overrides.get(uuid);
    }

    public synchronized void setVisible(UUID uuid, boolean visible) {
        if (visible) {
            // Visible is the default, so it is recorded by removing the entry rather than storing
            // true.
            overrides.remove(uuid);
        } else {
            overrides.put(uuid, false);
        }
    }
}
