// Stand-in server (stubs/, see README): loads plug-ins: plugin.yml from a jar (own class loader) or from the classpath,
// creates the main class, registers its commands and permissions, calls onLoad.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class PluginLoading {
    private PluginLoading() {
    }

    /** Loads the plug-in in a jar with a class loader of its own whose parent is the server's. */
    public static JavaPlugin loadJar(StandInServer server, File jar) throws Exception {
        byte[] yml;
        JarFile file = new JarFile(jar);
        try {
            ZipEntry entry = file.getEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException("Jar does not contain plugin.yml: " + jar);
            }
            yml = readAll(file.getInputStream(entry));
        } finally {
            file.close();
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
        return load(server, yml, loader);
    }

    /** Loads the plug-in whose plugin.yml the class loader finds (tests: target/classes of the plug-in module). */
    public static JavaPlugin loadFromClasspath(StandInServer server, ClassLoader loader) throws Exception {
        URL url = loader.getResource("plugin.yml");
        if (url == null) {
            throw new InvalidDescriptionException("No plugin.yml on the classpath");
        }
        return load(server, readAll(url.openStream()), loader);
    }

    private static JavaPlugin load(StandInServer server, byte[] yml, ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream(yml));
        if (server.pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalStateException("A plug-in named " + description.getName() + " is already loaded");
        }
        Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        JavaPlugin plugin = create(server, description, loader, main);
        registerPermissions(server, new Yaml().load(new ByteArrayInputStream(yml)));
        return plugin;
    }

    /** Creates a plug-in object (its JavaPlugin constructor picks up the set-up), registers it and calls onLoad. */
    static JavaPlugin create(StandInServer server, PluginDescriptionFile description, ClassLoader loader,
            Class<? extends JavaPlugin> main) throws Exception {
        File dataFolder = new File(new File(server.getFolder(), "plugins"), description.getName());
        String logName = description.getPrefix() != null ? description.getPrefix() : description.getName();
        new PluginInit(server, description, dataFolder, loader, Logs.logger(logName, server)).offer();
        JavaPlugin plugin;
        try {
            plugin = main.getDeclaredConstructor().newInstance();
        } finally {
            PluginInit.take();
        }
        server.pluginManager.add(plugin);
        registerCommands(server, plugin, description);
        server.print("[" + description.getName() + "] Loading " + description.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            Logs.severe(server.getLogger(), "Error occurred while loading " + description.getFullName(), t);
        }
        return plugin;
    }

    private static void registerCommands(StandInServer server, JavaPlugin plugin, PluginDescriptionFile description) {
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(e.getKey(), plugin);
            Map<String, Object> props = e.getValue();
            List<String> aliases = new ArrayList<String>();
            Object a = props.get("aliases");
            if (a instanceof List) {
                for (Object o : (List<?>) a) {
                    aliases.add(o.toString());
                }
            } else if (a != null) {
                aliases.add(a.toString());
            }
            // The description key from plugin.yml is never copied, so getDescription stays empty
            // here, unlike Bukkit, which sets it from plugin.yml.
            if (props.get("usage") != null) {
                command.setUsage(props.get("usage").toString());
            }
            if (props.get("permission") != null) {
                command.setPermission(props.get("permission").toString());
            }
            if (props.get("permission-message") != null) {
                command.setPermissionMessage(props.get("permission-message").toString());
            }
            server.registerCommand(e.getKey(), command);
            for (String alias : aliases) {
                server.registerCommand(alias, command);
            }
        }
    }

    /** Records plugin.yml permissions: their default (true, false, op, not op) and children. */
    private static void registerPermissions(StandInServer server, Object yml) {
        Object perms = yml instanceof Map ? ((Map<?, ?>) yml).get("permissions") : null;
        if (!(perms instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) perms).entrySet()) {
            registerPermission(server, e.getKey().toString(), e.getValue());
        }
    }

    private static void registerPermission(StandInServer server, String name, Object value) {
        String node = name.toLowerCase(Locale.ROOT);
        if (!(value instanceof Map)) {
            return;
        }
        Map<?, ?> props = (Map<?, ?>) value;
        Object def = props.get("default");
        if (def != null) {
            String d = def.toString().toLowerCase(Locale.ROOT).replace('_', ' ');
            server.permissionDefaults.put(node, d.equals("notop") || d.equals("!op") ? "not op" : d);
        } else if (!server.permissionDefaults.containsKey(node)) {
            server.permissionDefaults.put(node, "op");
        }
        Object children = props.get("children");
        if (children instanceof Map) {
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            for (Map.Entry<?, ?> c : ((Map<?, ?>) children).entrySet()) {
                String child = c.getKey().toString().toLowerCase(Locale.ROOT);
                map.put(child, !(c.getValue() instanceof Boolean) || (Boolean) c.getValue());
                if (c.getValue() instanceof Map) {
                    registerPermission(server, child, c.getValue());
                }
            }
            server.permissionChildren.put(node, map);
        } else if (children instanceof List) {
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            for (Object c : (List<?>) children) {
                map.put(c.toString().toLowerCase(Locale.ROOT), true);
            }
            server.permissionChildren.put(node, map);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
