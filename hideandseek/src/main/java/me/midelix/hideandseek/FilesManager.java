/*
 * Loads the plugin's YAML data files, fills them with defaults, saves them, and turns item strings
 * from those files into item stacks. loadAll reads each file from the data folder into its own
 * FileConfiguration field. Each reload method then attaches the bundled jar resource of the same
 * name as defaults, and each save method writes the field back to disk. setupAll runs this
 * sequence for config.yml and the seven data files, and seeds built-in items and ranks where they
 * are missing. The reload and save methods use the loaded fields, so loadAll or setupAll must run
 * first.
 */
package me.midelix.hideandseek;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class FilesManager {
	/*
	 * Manages the plugin's data files rather than just the config.yml
	 */
	private HideAndSeek plugin;

	/**
	 * Only keeps the plugin reference; no file is read until loadAll or setupAll runs.
	 */
	public FilesManager(HideAndSeek instance) {
		plugin = instance;
	}

	public void setupAll() {
		// Setup config
		loadAll();
		// loadAll had to run first, because every reload method below calls setDefaults on a field
		// that stays null until loadAll assigns it.
		plugin.reloadConfig();
		// With copyDefaults on, the following save writes any keys from the bundled defaults that
		// the file lacks, while keeping values already in the file.
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
		// Setup arenas
		reloadArenasConfig();
		// The same reload, copy-defaults and save sequence repeats for every data file, so missing
		// default keys are written out on each startup.
		getArenasConfig().options().copyDefaults(true);
		saveArenasConfig();
		// Setup blacklist
		reloadTrailsBlacklistConfig();
		getTrailsBlacklistConfig().options().copyDefaults(true);
		saveTrailsBlacklistConfig();
		// Setup items
		reloadItemsConfig();
		getItemsConfig().options().copyDefaults(true);
		// Seeds hider armor only when the path is absent, so an existing section is left as the
		// user wrote it, even if it is partial.
		if (!ItemsConfig.contains("Hiders.Armor")) {
			// Values use the format getItemStackFromString parses: the material, then " : " and
			// the amount, then optional enchant, name or lore parts.
			ItemsConfig.set("Hiders.Armor.Chestplate", "LEATHER_CHESTPLATE : 1");
			ItemsConfig.set("Hiders.Armor.Leggings", "AIR : 1");
			ItemsConfig.set("Hiders.Armor.Boots", "AIR : 1");
		}
		if (!ItemsConfig.contains("Hiders.Items")) {
			ArrayList<String> list = new ArrayList<String>();
			// Split on " : ", this entry gives a wooden sword with amount 1 and Knockback at level
			// 1.
			list.add("WOODEN_SWORD : 1 : enchant:KNOCKBACK:1");
			list.add("BOW : 1 : name:&b&lHider bow");
			list.add("ARROW : 16");
			ItemsConfig.set("Hiders.Items", list);
		}
		if (!ItemsConfig.contains("Seekers.Armor")) {
			ItemsConfig.set("Seekers.Armor.Helmet", "IRON_HELMET : 1");
			ItemsConfig.set("Seekers.Armor.Chestplate", "IRON_CHESTPLATE : 1");
			ItemsConfig.set("Seekers.Armor.Leggings", "IRON_LEGGINGS : 1");
			ItemsConfig.set("Seekers.Armor.Boots", "IRON_BOOTS : 1");
		}
		if (!ItemsConfig.contains("Seekers.Items")) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("DIAMOND_AXE : 1 : name:&cSeeker axe : lore:&eRight click to leap : lore:&eOver objects : enchant:DURABILITY:1");
			list.add("BOW : 1 : name:&c&lSeeker bow : enchant:ARROW_INFINITE:1 : enchant:DURABILITY:3");
			// Four colon-separated parts in the material take the potion path: type
			// INSTANT_DAMAGE, extended false, upgraded true, amount 2.
			list.add("SPLASH_POTION:INSTANT_DAMAGE:false:true : 2");
			list.add("ARROW : 1");
			ItemsConfig.set("Seekers.Items", list);
		}
		saveItemsConfig();
		// Setup players
		reloadPlayersConfig();
		getPlayersConfig().options().copyDefaults(true);
		savePlayersConfig();
		// Setup ranks
		reloadRanksConfig();
		getRanksConfig().options().copyDefaults(true);
		// Seeds nine ranks only when the Ranks section has no child keys; their Required-Exp
		// values rise from 0 to 4000.
		if (RanksConfig.getConfigurationSection("Ranks").getKeys(false).isEmpty()) {
			// Add basic ranks
			RanksConfig.set("Ranks.Newbie.Required-Exp", 0);
			// Newbie, at 0 exp, gets an empty command list; every higher rank runs one command
			// with a %player% placeholder.
			RanksConfig.set("Ranks.Newbie.Executed-Commands-On-Reach", Arrays.asList());
			RanksConfig.set("Ranks.Starter.Required-Exp", 50);
			RanksConfig.set("Ranks.Starter.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 25"));
			RanksConfig.set("Ranks.Pro.Required-Exp", 150);
			RanksConfig.set("Ranks.Pro.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 100"));
			RanksConfig.set("Ranks.Skilled.Required-Exp", 300);
			RanksConfig.set("Ranks.Skilled.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 150"));
			RanksConfig.set("Ranks.Master.Required-Exp", 700);
			RanksConfig.set("Ranks.Master.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 300"));
			RanksConfig.set("Ranks.Ultimate.Required-Exp", 1500);
			RanksConfig.set("Ranks.Ultimate.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 600"));
			RanksConfig.set("Ranks.Legend.Required-Exp", 2000);
			RanksConfig.set("Ranks.Legend.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 900"));
			RanksConfig.set("Ranks.Immortal.Required-Exp", 2800);
			RanksConfig.set("Ranks.Immortal.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 1200"));
			RanksConfig.set("Ranks.God.Required-Exp", 4000);
			RanksConfig.set("Ranks.God.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 2000"));
		}
		saveRanksConfig();
		// Setup signs
		reloadSignsConfig();
		getSignsConfig().options().copyDefaults(true);
		saveSignsConfig();
		// Setup messages
		reloadMessagesConfig();
		getMessagesConfig().options().copyDefaults(true);
		saveMessagesConfig();
	}

	/**
	 * Every call builds new configuration objects, so unsaved in-memory edits and previously
	 * attached defaults are dropped.
	 */
	public void loadAll() {
		// Load arenas
		customArenasConfig = new File(plugin.getDataFolder(), "arenas.yml");
		// Bukkit's loadConfiguration returns an empty configuration when the file does not exist
		// yet, which is the case on a first run.
		ArenasConfig = YamlConfiguration.loadConfiguration(customArenasConfig);
		// Load items
		customItemsConfig = new File(plugin.getDataFolder(), "items.yml");
		ItemsConfig = YamlConfiguration.loadConfiguration(customItemsConfig);
		// Load players
		customPlayersConfig = new File(plugin.getDataFolder(), "players.yml");
		PlayersConfig = YamlConfiguration.loadConfiguration(customPlayersConfig);
		// Load ranks
		customRanksConfig = new File(plugin.getDataFolder(), "ranks.yml");
		RanksConfig = YamlConfiguration.loadConfiguration(customRanksConfig);
		// Load signs
		customSignsConfig = new File(plugin.getDataFolder(), "signs.yml");
		SignsConfig = YamlConfiguration.loadConfiguration(customSignsConfig);
		// Load messages
		customMessagesConfig = new File(plugin.getDataFolder(), "messages.yml");
		MessagesConfig = YamlConfiguration.loadConfiguration(customMessagesConfig);
		// Load blacklist
		customTrailsBlacklistConfig = new File(plugin.getDataFolder(), "trails_blacklist.yml");
		TrailsBlacklistConfig = YamlConfiguration.loadConfiguration(customTrailsBlacklistConfig);
	}

	/* ===================================================================== */
	// Arenas.yml
	private FileConfiguration ArenasConfig;
	/**
	 * Set by loadAll; saveArenasConfig writes to this file.
	 */
	public File customArenasConfig;

	/**
	 * Does not reread arenas.yml from disk. It only attaches the bundled resource as defaults, and
	 * nothing is attached if the jar has no such resource.
	 */
	public void reloadArenasConfig() {
		InputStream defConfigStream = plugin.getResource("arenas.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			ArenasConfig.setDefaults(defConfig);
		}
	}

	/**
	 * A write failure is only printed to the log, so callers cannot tell whether the save
	 * succeeded.
	 */
	public void saveArenasConfig() {
		try {
			ArenasConfig.save(customArenasConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the live object shared with every caller; edits stay in memory until the matching
	 * save method runs.
	 */
	public FileConfiguration getArenasConfig() {
		return ArenasConfig;
	}
	/* ===================================================================== */
	// Trails_Blacklist.yml
	private FileConfiguration TrailsBlacklistConfig;
	public File customTrailsBlacklistConfig;

	/**
	 * Works like the arenas pair above, but for trails_blacklist.yml.
	 */
	public void reloadTrailsBlacklistConfig() {
		InputStream defConfigStream = plugin.getResource("trails_blacklist.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			TrailsBlacklistConfig.setDefaults(defConfig);
		}
	}

	public void saveTrailsBlacklistConfig() {
		try {
			TrailsBlacklistConfig.save(customTrailsBlacklistConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public FileConfiguration getTrailsBlacklistConfig() {
		return TrailsBlacklistConfig;
	}
	/* ===================================================================== */
	// Items.yml
	private FileConfiguration ItemsConfig;
	public File customItemsConfig;

	/**
	 * Defaults attached here are what setupAll's copyDefaults writes into items.yml alongside the
	 * seeded entries.
	 */
	public void reloadItemsConfig() {
		InputStream defConfigStream = plugin.getResource("items.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			ItemsConfig.setDefaults(defConfig);
		}
	}

	public void saveItemsConfig() {
		try {
			ItemsConfig.save(customItemsConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public FileConfiguration getItemsConfig() {
		return ItemsConfig;
	}
	/* ===================================================================== */
	// Players.yml
	private FileConfiguration PlayersConfig;
	public File customPlayersConfig;

	/**
	 * Works like the arenas pair above, but for players.yml.
	 */
	public void reloadPlayersConfig() {
		InputStream defConfigStream = plugin.getResource("players.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			PlayersConfig.setDefaults(defConfig);
		}
	}

	public void savePlayersConfig() {
		try {
			PlayersConfig.save(customPlayersConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public FileConfiguration getPlayersConfig() {
		return PlayersConfig;
	}
	/* ===================================================================== */
	// Ranks.yml
	private FileConfiguration RanksConfig;
	public File customRanksConfig;

	/**
	 * Works like the arenas pair above, but for ranks.yml.
	 */
	public void reloadRanksConfig() {
		InputStream defConfigStream = plugin.getResource("ranks.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			RanksConfig.setDefaults(defConfig);
		}
	}

	public void saveRanksConfig() {
		try {
			RanksConfig.save(customRanksConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public FileConfiguration getRanksConfig() {
		return RanksConfig;
	}
	/* ===================================================================== */
	// Signs.yml
	private FileConfiguration SignsConfig;
	public File customSignsConfig;

	/**
	 * Works like the arenas pair above, but for signs.yml.
	 */
	public void reloadSignsConfig() {
		InputStream defConfigStream = plugin.getResource("signs.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			SignsConfig.setDefaults(defConfig);
		}
	}

	public void saveSignsConfig() {
		try {
			SignsConfig.save(customSignsConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public FileConfiguration getSignsConfig() {
		return SignsConfig;
	}
	/* ===================================================================== */
	// Messages.yml
	private FileConfiguration MessagesConfig;
	public File customMessagesConfig;

	/**
	 * Works like the arenas pair above, but for messages.yml.
	 */
	public void reloadMessagesConfig() {
		InputStream defConfigStream = plugin.getResource("messages.yml");
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			MessagesConfig.setDefaults(defConfig);
		}
	}

	public void saveMessagesConfig() {
		try {
			MessagesConfig.save(customMessagesConfig);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public FileConfiguration getMessagesConfig() {
		return MessagesConfig;
	}
	/* ===================================================================== */
	public ItemStack getItemStackFromString(String ItemString) {
		// The separator includes the spaces, so "BOW : 1 : name:&b&lHider bow" gives ["BOW", "1",
		// "name:&b&lHider bow"]. A bare colon inside a part stays in that part, as in potion
		// extras or key:value options.
		String[] split = ItemString.split(" : ");
		ItemStack item = XMaterial.fromString(split[0]).parseItem();
		// Extra colon fields in the first part are read only for the three potion materials; for
		// any other material they are ignored here.
		if (item.getType().name().equalsIgnoreCase("POTION")
				|| item.getType().name().equalsIgnoreCase("SPLASH_POTION")
				|| item.getType().name().equalsIgnoreCase("LINGERING_POTION")) {
			// Potion version!
			if (split[0].split(":").length == 4 && XMaterial.isNewVersion()) {
				// Adapted format!
				PotionMeta im = (PotionMeta) item.getItemMeta();
				// PotionData and setBasePotionData are looked up by name, so this still loads
				// where they are absent. An unknown potion type name makes PotionType.valueOf
				// throw IllegalArgumentException, which the catch also reports.
				try {
					PotionMeta.class.getMethod("setBasePotionData", Class.forName("org.bukkit.potion.PotionData"))
							.invoke(im, Class.forName("org.bukkit.potion.PotionData").getConstructor(PotionType.class,
											boolean.class, boolean.class)
											.newInstance(PotionType.valueOf(split[0].split(":")[1]),
													Boolean.valueOf(split[0].split(":")[2]),
													Boolean.valueOf(split[0].split(":")[3])));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
						| NoSuchMethodException | SecurityException | ClassNotFoundException
						| InstantiationException e) {
					// On failure the potion keeps its unmodified meta; only this console message
					// signals it.
					Bukkit.getConsoleSender().sendMessage(
							"[HideAndSeek] The used format for potions does not work on this minecraft version, please try other format which is POTION:DURABILITY");
				}
				// The meta was fetched as a copy, so it has to be set back on the item for the
				// potion data to apply.
				item.setItemMeta(im);
			} else if (split[0].split(":").length > 1 && plugin.isNumber(split[0].split(":")[1])) {
				// Durability value!
				item.setDurability(Short.valueOf(split[0].split(":")[1]));
			}
		}
		// The amount part is required. "ARROW" alone has no split[1] and throws, and a non-numeric
		// amount throws NumberFormatException.
		item.setAmount(Integer.valueOf(split[1]));
		// Parts from index 2 on are key:value options in any order. Unknown keys are skipped, and
		// each lore part adds a further line in order.
		for (int i = 2; i < split.length; i++) {
			// Only the text after the first colon is used as the value, so "name:A:B" names the
			// item "A".
			String key = split[i].split(":")[0];
			if (key.equalsIgnoreCase("enchant")) {
				// Enchantment!
				item.addUnsafeEnchantment(Enchantment.getByName(split[i].split(":")[1].toUpperCase()),
						Integer.valueOf(split[i].split(":")[2]));
			} else if (key.equalsIgnoreCase("name")) {
				// Item name!
				plugin.setName(item, ChatColor.translateAlternateColorCodes('&', split[i].split(":")[1]));
			} else if (key.equalsIgnoreCase("lore")) {
				// Lore line!
				plugin.addLore(item, ChatColor.translateAlternateColorCodes('&', split[i].split(":")[1]));
			}
		}
		// The returned stack is new on every call, so callers can modify it freely.
		return item;
	}
}
