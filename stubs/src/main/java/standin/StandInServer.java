// Stand-in server (stubs/, see README): the in-memory Server behind Bukkit: players, worlds, plug-ins, commands, output.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class StandInServer implements Server {
    public static final String CONSOLE = "console";

    private final File folder;
    private final PrintStream out;
    private final ConsoleSender console = new ConsoleSender(this);
    private final Logger logger;
    final StandInPluginManager pluginManager = new StandInPluginManager(this);
    final StandInScheduler scheduler = new StandInScheduler(this);
    final StandInServicesManager services = new StandInServicesManager();
    final StandInMessenger messenger = new StandInMessenger();
    final StandInScoreboards scoreboards = new StandInScoreboards();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<String, StandInWorld>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<String, StandInPlayer>();
    private final Map<String, StandInOfflinePlayer> known = new HashMap<String, StandInOfflinePlayer>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final List<StandInMapView> maps = new ArrayList<StandInMapView>();
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();
    final Set<String> ops = new HashSet<String>();
    final Map<String, Map<String, Boolean>> permissions = new HashMap<String, Map<String, Boolean>>();
    // Defaults and children of permissions declared in plugin.yml files.
    final Map<String, String> permissionDefaults = new HashMap<String, String>();
    final Map<String, Map<String, Boolean>> permissionChildren = new HashMap<String, Map<String, Boolean>>();
    private int maxPlayers = 20;
    private int nextEntityId = 1;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder.getAbsoluteFile();
        this.out = out;
        this.folder.mkdirs();
        this.logger = Logs.logger("", this);
        Bukkit.setServer(this);
        Disguises.reset();
        createWorld(new WorldCreator("world"));
    }

    // ---- output -------------------------------------------------------------------------------

    public synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    synchronized void record(String receiver, String message) {
        List<String> list = received.get(receiver);
        if (list == null) {
            list = new ArrayList<String>();
            received.put(receiver, list);
        }
        list.add(message);
    }

    /** Everything sent so far to a player (by name) or to "console", with colour codes. */
    public synchronized List<String> received(String receiver) {
        List<String> list = received.get(receiver);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    public File getFolder() {
        return folder;
    }

    int nextEntityId() {
        return nextEntityId++;
    }

    // ---- players ------------------------------------------------------------------------------

    StandInOfflinePlayer known(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        StandInOfflinePlayer p = known.get(key);
        if (p == null) {
            p = new StandInOfflinePlayer(this, name);
            known.put(key, p);
        }
        return p;
    }

    void addOnline(StandInPlayer player) {
        online.put(player.getName().toLowerCase(Locale.ROOT), player);
    }

    void removeOnline(StandInPlayer player) {
        online.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    public StandInPlayer online(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    public void setMaxPlayers(int max) {
        maxPlayers = max;
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "standin-1.0 (MC: 1.16.5)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here, whereas a Bukkit server reports its online-mode setting.
        return false;
    }

    @Override
    public int getMaxPlayers() {
        return maxPlayers;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<StandInPlayer>(online.values()));
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (StandInPlayer p : online.values()) {
            String n = p.getName().toLowerCase(Locale.ROOT);
            if (n.startsWith(lower) && n.length() - lower.length() < delta) {
                found = p;
                delta = n.length() - lower.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        return name == null ? null : online.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(UUID id) {
        for (StandInPlayer p : online.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        return p != null ? p : known(name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        if (p != null) {
            return p;
        }
        for (StandInOfflinePlayer o : known.values()) {
            if (o.getUniqueId().equals(id)) {
                return o;
            }
        }
        // An unknown UUID gives null here, whereas Bukkit returns an offline player for any UUID.
        return null;
    }

    // ---- worlds -------------------------------------------------------------------------------

    @Override
    public World getWorld(String name) {
        // Lookup is case-sensitive here, whereas a Bukkit server matches world names ignoring
        // case.
        return name == null ? null : worlds.get(name);
    }

    public StandInWorld world(String name) {
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    @Override
    public File getWorldContainer() {
        return folder;
    }

    @Override
    public World createWorld(WorldCreator creator) {
        // Only the creator's name is used; its environment, type, seed and other settings are
        // ignored, whereas a Bukkit server applies them.
        StandInWorld world = worlds.get(creator.name());
        if (world == null) {
            world = new StandInWorld(this, creator.name());
            worlds.put(creator.name(), world);
        }
        return world;
    }

    // ---- commands -----------------------------------------------------------------------------

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    void registerCommand(String label, PluginCommand command) {
        String key = label.toLowerCase(Locale.ROOT);
        if (!commands.containsKey(key)) {
            commands.put(key, command);
        }
        commands.put(command.getPlugin().getName().toLowerCase(Locale.ROOT) + ":" + key, command);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ", -1);
        String label = parts[0];
        // Only commands registered by plug-ins are known; there are no built-in server commands
        // such as help, so those labels also get the unknown-command reply.
        PluginCommand command = label.isEmpty() ? null : getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable t) {
            Logs.severe(logger, "Unhandled exception executing command '" + line + "' in plugin "
                    + command.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public int broadcastMessage(String message) {
        int count = 0;
        // Every online player gets the message, with no check of the broadcast permission that
        // Bukkit's broadcastMessage applies.
        for (StandInPlayer p : new ArrayList<StandInPlayer>(online.values())) {
            p.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count;
    }

    // ---- services -----------------------------------------------------------------------------

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return services;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboards;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        }
        return new StandInInventory(size, title);
    }

    @Override
    public MapView createMap(World world) {
        StandInMapView view = new StandInMapView(maps.size(), world);
        maps.add(view);
        return view;
    }

    public MapView getMap(int id) {
        return id >= 0 && id < maps.size() ? maps.get(id) : null;
    }

    // ---- time ---------------------------------------------------------------------------------

    /** Advances the server by one tick: scheduled tasks, then worlds (entities) and players. */
    public void tick() {
        scheduler.tick();
        for (StandInWorld world : new ArrayList<StandInWorld>(worlds.values())) {
            world.tick();
        }
        for (StandInPlayer p : new ArrayList<StandInPlayer>(online.values())) {
            p.tick();
        }
    }

    /** Disables every plug-in (onDisable) and stops the scheduler's workers. */
    public void shutdown() {
        pluginManager.disableAll();
        for (StandInPlayer p : new ArrayList<StandInPlayer>(online.values())) {
            p.kickPlayer("Server closed");
        }
        scheduler.shutdown();
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
    }
}
