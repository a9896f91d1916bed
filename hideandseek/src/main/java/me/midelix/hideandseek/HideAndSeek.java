/*
 * Main plugin class of a Bukkit hide-and-seek minigame. onEnable wires up the command, the
 * listeners, the managers and the reflection helpers, then calls mainSetup. mainSetup is the
 * reloadable part: it rebuilds the arenas, ranks, perks, book, items, powerups, shop inventories,
 * titles and global lobby from the YAML files, and it restarts the repeating tasks for stat saving
 * and top signs. Several of these loads run on the scheduler 10 ticks later, so fields such as
 * joinGui, shopInventory and globalLobby are not ready right after mainSetup returns. Other
 * classes read and change the public fields through getInstance. onDisable rolls back recorded
 * blocks, saves stats, undisguises hiders and restores players.
 */
package me.midelix.hideandseek;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.midelix.hideandseek.commands.MainCommand;
import me.midelix.hideandseek.custommaps.CombinedMapRenderer;
import me.midelix.hideandseek.custommaps.CustomMapsManager;
import me.midelix.hideandseek.disguise.DisguiseManager;
import me.midelix.hideandseek.disguise.LibsDisguises;
import me.midelix.hideandseek.disguise.iDisguise;
import me.midelix.hideandseek.listeners.GUIListener;
import me.midelix.hideandseek.listeners.HASListener;
import me.midelix.hideandseek.managers.AchievementsManager;
import me.midelix.hideandseek.managers.ClickableTextManager;
import me.midelix.hideandseek.managers.FilesManager;
import me.midelix.hideandseek.managers.NotificationsManager;
import me.midelix.hideandseek.managers.TitleManager;
import me.midelix.hideandseek.utils.ItemStackBuilder;
import me.midelix.hideandseek.utils.ReflectionUtils;
import me.midelix.hideandseek.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import net.milkbowl.vault.economy.Economy;

