// Stand-in for PlaceholderAPI: a %token% is replaced by the value given to it with set, and any
// other is left as written. The values are the same for every player.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern TOKEN = Pattern.compile("%[^%\\s]+%");
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    public static void set(String token, String value) {
        VALUES.put(token, value);
    }

    public static String setPlaceholders(Player player, String text) {
        return TOKEN.matcher(text).replaceAll(m -> Matcher.quoteReplacement(VALUES.getOrDefault(m.group(), m.group())));
    }
}
