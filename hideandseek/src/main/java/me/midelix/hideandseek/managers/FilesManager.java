/*
 * Loads the plugin's YAML files from its data folder into a name-keyed map and exposes one shared
 * instance. The constructor refreshes config.yml and registers nine named files. For each file it
 * sets the bundled copy as defaults, copies missing keys in and saves, so every file on disk gains
 * any key added to the bundled version. Other managers, such as AchievementsManager, read and save
 * through getInstance, so this must be constructed first.
 */
package me.midelix.hideandseek.managers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import me.midelix.hideandseek.HideAndSeek;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FilesManager {
    private static FilesManager instance;
    private final HashMap<String, FileConfiguration> configurations;
    
    public FilesManager() {
        this.configurations = new HashMap<>();
        FilesManager.instance = this;
        HideAndSeek.getInstance().reloadConfig();
        HideAndSeek.getInstance().getConfig().options().copyDefaults(true);
        HideAndSeek.getInstance().saveConfig();
        this.registerConfig("arenas.yml");
        this.registerConfig("items.yml");
        this.registerConfig("players.yml");
        this.registerConfig("ranks.yml");
        this.registerConfig("signs.yml");
        this.registerConfig("messages.yml");
        this.registerConfig("powerups.yml");
        this.registerConfig("trails_blacklist.yml");
        this.registerConfig("achievements.yml");
        for (final String fileName : this.configurations.keySet()) {
            this.reloadConfig(fileName);
            this.configurations.get(fileName).options().copyDefaults(true);
            this.saveConfig(fileName);
        }
    }
    
    public static FilesManager getInstance() {
        return FilesManager.instance;
    }
    
    private void registerConfig(final String fileName) {
        // A file not yet on disk loads as an empty configuration, which the defaults pass that
        // follows then fills.
        this.configurations.put(fileName, YamlConfiguration.loadConfiguration(new File(HideAndSeek.getInstance().getDataFolder(), fileName)));
    }
    
    public FileConfiguration getConfig(final String fileName) {
        // Returns null for a name not registered in the constructor.
        return this.configurations.get(fileName);
    }
    
    private void reloadConfig(final String fileName) {
        final InputStream is = HideAndSeek.getInstance().getResource(fileName);
        // Files with no bundled resource get no defaults and are saved as loaded.
        if (is != null) {
            final InputStreamReader reader = new InputStreamReader(is);
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(reader);
            this.configurations.get(fileName).setDefaults(defaults);
            try {
                reader.close();
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void saveConfig(final String fileName) {
        try {
            this.configurations.get(fileName).save(new File(HideAndSeek.getInstance().getDataFolder(), fileName));
        }
        catch (IOException e) {
            // Write errors are reported to the console, not thrown; the name must be registered,
            // because the map lookup comes first.
            Bukkit.getConsoleSender().sendMessage("[HideAndSeek] Couldn't save " + fileName + "!");
        }
    }
}
