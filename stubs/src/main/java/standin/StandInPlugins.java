// Stand-in server (stubs/, see README): the tiny stand-in plug-ins loaded with --with (Vault, PlaceholderAPI,
// LibsDisguises, iDisguise, TitleManager), so the plug-in's hooks find them installed.
package standin;

import io.puharesource.mc.titlemanager.api.v2.TitleManagerAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.IDisguiseProvider;
import standin.plugins.MemoryEconomy;

public final class StandInPlugins {
    public static final String[] NAMES = {"Vault", "PlaceholderAPI", "LibsDisguises", "iDisguise", "TitleManager"};

    private StandInPlugins() {
    }

    /** A named plug-in with no behaviour of its own (PlaceholderAPI, LibsDisguises). */
    public static class Plain extends JavaPlugin {
    }

    /** Vault: an in-memory economy registered as the Economy service. */
    public static class Vault extends JavaPlugin {
        @Override
        public void onEnable() {
            getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this, ServicePriority.Normal);
        }
    }

    /** iDisguise: its API provider registered in the ServicesManager. */
    public static class IDisguise extends JavaPlugin {
        @Override
        public void onEnable() {
            getServer().getServicesManager().register(de.robingrether.idisguise.api.DisguiseAPI.class,
                    new IDisguiseProvider(), this, ServicePriority.Normal);
        }
    }

    /** TitleManager: the plug-in object is the API. */
    public static class TitleManager extends JavaPlugin implements TitleManagerAPI {
        @Override
        public void sendTitle(Player player, String title) {
            getLogger().info("title to " + player.getName() + ": " + org.bukkit.ChatColor.stripColor(title));
            player.sendTitle(title, "");
        }
    }

    /** Loads the stand-in plug-in of that name (not yet enabled). */
    public static JavaPlugin load(StandInServer server, String name) throws Exception {
        Class<? extends JavaPlugin> type;
        if (name.equalsIgnoreCase("Vault")) {
            type = Vault.class;
        } else if (name.equalsIgnoreCase("iDisguise")) {
            type = IDisguise.class;
        } else if (name.equalsIgnoreCase("TitleManager")) {
            type = TitleManager.class;
        } else if (name.equalsIgnoreCase("PlaceholderAPI") || name.equalsIgnoreCase("LibsDisguises")) {
            type = Plain.class;
        } else {
            throw new IllegalArgumentException("No stand-in plug-in named " + name + " (known: " + String.join(", ", NAMES) + ")");
        }
        String proper = name;
        for (String n : NAMES) {
            if (n.equalsIgnoreCase(name)) {
                proper = n;
            }
        }
        PluginDescriptionFile description = new PluginDescriptionFile(proper, "standin", type.getName());
        return PluginLoading.create(server, description, StandInPlugins.class.getClassLoader(), type);
    }
}