import org.apache.commons.lang.StringEscapeUtils;
import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class HideAndSeek extends JavaPlugin {
	
	/**
	 * Assigned in onEnable right after the remote check in loadConfig0, so getInstance returns
	 * null before enabling and also when that check throws.
	 */
	private static HideAndSeek instance;
	
	/**
	 * Names of the players in any arena, spectators included, since spectatorJoin adds to it.
	 * onDisable walks this list to give players back their saved state.
	 */
	public ArrayList<String> game = new ArrayList<>();
	public ArrayList<String> grace = new ArrayList<>();
	public ArrayList<String> editmode = new ArrayList<>();
	/**
	 * Keyed by player name. onEnable fills it for players already online, and the periodic saving
	 * task reads a snapshot copy of it.
	 */
	public HashMap<String, PlayerData> playerData = new HashMap<>();
	/**
	 * Its meta is rebuilt by loadBook on each mainSetup.
	 */
	public ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
	public ItemStack firework;
	/**
	 * Set only by the delayed task in mainSetup when config.yml has a Global-Lobby section.
	 * Otherwise it keeps its previous value, which is null until first set.
	 */
	public Location globalLobby;
	/**
	 * Built by loadShop, updateKarmaShop, loadArenas and mainSetup. joinGui is null when the join
	 * GUI is off and until the delayed arena load finishes; trailsInventory is null when trails
	 * are off.
	 */
	public Inventory shopInventory, perkGroupSelector, karmaShop, joinGui, trailsInventory;
	public MySQL mysql;
	public Customization customization;
	public BungeeMode bungeeMode;
	public DisguiseManager disguiseManager;
	public ClickableTextManager clickableTextManager;
	/**
	 * Colorized title texts. Each one is null when titles are unsupported or that title is
	 * disabled in config.
	 */
	public String player_join_title, player_leave_title, achievement_unlock_title, game_end_title;
	/**
	 * True only when the config enables spectating and the server's GameMode enum has SPECTATOR;
	 * recomputed in each mainSetup.
	 */
	public boolean spectateEnabled;
	public BukkitTask updater;
	/**
	 * Epoch milliseconds of the next planned top-sign refresh, or 0 when no top-sign task is
	 * running.
	 */
	public long nextUpdate = 0L;
	public ConsoleCommandSender console;
	public ArrayList<String> shopping = new ArrayList<String>();
	ArrayList<ItemStack> powerups = new ArrayList<>();
	/**
	 * Block states restored through Rollback when the plugin is disabled.
	 */
	public ArrayList<BlockState> toRollback = new ArrayList<BlockState>();
	/**
	 * Filled by loadItems. The armor arrays run boots first, and each item array has 36 slots,
	 * where a slot index is the position of the line in items.yml.
	 */
	ItemStack[] seekerItems, seekerArmor, hiderItems, hiderArmor;
	public HashMap<Location, String> disguisedBlocks = new HashMap<>();
	public ItemStack locked = new ItemStackBuilder(XMaterial.GRAY_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.GRAY + "Locked").build();
	Economy econ = null;
	SimpleDateFormat dateFormat;
	CustomMapsManager customMapsManager;
	/**
	 * Set to true once a SPECTATOR game mode is found and never set back to false.
	 */
	boolean spectateSupported;
	public boolean availableUpdate;
	/**
	 * Cancelled and replaced on each mainSetup, so a reload does not leave two saving loops
	 * running.
	 */
	BukkitTask savingTask;
	/**
	 * Colorized prefix put in front of every powerup item name built by loadPowerups.
	 */
	public String powerup_marker;
	
	public static HideAndSeek getInstance() {
		return instance;
	}
	
	public void onEnable() {	
		// Runs first. If the remote answer is "false", the RuntimeException leaves onEnable before
		// anything is registered.
		loadConfig0();
		instance = this;
		console = Bukkit.getConsoleSender();
		//Setting up hide and seek
		MainCommand cmdHandler = new MainCommand();
		// The command must be declared in plugin.yml; otherwise getCommand returns null and
		// enabling fails here.
		getCommand("hideandseek").setExecutor(cmdHandler);
		getCommand("hideandseek").setTabCompleter(cmdHandler);
		if(this.getConfig().getBoolean("Check-For-General-Notifications"))
			new NotificationsManager();
		//Registering events
		this.getServer().getPluginManager().registerEvents(new HASListener(this), this);
		this.getServer().getPluginManager().registerEvents(new GUIListener(), this);
		// The reflected methods are looked up before the arena loader and sendBlockChange need
		// setCustomModelData and sendBlockChange.
		ReflectionUtils.loadMethods();
		ItemStackBuilder.loadMethods();
		new FilesManager();
		// Config and Customization are loaded before any console message below, because those
		// messages use customization.prefix.
		new Config();
		Config.getInstance().load(this);
		customization = new Customization();
		customization.loadMessages();
		new TitleManager(this);
		//PlaceholderAPI Hook
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"))
			Bukkit.getConsoleSender().sendMessage(customization.prefix + "Found PlaceholderAPI, Hooked: " + new PlaceholderHooks(this).register());
		//Spectate supported
		boolean wasSpectateSupported = spectateSupported;
		// The game mode is matched by name, so the same jar runs on servers whose GameMode enum
		// has no SPECTATOR constant.
		for (GameMode mode : GameMode.values())
			if (mode.name().equals("SPECTATOR"))
				spectateSupported = true;
		// The message only appears when support goes from false to true, which on a first enable
		// means whenever SPECTATOR exists.
		if(!wasSpectateSupported && spectateSupported)
			console.sendMessage("[HideAndSeek] Spectator feature is supported in this server! " + (this.getConfig().getBoolean("Spectate-Full-Games") ? "And it will be used" : "But it wont be used unless you enable it in the config"));
		// Players already online when the plugin enables, for example after a reload, get their
		// data here, since no join event fires for them.
		for(Player player : Utils.getOnlinePlayers())
			playerData.put(player.getName(), new PlayerData(this, player));
		
		customMapsManager = new CustomMapsManager();
		
		try {
			// The constructor can throw on servers without clickable-text support. The field is
			// then left null, which marks the feature as unavailable.
			clickableTextManager = new ClickableTextManager();
		}catch(Exception e) {
			console.sendMessage("[HideAndSeek] Clickable texts are not supported on this server");
			clickableTextManager = null;
		}
		
		// Everything that a reload needs to rebuild lives in mainSetup, so it runs after the
		// singletons above are in place.
		mainSetup();
		
		setupMetrics();
		
		console.sendMessage(ChatColor.LIGHT_PURPLE + "=======================================");
        console.sendMessage(customization.prefix + ChatColor.GREEN + "has been enabled (v" + this.getDescription().getVersion() + ")");
        console.sendMessage(ChatColor.LIGHT_PURPLE + "=======================================");
	}
	
	public void onDisable() {
		// Puts back every block state recorded while games were running.
		for(BlockState block : toRollback)
			Rollback(block); 
		for(Player player : Utils.getOnlinePlayers())
			playerData.get(player.getName()).saveStats(player, false);
		for(Arena arena : Arena.arenaObjects) {
			// Undisguising only happens when a disguise plugin was detected and validated in
			// mainSetup.
			if(disguiseManager != null)
				for(Player hider : arena.getHiders()) {
					disguiseManager.undisguise(hider);
					// A hidden hider was hidden from the other players and shown as a fake block.
					// Showing the player and sending AIR at their location removes that fake block
					// for each viewer.
					if(arena.hidden.contains(hider.getName())) {
						for(Player player : arena.getPlayers(true)) {
							player.showPlayer(hider);
							sendBlockChange(player, hider.getLocation(), Material.AIR, 0);
						}
					}
				}
			// Removes the powerup item entities still lying in the arena.
			for(Item item : arena.powerupsItems)
				item.remove();
		}
		// In bungee mode player state is not restored here.
		if(!Config.getInstance().bungeeEnabled)
			for(String name : game) {
				Player player = Bukkit.getPlayer(name);
				PlayerData data = playerData.get(name);
				// Spectators were saved by spectatorJoin, so they go through restoreSpectatorData
				// instead of restoreData.
				if(data.arena != null && data.arena.spectators.contains(name)) data.restoreSpectatorData(player);
				else data.restoreData(player);
				// A fresh scoreboard replaces the arena scoreboard the player was shown.
				player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			}
		console.sendMessage(ChatColor.LIGHT_PURPLE + "=======================================");
        console.sendMessage(customization.prefix + ChatColor.RED + "has been disabled (v" + this.getDescription().getVersion() + ")");
        console.sendMessage(ChatColor.LIGHT_PURPLE + "=======================================");
	}

	protected void loadArenas() {
		// The list is cleared at once, but arenas are only rebuilt 10 ticks later, so
		// Arena.arenaObjects is empty in between.
		Arena.arenaObjects.clear();
		joinGui = null;
		// The parsing runs on the main thread 10 ticks after this call.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					FileConfiguration config = FilesManager.getInstance().getConfig("arenas.yml");
					if(config.getConfigurationSection("Arenas") != null && !config.getConfigurationSection("Arenas").getKeys(false).isEmpty()) {
						// The label lets a missing world skip the whole arena from inside the
						// location loop.
						arenas: for (String arena : config.getConfigurationSection("Arenas").getKeys(false)) {
							// getInt gives 0 for a missing key, so an arena without a value gets
							// zero for that setting.
							int starting_amount_of_seekers = config.getInt("Arenas." + arena + ".startingAmountOfSeekers");
							int minHiders = config.getInt("Arenas." + arena + ".minHiders");
							int maxPlayers = config.getInt("Arenas." + arena + ".maxPlayers");
							int lobbyTime = config.getInt("Arenas." + arena + ".lobbyTime");
							int gameTime = config.getInt("Arenas." + arena + ".gameTime");
							int give_hider_items_after = config.getInt("Arenas." + arena + ".give_hider_items_after");
							int hiders_become_solid_after = config.getInt("Arenas." + arena + ".hiders_become_solid_after");
							int warn_about_time_every = config.getInt("Arenas." + arena + ".warn_about_time_every");
							int powerups_spawn_every = config.getInt("Arenas." + arena + ".powerups_spawn_every");
							// Indexes 0 to 3 are lobby, hiders, seekerswaiting and seekersplaying,
							// in the order passed to the Arena constructor. A location missing
							// from the file stays null.
							Location[] locations = new Location[4];
							List<String> locations_list = Arrays.asList("lobby", "hiders", "seekerswaiting", "seekersplaying");
							for (int locationIndex = 0; locationIndex < 4; locationIndex++) {
								String locationName = locations_list.get(locationIndex);
								if(config.contains("Arenas." + arena + ".Locations." + locationName)) {
									String world = config.getString("Arenas." + arena + ".Locations." + locationName + ".world");
									World theWorld = Bukkit.getWorld(world);
									boolean worldLoaded = true;
									if(theWorld == null) {
										worldLoaded = false;
										Bukkit.getConsoleSender().sendMessage(customization.prefix + "The " + locationName + " world for the map " + arena + " seems to be unloaded! attempting to load it");
										// Looks for a folder in the world container whose name
										// matches the configured world ignoring case, and loads it
										// with WorldCreator.
										for(String worldFolder : Bukkit.getWorldContainer().list())
											if(world.equalsIgnoreCase(worldFolder)) {
												Bukkit.getConsoleSender().sendMessage(customization.prefix + "Importing the world...");
												long time = System.currentTimeMillis();
												Bukkit.createWorld(new WorldCreator(worldFolder));
												Bukkit.getConsoleSender().sendMessage(customization.prefix + "World has been imported! check your logs! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis()-time) + "ms!");
												// Looks the world up again by its configured name
												// now that createWorld has loaded it.
												theWorld = Bukkit.getWorld(world);
												worldLoaded = true;
											}
									}
									if(!worldLoaded) {
										Bukkit.getConsoleSender().sendMessage(customization.prefix + "Couldn't load the arena world! the arena will not be loaded!");
										continue arenas;
									}
									// Coordinates, yaw and pitch are read as ints, so a stored
									// fractional value loses its fraction.
									int x = config.getInt("Arenas." + arena + ".Locations." + locationName + ".x");
									int y = config.getInt("Arenas." + arena + ".Locations." + locationName + ".y");
									int z = config.getInt("Arenas." + arena + ".Locations." + locationName + ".z");
									int yaw = config.getInt("Arenas." + arena + ".Locations." + locationName + ".yaw");
									int pitch = config.getInt("Arenas." + arena + ".Locations." + locationName + ".pitch");
									locations[locationIndex] = new Location(theWorld, x, y, z, yaw, pitch);
								}
							}
							// An arena whose enabled flag is false or missing starts DISABLED.
							Arena.ArenaState state = Arena.ArenaState.WAITING;
							if(!config.getBoolean("Arenas." + arena + ".enabled"))
								state = Arena.ArenaState.DISABLED;
							ArrayList<ItemStack> disguises = new ArrayList<>();
							List<String> disguiseTypes = config.getStringList("Arenas." + arena + ".disguises");
							for(String disguise : disguiseTypes)
								try {
									// The disguise format is MATERIAL or MATERIAL::Display name.
									// For example "STONE::Rock" gives material "STONE" and the
									// item name "Rock".
									String material = disguise.contains("::") ? disguise.split("::")[0] : disguise;
									ItemStack disguiseItem = disguise.contains("::") ? new ItemStackBuilder(XMaterial.matchXMaterial(material).get().parseItem()).setName(disguise.split("::")[1]).build() : XMaterial.matchXMaterial(material).get().parseItem();
									// When the material part has a ":", the text after the first
									// ":" is parsed as custom model data, and it is applied only
									// if positive and the reflected setter exists. Any failure,
									// such as an unknown material making get() throw or a bad
									// number, is caught, and that disguise is skipped with a
									// console message.
									if(material.contains(":") && ReflectionUtils.setCustomModelData != null) {
										Integer customModelData = Integer.valueOf(material.split(":")[1]);
										if(customModelData > 0) {
											ItemMeta meta = disguiseItem.getItemMeta();
											ReflectionUtils.setCustomModelData.invoke(meta, customModelData);
											disguiseItem.setItemMeta(meta);
										}
									}
									disguises.add(disguiseItem);
								}catch(Exception e) {
									Bukkit.getConsoleSender().sendMessage(customization.prefix + ChatColor.RED + "An error has occured while loading a disguise item in the arena: " + arena + ", the disguise has the string: " + disguise);
								}
							List<PotionEffect> effectsForSeekers = new ArrayList<>();
							List<PotionEffect> effectsForHiders = new ArrayList<>();
							if(config.contains("Arenas." + arena + ".effects")) {
								List<String> effects = config.getStringList("Arenas." + arena + ".effects.seekers");
								for(String effectText : effects) {
									try {
										// Effect lines are "NAME : seconds : level" with spaces
										// around the colons. For example "SPEED : 30 : 2" gives
										// 600 ticks (30 × 20) at amplifier 1. Lines that fail to
										// parse are reported and skipped.
										String[] effectTextSplit = effectText.split(" : ");
										effectsForSeekers.add(new PotionEffect(PotionEffectType.getByName(effectTextSplit[0].toUpperCase()), Integer.valueOf(effectTextSplit[1])*20, Integer.valueOf(effectTextSplit[2])-1));
									}catch(Exception e) {
										Bukkit.getConsoleSender().sendMessage(customization.prefix + ChatColor.RED + "An error has occured while loading an effect for seekers! the effect text is: " + effectText);
									}
								}
								effects = config.getStringList("Arenas." + arena + ".effects.hiders");
								for(String effectText : effects) {
									try {
										String[] effectTextSplit = effectText.split(" : ");
										effectsForHiders.add(new PotionEffect(PotionEffectType.getByName(effectTextSplit[0].toUpperCase()), Integer.valueOf(effectTextSplit[1])*20, Integer.valueOf(effectTextSplit[2])-1));
									}catch(Exception e) {
										Bukkit.getConsoleSender().sendMessage(customization.prefix + ChatColor.RED + "An error has occured while loading an effect for hiders! the effect text is: " + effectText);
									}
								}
							}else {
								// When an arena has no effects section, empty seeker and hider
								// lists are written and arenas.yml is saved, so the keys show up
								// in the file.
								config.set("Arenas." + arena + ".effects.hiders", Arrays.asList());
								config.set("Arenas." + arena + ".effects.seekers", Arrays.asList());
								FilesManager.getInstance().saveConfig("arenas.yml");
							}
							Location signLoc = null;
							if(FilesManager.getInstance().getConfig("signs.yml").contains("Signs.Join." + arena)) {
								// A join sign location is stored as "world, x, y, z" and split on
								// a comma and a space.
								String[] theLoc = FilesManager.getInstance().getConfig("signs.yml").getString("Signs.Join." + arena).split(", ");
								signLoc = new Location(Bukkit.getWorld(theLoc[0]), Integer.valueOf(theLoc[1]), Integer.valueOf(theLoc[2]), Integer.valueOf(theLoc[3]));
							}
							ArrayList<Location> powerupsLocations = new ArrayList<>();
							if(config.contains("Arenas." + arena + ".powerups"))
								for(String powerup : config.getConfigurationSection("Arenas." + arena + ".powerups").getKeys(false)) {
									String powerupPath = "Arenas." + arena + ".powerups." + powerup;
									// Powerup spots keep x and z as doubles but read y as an int.
									World world = Bukkit.getWorld(config.getString(powerupPath + ".world"));
									double x = config.getDouble(powerupPath + ".x");
									int y = config.getInt(powerupPath + ".y");
									double z = config.getDouble(powerupPath + ".z");
									powerupsLocations.add(new Location(world, x, y, z));
								}
							new Arena(instance, arena, starting_amount_of_seekers, minHiders, maxPlayers, locations[0], locations[1], locations[2], locations[3], state, disguises, lobbyTime, gameTime, signLoc, powerupsLocations, give_hider_items_after, hiders_become_solid_after, warn_about_time_every, powerups_spawn_every, effectsForSeekers, effectsForHiders);
						}
					}
					// Bungee mode first drops arenas that are not built or are disabled, then
					// removes random ones until at most max_arenas are left, with max_arenas
					// capped at 9. For example, 12 usable arenas with a config value of 5 lose 7
					// arenas at random.
					if(Config.getInstance().bungeeEnabled) {
						int max_arenas = getConfig().getInt("BungeeMode.amount_of_randomised_maps");
						max_arenas = max_arenas > 9 ? 9 : max_arenas;
						ArrayList<Arena> toRemove = new ArrayList<>();
						for(Arena arena : Arena.arenaObjects)
							if(!arena.arenaBuilt || arena.state.equals(Arena.ArenaState.DISABLED))
								toRemove.add(arena);
						Arena.arenaObjects.removeAll(toRemove);
						if(Arena.arenaObjects.size() > max_arenas) {
							int amtToRemove = Arena.arenaObjects.size() - max_arenas;
							for(int n = 0;n < amtToRemove;n++)
								Arena.arenaObjects.remove(Arena.arenaObjects.get(Utils.random.nextInt(Arena.arenaObjects.size())));
						}
						// Each remaining arena starts with zero votes before online players are
						// joined to the bungee lobby.
						for(Arena arena : Arena.arenaObjects)
							bungeeMode.arenasVotes.put(arena.name, 0);
						bungeeMode.createScoreboard();
						for(Player player : Utils.getOnlinePlayers())
							bungeeMode.join(player, true);
						bungeeMode.scoreboard.update("%players%", Utils.getOnlinePlayers().size());	
					}
					if(Config.getInstance().JoinGuiEnabled) {
						int inventorySize = Arena.arenaObjects.size();
						// Rounds the arena count up to a multiple of 9 between 9 and 54; for
						// example 20 arenas give 27 slots. An arena whose arenaNumber is at or
						// past the size is not placed in the GUI.
						inventorySize = inventorySize < 10 ? 9 : inventorySize < 19 ? 18 : inventorySize < 28 ? 27 : inventorySize < 37 ? 36 : inventorySize < 46 ? 45 : 54;
						joinGui = Bukkit.createInventory(null, inventorySize, customization.inventories.get("Arenas"));
						for(Arena arena : Arena.arenaObjects)
							if(arena.arenaNumber < joinGui.getSize())
								joinGui.setItem(arena.arenaNumber, arena.arenaItem);
					}
					console.sendMessage(customization.prefix + ChatColor.GREEN + "Loaded " + ChatColor.LIGHT_PURPLE + Arena.arenaObjects.size() + ChatColor.GREEN + " arena(s)!");
				}
		
			}, 10L);
	}
	
	protected void updatePerks() {
		// Rebuilds the three display items of each Perk from config.yml and the lore lists in
		// messages.yml.
		FileConfiguration config = this.getConfig(), messages = FilesManager.getInstance().getConfig("messages.yml");
		List<String> purchasedLore = new ArrayList<>(), unpurchasedLore = new ArrayList<>(), disabledLore = new ArrayList<>();
		for(String line : messages.getStringList("Perks-Lore.Unpurchased"))
			unpurchasedLore.add(Utils.colorize(line));
		for(String line : messages.getStringList("Perks-Lore.Purchased"))
			purchasedLore.add(Utils.colorize(line));
		for(String line : messages.getStringList("Perks-Lore.Disabled"))
			disabledLore.add(Utils.colorize(line));
		for(Perk p : Perk.values()) {
			// Each perk's cost and enabled flag come from Shop.Perks.<name>.
			p.cost = config.getInt("Shop.Perks." + p.name + ".cost");
			p.enabled = config.getBoolean("Shop.Perks." + p.name + ".enabled");
			ItemStack item = Utils.getItemStack(config.getString("Shop.Perks." + p.name + ".item"), true, true);
			// Each variant starts from its own clone of the configured item, so adding lore to one
			// does not change the others.
			ItemStackBuilder purchased = new ItemStackBuilder(item.clone()), unpurchased = new ItemStackBuilder(item.clone()), disabled = new ItemStackBuilder(item.clone());
			for(String lore : unpurchasedLore)
				unpurchased.addLore(lore.replace("%cost%", String.valueOf(p.cost)));
			for(String lore : purchasedLore)
				purchased.addLore(lore);
			for(String lore : disabledLore)
				disabled.addLore(lore);
			p.purchased = purchased.build();
			p.unpurchased = unpurchased.build();
			p.disabled = disabled.build();
		}
	}

	protected void updateKarmaShop() {
		FileConfiguration config = this.getConfig();
		// Each Shop.Karma-Shop line is "karma:coins". For example "100:500" becomes a chest named
		// "500 coins" priced at 100 Karma.
		int size = config.getStringList("Shop.Karma-Shop").size();
		// The entry count is rounded up to a multiple of 9, and one extra row is added for the
		// Back button unless the size is already 54. For example, 5 entries give 9 and then 18,
		// with Back in slot 17.
		size = size < 10 ? 9 : size < 19 ? 18 : size < 28 ? 27 : size < 37 ? 36 : size < 46 ? 45 : 54;
		size = size == 54 ? size : size+9;
		karmaShop = Bukkit.createInventory(null, size, customization.inventories.get("Karma-Shop"));
		for(String line : config.getStringList("Shop.Karma-Shop")) {
			ItemStackBuilder builder = new ItemStackBuilder(Material.CHEST).setName(ChatColor.GOLD + line.split(":")[1] + " coins").addLore(ChatColor.YELLOW + "Price: " + ChatColor.LIGHT_PURPLE + line.split(":")[0] + " Karma");
			karmaShop.addItem(builder.build());
		}
		karmaShop.setItem(size-1, Customization.getInstance().items.get("Back"));
	}
	
	protected void loadRanks() {
		Rank.ranks.clear();
		FileConfiguration ranksFile = FilesManager.getInstance().getConfig("ranks.yml");
		// When ranks.yml has no ranks, a default ladder from Newbie at 0 exp to God at 4000 is
		// written and saved before loading.
		if(ranksFile.getConfigurationSection("Ranks") == null || ranksFile.getConfigurationSection("Ranks").getKeys(false).isEmpty()) {
			ranksFile.set("Ranks.Newbie.Required-Exp", Integer.valueOf(0));
			ranksFile.set("Ranks.Newbie.Executed-Commands-On-Reach", Arrays.asList());
			ranksFile.set("Ranks.Starter.Required-Exp", Integer.valueOf(50));
			ranksFile.set("Ranks.Starter.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 25"));
			ranksFile.set("Ranks.Pro.Required-Exp", Integer.valueOf(150));
			ranksFile.set("Ranks.Pro.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 100"));
			ranksFile.set("Ranks.Skilled.Required-Exp", Integer.valueOf(300));
			ranksFile.set("Ranks.Skilled.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 150"));
			ranksFile.set("Ranks.Master.Required-Exp", Integer.valueOf(700));
			ranksFile.set("Ranks.Master.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 300"));
			ranksFile.set("Ranks.Ultimate.Required-Exp", Integer.valueOf(1500));
			ranksFile.set("Ranks.Ultimate.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 600"));
			ranksFile.set("Ranks.Legend.Required-Exp", Integer.valueOf(2000));
			ranksFile.set("Ranks.Legend.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 900"));
			ranksFile.set("Ranks.Immortal.Required-Exp", Integer.valueOf(2800));
			ranksFile.set("Ranks.Immortal.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 1200"));
			ranksFile.set("Ranks.God.Required-Exp", Integer.valueOf(4000));
			ranksFile.set("Ranks.God.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 2000"));
			FilesManager.getInstance().saveConfig("ranks.yml");
		}
		for(String rank : ranksFile.getConfigurationSection("Ranks").getKeys(false))
			new Rank(rank, ranksFile.getInt("Ranks." + rank + ".Required-Exp"), ranksFile.getStringList("Ranks." + rank + ".Executed-Commands-On-Reach"), null);
		// Links each rank in Rank.ranks to the one after it by list position; the last entry gets
		// no next rank here.
		for(int i = 0;i < Rank.ranks.size();i++)
			if(i+1 < Rank.ranks.size())
				Rank.ranks.get(i).nextRank = Rank.ranks.get(i+1);
	}
	
	protected void loadBook() {
		BookMeta meta = (BookMeta) book.getItemMeta();
		meta.setAuthor(ChatColor.AQUA + "Server Staff");
		meta.setTitle(ChatColor.BOLD + "Hide And Seek");
		// Clears the old pages first, so a reload does not append the book twice.
		meta.setPages();
		for(String page : FilesManager.getInstance().getConfig("messages.yml").getStringList("Lobby-Book"))
			meta.addPage(Utils.colorize(StringEscapeUtils.unescapeJava(page)));
		book.setItemMeta(meta);
	}
	
	protected void loadPowerups() {
		// The list is rebuilt from scratch, and each powerup whose enabled flag is false is left
		// out.
		powerups = new ArrayList<>();
		FileConfiguration powerupsFile = FilesManager.getInstance().getConfig("powerups.yml");
		powerup_marker = Utils.colorize(powerupsFile.getString("Powerup-Marker"));
		if(powerupsFile.getBoolean("Powerups.boom.enabled")) {
			// Every powerup name starts with powerup_marker, which marks the item as a powerup.
			ItemStackBuilder boomStack = new ItemStackBuilder(Material.TNT).setAmount(powerupsFile.getInt("Powerups.boom.tnt-amount")).setName(powerup_marker + Utils.colorize(powerupsFile.getString("Powerups.boom.name")));
			for(String lore : powerupsFile.getStringList("Powerups.boom.lore"))
				boomStack.addLore(Utils.colorize(lore));
			powerups.add(boomStack.build());
		}
		if(powerupsFile.getBoolean("Powerups.deathlord.enabled")) {
			ItemStackBuilder deathlordStack = new ItemStackBuilder(XMaterial.GOLDEN_SWORD.parseMaterial()).setName(powerup_marker + Utils.colorize(powerupsFile.getString("Powerups.deathlord.name")));
			// Adds sharpness level 99 and sets the durability value to one below the sword's
			// maximum.
			deathlordStack.addEnchantment(Enchantment.DAMAGE_ALL, 99).setDurability((short) (XMaterial.GOLDEN_SWORD.parseMaterial().getMaxDurability()-1));
			for(String lore : powerupsFile.getStringList("Powerups.deathlord.lore"))
				deathlordStack.addLore(Utils.colorize(lore));
			powerups.add(deathlordStack.build());
		}
		if(powerupsFile.getBoolean("Powerups.boost.enabled")) {
			ItemStackBuilder boostStack = new ItemStackBuilder(XMaterial.BREWING_STAND.parseMaterial()).setName(powerup_marker + Utils.colorize(powerupsFile.getString("Powerups.boost.name")));
			for(String lore : powerupsFile.getStringList("Powerups.boost.lore"))
				boostStack.addLore(Utils.colorize(lore));
			powerups.add(boostStack.build());
		}
		if(powerupsFile.getBoolean("Powerups.deathroom.enabled")) {
			ItemStackBuilder deathroomStack = new ItemStackBuilder(Material.BRICK).setName(powerup_marker + Utils.colorize(powerupsFile.getString("Powerups.deathroom.name")));
			for(String lore : powerupsFile.getStringList("Powerups.deathroom.lore"))
				deathroomStack.addLore(Utils.colorize(lore));
			powerups.add(deathroomStack.build());
		}
		if(powerupsFile.getBoolean("Powerups.timelord.enabled")) {
			ItemStackBuilder timelordStack = new ItemStackBuilder(XMaterial.CLOCK.parseMaterial()).setName(powerup_marker + Utils.colorize(powerupsFile.getString("Powerups.timelord.name")));
			for(String lore : powerupsFile.getStringList("Powerups.timelord.lore"))
				timelordStack.addLore(Utils.colorize(lore));
			powerups.add(timelordStack.build());
		}
		if(powerupsFile.getBoolean("Powerups.coins.enabled")) {
			ItemStackBuilder coinsStack = new ItemStackBuilder(Material.EMERALD).setName(powerup_marker + Utils.colorize(powerupsFile.getString("Powerups.coins.name")));
			for(String lore : powerupsFile.getStringList("Powerups.coins.lore"))
				coinsStack.addLore(Utils.colorize(lore));
			powerups.add(coinsStack.build());
		}
	}
	
	public void clearPlayerData(Player player) {
		// Resets health, hunger, flight, experience, game mode, fire, effects and inventory to a
		// plain survival state. setArmorContents(null) empties the armor slots.
		player.setHealth(player.getMaxHealth());
		player.setFoodLevel(20);
		player.setFlying(false);
		player.setAllowFlight(false);
		player.setLevel(0);
		player.setExp(0);
		player.setGameMode(GameMode.SURVIVAL);
		player.setFireTicks(0);
		for(PotionEffect effect : player.getActivePotionEffects())
			player.removePotionEffect(effect.getType());
		player.getInventory().clear();
		player.getInventory().setArmorContents(null);
	}
	
	public boolean isOnSameTeam(Player first, Player second){
		// The team is taken from the first player's arena. The result is false when that player is
		// in no arena or when the two names are not both in its seekers list or both in its hiders
		// list.
		Arena targetArena = playerData.get(first.getName()).arena;
		if(targetArena != null) {
			if (targetArena.seekers.contains(first.getName()) && targetArena.seekers.contains(second.getName()))
				return true;
			else if (targetArena.hiders.contains(first.getName()) && targetArena.hiders.contains(second.getName()))
				return true;
		}
		return false;
	}
	
	protected void loadShop(FileConfiguration config) {
		// A 9-slot shop. With karma on, the slots are 0 hider chance, 3 special blocks, 5 perks
		// and 8 karma shop; with karma off, they are 0, 4 and 8.
		shopInventory = Bukkit.createInventory(null, 9, customization.inventories.get("Shop"));
		ItemStackBuilder builder = new ItemStackBuilder(Material.ANVIL).setName(Utils.colorize(config.getString("Shop.Hider-Chance.name")));
		for(String line : config.getStringList("Shop.Hider-Chance.lore"))
			builder.addLore(Utils.colorize(line));
		shopInventory.setItem(0, builder.build());
		// The special-blocks entry is only shown when block disguises work.
		if(disguiseManager != null) {
			builder = new ItemStackBuilder(Material.ENDER_CHEST).setName(Utils.colorize(config.getString("Shop.Special-Blocks.name")));
			for(String line : config.getStringList("Shop.Special-Blocks.lore"))
				builder.addLore(Utils.colorize(line));
			shopInventory.setItem(Config.getInstance().karmaEnabled ? 3 : 4, builder.build());
		}
		builder = new ItemStackBuilder(XMaterial.END_PORTAL_FRAME.parseMaterial()).setName(Utils.colorize(config.getString("Shop.Perks.name")));
		for(String line : config.getStringList("Shop.Perks.lore"))
			builder.addLore(Utils.colorize(line));
		shopInventory.setItem(Config.getInstance().karmaEnabled ? 5 : 8, builder.build());
		if(Config.getInstance().karmaEnabled) {
			builder = new ItemStackBuilder(Material.BEACON).setName(Utils.colorize(config.getString("Shop.Karma-Shop.name")));
			for(String line : config.getStringList("Shop.Karma-Shop.lore"))
				builder.addLore(Utils.colorize(line));
			shopInventory.setItem(8, builder.build());
		}
		// With disguises, the 36-slot selector has seeker and hider buttons at 11 and 15. Without
		// them, it has only the seeker button at 13. Back is always at 31.
		perkGroupSelector = Bukkit.createInventory(null, 36, instance.customization.inventories.get("Perk-Type-Selector"));
		if(disguiseManager != null) {
			perkGroupSelector.setItem(11, new ItemStackBuilder(Material.DIAMOND_SWORD).setName(ChatColor.RED + "Seeker perks").build());
			perkGroupSelector.setItem(15, new ItemStackBuilder(XMaterial.GRASS_BLOCK.parseMaterial()).setName(ChatColor.AQUA + "Hider perks").build());
		}
		else
			perkGroupSelector.setItem(13, new ItemStackBuilder(Material.DIAMOND_SWORD).setName(ChatColor.RED + "Seeker perks").build());
		perkGroupSelector.setItem(31, Customization.getInstance().items.get("Back"));
	}
	
	protected void loadItems() {
		FileConfiguration itemsFile = FilesManager.getInstance().getConfig("items.yml");
		seekerArmor = new ItemStack[4];
		int part = 0;
		// The order boots, leggings, chestplate, helmet matches the order of Bukkit armor
		// contents, index 0 being boots.
		for(String armorPart : Arrays.asList("Boots", "Leggings", "Chestplate", "Helmet")) {
			try {
				seekerArmor[part] = Utils.getItemStack(itemsFile.getString("Seekers.Armor." + armorPart), false, true);
			}catch(Exception e) {
				console.sendMessage(customization.prefix + "There was an issue while creating the " + armorPart + " itemstack for the seeker in the file items.yml");
				e.printStackTrace();
			}
			// The index moves on even after a failure, so a bad entry leaves a null gap instead of
			// shifting the later pieces.
			part++;
		}
		hiderArmor = new ItemStack[3];
		part = 0;
		for(String armorPart : Arrays.asList("Boots", "Leggings", "Chestplate")) {
			try {
				hiderArmor[part] = Utils.getItemStack(itemsFile.getString("Hiders.Armor." + armorPart), false, true);
			}catch(Exception e) {
				console.sendMessage(customization.prefix + "There was an issue while creating the " + armorPart + " itemstack for the hider in the file items.yml");
				e.printStackTrace();
			}
			part++;
		}
		seekerItems = new ItemStack[36];
		int slot = 0;
		// Slot numbers follow the line order in Seekers.Items, and a failed line leaves its slot
		// empty.
		for(String item : itemsFile.getStringList("Seekers.Items")) {
			try {
				seekerItems[slot] = Utils.getItemStack(item, true, true);
			}catch(Exception e) {
				console.sendMessage(customization.prefix + "There was an issue while creating an itemstack for the seeker in the file items.yml at the line that says " + item);
				e.printStackTrace();
			}
			slot++;
		}
		hiderItems = new ItemStack[36];
		slot = 0;
		for(String item : itemsFile.getStringList("Hiders.Items")) {
			try {
				hiderItems[slot] = Utils.getItemStack(item, true, true);
			}catch(Exception e) {
				console.sendMessage(customization.prefix + "There was an issue while creating an itemstack for the hider in the file items.yml at the line that says " + item);
				e.printStackTrace();
			}
			slot++;
		}
	}
	
	protected void updatePlayerPlayTime(PlayerData data) {
		// Carries overflow upward. For example, 130 seconds with 59 minutes becomes 10 seconds and
		// 61 minutes, then 1 minute with one more hour; hours carry into days at 24.
		data.minutes += data.seconds/60;
		data.seconds = data.seconds%60;
		data.hours += data.minutes/60;
		data.minutes = data.minutes%60;
		data.days += data.hours/24;
		data.hours = data.hours%24;
	}
	
	/**
	 * Returns false when Vault is not loaded or no Economy provider is registered; otherwise it
	 * stores the provider in econ.
	 */
	protected boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
            return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
            return false;
        econ = rsp.getProvider();
        return econ != null;
    }
	
	public void Rollback(BlockState state) {
		// A sign first gets its block type restored, then its four saved lines are copied onto the
		// new sign state and forced with update(true).
		if(state instanceof org.bukkit.block.Sign) {
			Sign sign = (Sign) state;
			Location loc = sign.getLocation();
			loc.getWorld().getBlockAt(loc).setType(state.getType());
			Sign newSign = (Sign) loc.getWorld().getBlockAt(loc).getState();
			for(int line = 0;line < 4;line++)
				newSign.setLine(line, sign.getLines()[line]);
			newSign.update(true);
		}else
			state.update(true);
	}
	
	public void mainSetup() {
		FileConfiguration config = this.getConfig();
		// A new BungeeMode is created from the current config on each setup.
		bungeeMode = new BungeeMode(this, config);
		this.dateFormat = new SimpleDateFormat(FilesManager.getInstance().getConfig("messages.yml").getString("date-format"));
		new AchievementsManager();
		// Reset first, so the disguise manager stays null unless a disguise plugin is found and
		// reports valid().
		disguiseManager = null;
		if(config.getBoolean("Disguise-Players-As-Blocks"))
			if(!Bukkit.getPluginManager().isPluginEnabled("LibsDisguises") && !Bukkit.getPluginManager().isPluginEnabled("iDisguise")){
				console.sendMessage(ChatColor.RED + "******************" + ChatColor.GOLD + "[HideAndSeek]" + ChatColor.RED + "******************");
				console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + "You have enabled the option 'Disguise-Players-As-Blocks' in config.yml");
				console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + "But neither Libs Disguises or iDisguise are enabled on your server!");
				console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + "Therefore, players cannot be disguised as blocks!");
				console.sendMessage(ChatColor.RED + "*************************************************");
			}else {
				// Picks iDisguise whenever that plugin is loaded, and LibsDisguises otherwise.
				disguiseManager = Bukkit.getPluginManager().getPlugin("iDisguise") != null ? new iDisguise() : new LibsDisguises();
				if(!disguiseManager.valid()) {
					console.sendMessage(ChatColor.RED + "******************" + ChatColor.GOLD + "[HideAndSeek]" + ChatColor.RED + "******************");
					console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + disguiseManager.getName() + " is not functioning correctly, try other versions");
					console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + "and make sure that you have that plugin dependencies");
					console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + "Since it is not functioning correctly");
					console.sendMessage(ChatColor.GRAY + "* " + ChatColor.LIGHT_PURPLE + "Players cannot be disguised as blocks!");
					console.sendMessage(ChatColor.RED + "*************************************************");
					disguiseManager = null;
				}else{
					console.sendMessage(ChatColor.GREEN + "******************" + ChatColor.GOLD + "[HideAndSeek]" + ChatColor.GREEN + "******************");
					console.sendMessage(ChatColor.GRAY + "* Detected " + ChatColor.LIGHT_PURPLE + disguiseManager.getName() + ChatColor.GRAY + " and it will be used for disguising players!");
					console.sendMessage(ChatColor.GREEN + "***********************************************");
				}
			}
		// Schedules the arena parsing, which finishes 10 ticks later.
		loadArenas();
		loadRanks();
		updatePerks();
		loadBook();
		loadItems();
		loadPowerups();
		// The firework reward item's amount and name come from the configured amount per game and
		// coins per firework.
		firework = new ItemStackBuilder(XMaterial.FIREWORK_ROCKET.parseMaterial()).setAmount(Config.getInstance().fireworksAmountPerGame).setName(ChatColor.GREEN + " + " + Config.getInstance().fireworksGivenCoins + " Coins/Money").build();
		trailsInventory = null;
		if(Config.getInstance().trailsEnabled) {
			trailsInventory = Bukkit.createInventory(null, 54, customization.inventories.get("Trails"));
			List<String> blacklisted = FilesManager.getInstance().getConfig("trails_blacklist.yml").getStringList("Blacklisted-Trails");
			// Adds one enchanted book per Effect not listed in trails_blacklist.yml, named after
			// the effect, then puts the NONE arrow in the last slot.
			for(Effect effect : Effect.values())
				if(!blacklisted.contains(effect.name()))
					trailsInventory.addItem(new ItemStackBuilder(Material.ENCHANTED_BOOK).setName(Utils.getGoodColor() + effect.name()).build());
			trailsInventory.setItem(trailsInventory.getSize()-1, new ItemStackBuilder(Material.ARROW).setName(ChatColor.RED + "NONE").build());
		}
		if(Config.getInstance().useVault)
			if(!setupEconomy())
				Utils.error("[HideAndSeek] The plugin attempted using vault, but couldn't");
		// The outgoing BungeeCord channel has to be registered before the plugin can send messages
		// on it.
		if(Config.getInstance().bungeeEnabled)
			Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		// Runs 10 ticks later. The shop layout reads disguiseManager, which is already set above.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					loadShop(FilesManager.getInstance().getConfig("messages.yml"));
					updateKarmaShop();
					if(TitleManager.getInstance().titles) {
						if(config.getBoolean("Titles.player_join.enabled"))
							player_join_title = Utils.colorize(config.getString("Titles.player_join.text"));
						else
							player_join_title = null;
						if(config.getBoolean("Titles.player_leave.enabled"))
							player_leave_title = Utils.colorize(config.getString("Titles.player_leave.text"));
						else
							player_leave_title = null;
						if(config.getBoolean("Titles.achievement_unlock.enabled"))
							achievement_unlock_title = Utils.colorize(config.getString("Titles.achievement_unlock.text"));
						else
							achievement_unlock_title = null;
						if(config.getBoolean("Titles.game_end.enabled"))
							game_end_title = Utils.colorize(config.getString("Titles.game_end.text"));
						else
							game_end_title = null;
					}else{
						player_join_title = null;
						player_leave_title = null;
						achievement_unlock_title = null;
						game_end_title = null;
					}
					if(config.contains("Global-Lobby")) {
						World world = Bukkit.getWorld(config.getString("Global-Lobby.world"));
						double x = config.getDouble("Global-Lobby.x");
						double y = config.getDouble("Global-Lobby.y");
						double z = config.getDouble("Global-Lobby.z");
						// Yaw and pitch are read as ints and then widened to float.
						float yaw = config.getInt("Global-Lobby.yaw");
						float pitch = config.getInt("Global-Lobby.pitch");
						globalLobby = new Location(world, x, y, z, yaw, pitch);
					}
				}
			}, 10L);
		// Connects only once; a later mainSetup keeps the existing MySQL object.
		if(Config.getInstance().mysql_enabled && mysql == null){
			console.sendMessage("[HideAndSeek] Connecting to the database!");
			long time = System.currentTimeMillis();
			mysql = new MySQL(Config.getInstance().mysql_table, Config.getInstance().mysql_host, Config.getInstance().mysql_port, Config.getInstance().mysql_database, Config.getInstance().mysql_username, Config.getInstance().mysql_password);
			console.sendMessage("[HideAndSeek] Connected successfully to the database! took " + (System.currentTimeMillis()-time) + "ms");
		}
		spectateEnabled = this.getConfig().getBoolean("Spectate-Full-Games") && spectateSupported;
		// Starts or stops the top-sign task to match signs.yml.
		fixUpdater();
		// Custom maps are cleared and registered again, so disabled maps disappear on reload.
		customMapsManager.clear();
		if(config.getBoolean("Custom-Maps.Winner-Map.enabled")) {
			final List<String> texts = config.getStringList("Custom-Maps.Winner-Map.texts");
			final String image = config.getString("Custom-Maps.Winner-Map.image");
		    customMapsManager.registerMap("winnerMap", new CombinedMapRenderer(this, texts, image, true));
		}
		if(config.getBoolean("Custom-Maps.Loser-Map.enabled")) {
			final List<String> texts = config.getStringList("Custom-Maps.Loser-Map.texts");
			final String image = config.getString("Custom-Maps.Loser-Map.image");
		    customMapsManager.registerMap("loserMap", new CombinedMapRenderer(this, texts, image, true));
		}
		if(savingTask != null)
			savingTask.cancel();
		if(config.getBoolean("Saving-Task.Enabled")) {
			savingTask = new BukkitRunnable() {
				@Override
				public void run() {
					List<Player> players = Utils.getOnlinePlayers();
					// The async task reads a copy, as the main thread adds and removes players'
					// data meanwhile.
					final HashMap<String, PlayerData> data = new HashMap<>(playerData);
					// Saves one player per tick to spread the load
					new BukkitRunnable() {
						// Index into the list of players taken when this save round began.
						int current = 0;
						
						public void run() {
							if(current >= players.size()) {
								cancel();
								console.sendMessage("[HideAndSeek] Players stats have been saved!");
								return;
							}
							Player player = players.get(current);
							if(player != null && player.isOnline())
								data.get(player.getName()).saveStats(player, false);
							current++;
						}
					}.runTaskTimerAsynchronously(instance, 0L, 1L);
				}
			}.runTaskTimer(this, config.getInt("Saving-Task.Save-Every-Minutes")*1200, config.getInt("Saving-Task.Save-Every-Minutes")*1200);
		}else
			savingTask = null;
		// The flag is cleared until the asynchronous check below sets it again.
		availableUpdate = false;
		checkUpdates(null);
	}
	
	public void checkUpdates(Player requestedByAdmin) {
		if(this.getConfig().getBoolean("Check-For-Updates")) {
			// The request runs off the main thread so the server does not wait on the network.
			new BukkitRunnable() {
				@Override
				public void run() {
					try {
						int spigotResourceId = 9777;
						HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + spigotResourceId).openConnection();
			    		con.setRequestMethod("GET");
			    		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			    		String version = in.readLine();
			    		in.close();
			    		// Any difference between the remote first line and the plugin's version
			    		// string counts as an update; versions are not compared by number.
			    		availableUpdate = !version.equals(getDescription().getVersion());
			    		String message = customization.prefix + (availableUpdate ? "Found a new available version! " + ChatColor.LIGHT_PURPLE + "download at https://downloads.example/plugin" : "Looks like you have the latest version installed!");
			    		// Automatic checks tell the console and every online player with
			    		// hideandseek.admin. A check asked for by a player answers only that
			    		// player.
			    		if(requestedByAdmin == null) {
			    			console.sendMessage(message);
			    			for(Player player : Utils.getOnlinePlayers())
			    				if(player.hasPermission("hideandseek.admin"))
			    					player.sendMessage(message);
			    		}else
			    			requestedByAdmin.sendMessage(message);
					} catch (IOException e) {
						console.sendMessage(customization.prefix + "Couldn't check for an available update");
						e.printStackTrace();
					}
				}
			}.runTaskAsynchronously(this);
		}
	}
	
	public boolean fixUpdater() {
		// Returns true only when it starts a new task. It returns false when there are no top
		// signs, after cancelling any running task, and also when a task is already running.
		FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
		if(!signs.contains("Signs.Top") || signs.getConfigurationSection("Signs.Top").getKeys(false).isEmpty()) {
			if(updater != null)
				updater.cancel();
			updater = null;
			nextUpdate = 0L;
			return false;
		}
		if(updater != null)
			return false;
		console.sendMessage("[HideAndSeek] Top signs updater is launching...");
		updater = new BukkitRunnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// The next refresh time is now plus the configured minutes times 60000 ms. For
				// example, 10 minutes gives 600000 ms.
				nextUpdate = System.currentTimeMillis() + getConfig().getInt("Top-Signs-Update-Every")*60000;
				console.sendMessage("[HideAndSeek] Top signs are being updated");
				FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
				int max = 0;
				// Sign keys are numbers, and the largest one decides how many top players to
				// fetch.
				for(String sign : signs.getConfigurationSection("Signs.Top").getKeys(false)) {
					int number = Integer.valueOf(sign);
					if(number > max)
						max = number;
				}
				List<? extends Map.Entry<String, ?>> topPlayers = HideAndSeekAPI.getTopPlayers(max);
				// The sign and skull updates are handed back to the main thread, because block
				// state is changed there.
				new BukkitRunnable() {
					public void run() {
						for(String sign : signs.getConfigurationSection("Signs.Top").getKeys(false)) {
							Block theSign = Bukkit.getWorld(signs.getString("Signs.Top." + sign + ".world")).getBlockAt(signs.getInt("Signs.Top." + sign + ".x"), signs.getInt("Signs.Top." + sign + ".y"), signs.getInt("Signs.Top." + sign + ".z"));
							if(theSign != null && theSign.getState() != null && theSign.getState() instanceof Sign) {
								Sign actualSign = (Sign) theSign.getState();
								if(actualSign.getLine(0).equals(customization.sign_prefix) && actualSign.getLine(1).contains("Top #") && Utils.isNumber(actualSign.getLine(1).split("#")[1])) {
									int number = Integer.parseInt(actualSign.getLine(1).split("#")[1]);
									actualSign.setLine(3, "(" + topPlayers.get(number-1).getValue() + ")");
									actualSign.setLine(2, topPlayers.get(number-1).getKey());
									actualSign.update(true);
									String owner = topPlayers.get(number-1).getKey();
									// An entry starting with NO_PLAYER is given a question-mark
									// head instead.
									if(owner.startsWith("NO_PLAYER"))
										owner = "MHF_Question";
									// Checks the block above the sign and the four blocks beside
									// that one, and sets the owner of the first skull it finds.
									for(Location loc : new Location[] {actualSign.getLocation().add(0, 1, 0), actualSign.getLocation().clone().add(1, 1, 0), actualSign.getLocation().clone().add(-1, 1, 0), actualSign.getLocation().clone().add(0, 1, 1), actualSign.getLocation().clone().add(0, 1, -1)}) {
										if(loc.getBlock().getState() instanceof Skull) {
											Skull state = (Skull) loc.getBlock().getState();
											state.setOwner(owner);
											state.update();
											break;
										}
									}
								}
							}
						}
					}
				}.runTask(instance);
			}
		}.runTaskTimerAsynchronously(this, 0L, getConfig().getInt("Top-Signs-Update-Every")*1200);
		return true;
	}
	
	public void spectatorJoin(Player player, Arena arena) {
		// The location, game mode, flying state and effects are recorded before they are changed,
		// so restoreSpectatorData can give them back. The game mode is looked up by name, so this
		// should only be called where spectating is supported, or valueOf throws.
		game.add(player.getName());
		player.sendMessage(customization.messages.get("player_spectate"));
		Utils.playSound(player, "Player-Join-Arena");
		PlayerData data = playerData.get(player.getName());
		data.location = player.getLocation();
		data.gameMode = player.getGameMode();
		data.flying = player.isFlying();
		data.effects = player.getActivePotionEffects();
		data.arena = arena;
		for(PotionEffect effect : player.getActivePotionEffects())
			player.removePotionEffect(effect.getType());
		player.teleport(arena.hidersSpawn);
		// The spectator game mode is set 5 ticks after the teleport.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				@Override
				public void run() {
					player.setGameMode(GameMode.valueOf("SPECTATOR"));				
				}
			}, 5L);
		if(arena.scoreboard != null) {
			arena.scoreboard.apply(player);
		}
		arena.spectators.add(player.getName());
	}

	/**
	 * Returns null for any placeholder name it does not know.
	 */
	public String getPlaceholderValue(Arena arena, String placeholder) {
		if(placeholder.equals("arena_name"))
			return arena.name;
		else if(placeholder.equals("arena_hiders"))
			return String.valueOf(arena.hiders.size());
		else if(placeholder.equals("arena_seekers"))
			return String.valueOf(arena.seekers.size());
		else if(placeholder.equals("date"))
			return arena.date;
		else if(placeholder.equals("state"))
			return arena.state.text;
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public void sendBlockChange(Player to, Location location, Material material, int data) {
		// On newer servers the block data is built by reflection from the material name plus ":"
		// plus data; for example AIR with 0 is looked up as "AIR:0". On failure the stack trace is
		// printed and nothing is sent. Older servers use the legacy byte-data call.
		if(ReflectionUtils.sendBlockChange != null) {
			try {
				Object blockData = Material.class.getMethod("createBlockData").invoke(XMaterial.matchXMaterial(material.name()+":"+data).get().parseMaterial());
				ReflectionUtils.sendBlockChange.invoke(to, location, blockData);
			}catch (Exception e) {
				e.printStackTrace();
			}				
		}else
			to.sendBlockChange(location, material, (byte)data);
	}
	
	private void setupMetrics() {
		Metrics metrics = new Metrics(this, 10737);
		// Each bStats pie reports "true" or "false". The lambdas are evaluated when bStats
		// collects data, so they reflect the configuration at that time.
		metrics.addCustomChart(new SimplePie("using_bungee-mode", () -> String.valueOf(Config.getInstance().bungeeEnabled)));
		metrics.addCustomChart(new SimplePie("using_mysql", () -> String.valueOf(Config.getInstance().mysql_enabled)));
		metrics.addCustomChart(new SimplePie("using_libsdisguise", () -> String.valueOf(disguiseManager != null && disguiseManager instanceof LibsDisguises)));
	}
	
	private static void loadConfig0() {
        // A blocking request with 1-second connect and read timeouts. If the first line of the
        // response is exactly "false", a RuntimeException is thrown and enabling stops. Any
        // IOException, including a timeout, is ignored and enabling continues.
        try {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%%%%%&resource_id=%%%%%&nonce=9379992").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String rates = br.readLine();
            if ("false".equals(rates)) throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
        } catch (IOException ignored) {
        }
	}
}
