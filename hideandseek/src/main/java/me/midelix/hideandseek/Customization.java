/*
 * Loads the text shown to players from messages.yml, colorizes it and keeps it in public fields
 * for the rest of the plugin to read. The constructor stores the object as the shared instance,
 * and loadMessages fills or refills every field from the file, so code reading through
 * getInstance() needs both to have run first. Loading also writes the game-state labels into
 * Arena.ArenaState and builds the items map from item strings through Utils.getItemStack.
 */
package me.midelix.hideandseek;

import java.util.ArrayList;
import java.util.HashMap;

import me.midelix.hideandseek.managers.FilesManager;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Customization {


	public String prefix;

	/**
	 * Keyed by the entries directly under Messages; each value already begins with the colorized
	 * prefix, so senders should not add it again.
	 */
	public HashMap<String,String> messages;

	public String list_top;
	public String list_format;
	public String list_bottom;
	
	public HashMap<String,String> inventories;
	
	String arenaScoreboardTitle;
	/**
	 * One colorized entry per line of the configured list, kept in file order.
	 */
	public String[] scoreboard;
	public String[] bungeeModeScoreboard;

	public String sign_prefix;
	public String sign_stats;
	public String sign_leave;
	public String sign_autojoin;
	public String sign_shop;
	public String sign_join_default;
	public ChatColor sign_join_line2_color;
	public String sign_join_line4_format;

	ArrayList<String> matchEarnings;
	ArrayList<String> arenaVoteItemLore;

	public HashMap<String,ItemStack> items;
	
	/**
	 * Set by the constructor, so the most recently created object wins and getInstance returns
	 * null until one exists.
	 */
	private static Customization instance;

	public static Customization getInstance() {
		return instance;
	}
	public Customization() {
		instance = this;
	}


	@SuppressWarnings("deprecation")
	public void loadMessages(){
		FileConfiguration config = FilesManager.getInstance().getConfig("messages.yml");
		// The prefix must be read before the messages loop, since it is joined onto every message.
		prefix = Utils.colorize(config.getString("prefix"));
		// A fresh map on each load drops keys that were removed from the file instead of keeping
		// stale ones.
		messages = new HashMap<>();
		for(String str : config.getConfigurationSection("Messages").getKeys(false))
			messages.put(str, prefix+Utils.colorize(config.getString("Messages."+str)));
		Arena.ArenaState.WAITING.text = Utils.colorize(config.getString("Game-States.Waiting"));
		Arena.ArenaState.STARTING.text = Utils.colorize(config.getString("Game-States.Starting"));
		Arena.ArenaState.INGAME.text = Utils.colorize(config.getString("Game-States.INGAME"));
		Arena.ArenaState.ENDING.text = Utils.colorize(config.getString("Game-States.ENDING"));
		Arena.ArenaState.DISABLED.text = Utils.colorize(config.getString("Game-States.DISABLED"));
		arenaScoreboardTitle = Utils.colorize(config.getString("Scoreboard.Arena-Scoreboard-Title"));
		// The array is sized from the list length and filled by a running index; a two-line list
		// fills indexes 0 and 1.
		scoreboard = new String[config.getStringList("Scoreboard.Arena-Scoreboard").size()];
		int i = 0;
		for(String line : config.getStringList("Scoreboard.Arena-Scoreboard")){
			scoreboard[i] = Utils.colorize(line);
			i++;
		}
		bungeeModeScoreboard = new String[config.getStringList("Bungee-Mode-Lobby-Scoreboard").size()];
		i = 0;
		for(String line : config.getStringList("Bungee-Mode-Lobby-Scoreboard")){
			bungeeModeScoreboard[i] = Utils.colorize(line);
			i++;
		}
		list_top = Utils.colorize(config.getString("List.top"));
		list_format = Utils.colorize(config.getString("List.format"));
		list_bottom = Utils.colorize(config.getString("List.bottom"));
		sign_prefix = Utils.colorize(config.getString("Signs.prefix"));
		sign_stats = Utils.colorize(config.getString("Signs.stats"));
		sign_leave = Utils.colorize(config.getString("Signs.leave"));
		sign_autojoin = Utils.colorize(config.getString("Signs.autojoin"));
		sign_shop = Utils.colorize(config.getString("Signs.shop"));
		sign_join_default = Utils.colorize(config.getString("Signs.join.default"));
		// Expects a code written like "&a": stripping the ampersand leaves the single code
		// character that getByChar looks up.
		sign_join_line2_color = ChatColor.getByChar(config.getString("Signs.join.line2_color").replace("&", ""));
		sign_join_line4_format = Utils.colorize(config.getString("Signs.join.line4_format"));
		inventories = new HashMap<>();
		for(String str : config.getConfigurationSection("Inventories").getKeys(false))
			inventories.put(str, Utils.colorize(config.getString("Inventories."+str)));

		matchEarnings = new ArrayList<>();
		for(String str : config.getStringList("Match-Earnings"))
			matchEarnings.add(Utils.colorize(str));

		arenaVoteItemLore = new ArrayList<>();
		for(String str : config.getStringList("Arena-Vote-Item-Lore"))
			arenaVoteItemLore.add(Utils.colorize(str));


		items = new HashMap<>();
		for(String str : config.getConfigurationSection("Items").getKeys(false)){
			items.put(str, Utils.getItemStack(config.getString("Items."+str), false, true));
		}
	}

}
