// Stand-in for PlaceholderAPI's expansion registry (stubs/, see README): registered expansions and the
// replacement of %identifier_params% in text.
package standin.plugins;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public final class Placeholders {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new TreeMap<>();

    private Placeholders() {
    }

    public static synchronized boolean register(PlaceholderExpansion expansion) {
        String id = expansion.getIdentifier().toLowerCase(Locale.ROOT);
        if (EXPANSIONS.containsKey(id)) return false;
        EXPANSIONS.put(id, expansion);
        return true;
    }

    public static synchronized boolean unregister(PlaceholderExpansion expansion) {
        return EXPANSIONS.values().remove(expansion);
    }

    public static synchronized PlaceholderExpansion get(String identifier) {
        return identifier == null ? null : EXPANSIONS.get(identifier.toLowerCase(Locale.ROOT));
    }

    /** Drops all registrations (a new server starts with none). */
    public static synchronized void clear() {
        EXPANSIONS.clear();
    }

    /** Replaces each %identifier_params% of a registered expansion by its value; unknown ones stay as they are. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            PlaceholderExpansion expansion = get(m.group(1));
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
