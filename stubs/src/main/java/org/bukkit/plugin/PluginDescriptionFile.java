// Stand-in for the server API's PluginDescriptionFile (stubs/, see README): what plugin.yml says about a plug-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads only name, version, main, prefix, author, authors and commands from plugin.yml, where
 * Bukkit's class also reads depend, softdepend, description, permissions and more.
 */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private String prefix;
    private final List<String> authors = new ArrayList<String>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml().load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("plugin.yml is empty or not a map");
        }
        Map<String, Object> map = (Map<String, Object>) loaded;
        name = text(map, "name", true);
        // Bukkit then turns each space in the name into an underscore; this stub keeps the spaces,
        // so getName can return them.
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        version = text(map, "version", true);
        // Unlike Bukkit's class, nothing here rejects a main class inside the org.bukkit package.
        main = text(map, "main", true);
        prefix = text(map, "prefix", false);
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        list(map.get("authors"), authors);
        Object cmds = map.get("commands");
        if (cmds instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) cmds).entrySet()) {
                Map<String, Object> props = new LinkedHashMap<String, Object>();
                if (e.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> p : ((Map<?, ?>) e.getValue()).entrySet()) {
                        props.put(p.getKey().toString(), p.getValue());
                    }
                }
                commands.put(e.getKey().toString(), props);
            }
        }
    }

    private static String text(Map<String, Object> map, String key, boolean required)
            throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            if (required) {
                throw new InvalidDescriptionException(key + " is not defined");
            }
            return null;
        }
        return value.toString();
    }

    private static void list(Object value, List<String> into) {
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                into.add(String.valueOf(o));
            }
        } else if (value != null) {
            into.add(value.toString());
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getPrefix() {
        return prefix;
    }

    public List<String> getAuthors() {
        return Collections.unmodifiableList(authors);
    }

    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
