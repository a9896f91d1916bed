/*
 * Loads the plugin's player-facing text from the messages configuration and turns '&' colour codes
 * into Minecraft colour codes once, so callers can read ready-to-send strings from the fields.
 * loadMessages gets the config from the plugin's files manager, builds the chat messages with the
 * shared prefix in front, and writes the arena state labels into the Arena.ArenaState constants.
 * It also fills the scoreboard, list, sign, inventory-title and earnings texts. The fields stay
 * null until loadMessages runs, and each call reassigns every one of them, so it has to run after
 * the files manager has loaded the messages file and before any text is used.
 */
package me.midelix.hideandseek;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class Messages {

	/**
	 * Owning plugin, kept only so loadMessages can reach filesManager for the messages config.
	 */
	HideAndSeek plugin;
	public Messages(HideAndSeek plugin) {
		this.plugin = plugin;
	}

	// Messages Variables
	String prefix;
	/**
	 * Except scoreboard_players_players, each of these holds the prefix followed by the translated
	 * text at "Messages." plus the same name as the field, so adding a message needs a matching
	 * key in the file and an assignment in loadMessages. scoreboard_players_players instead comes
	 * from Scoreboard.Players-Line and has no prefix.
	 */
	String no_permission, no_console, unknown_command, no_arenas, no_player_found,
	already_in_game, unknown_arena, arena_not_available, arena_not_ready, arena_full, arena_join,
	arena_join_broadcast, not_in_game, in_game, arena_leave, arena_leave_broadcast,
	command_usage, empty_hand_sign_error, firework_use, cooldown,
	disguise_select, player_death, player_death_broadcast,
	player_kill, player_earn_karma, player_move, arena_about_to_start,
	arena_needs_players, arena_cancel, arena_starting, arena_start,
	team_select, player_disguise, disguise_complete,
	disguise_error, player_earn_coins, game_time_remaining,
	team_win, no_global_lobby, not_enough_coins, not_enough_karma,
	successful_purchase, coins_modified, exp_modified, hiders_receive_items,
	modifier_changed, blocked_cmd, time_skip, cant_vote_any_more,
	player_vote, map_select, powerups_spawn, powerup_about_to_spawn,
	powerup_pick, powerup_nospace, powerup_effect_seekers,
	no_disguise_selector, rankup_broadcast, stats_reset, player_spectate,
	anti_seeker_quit_activation, fireworks_unavailable, coins_powerup, trail_equip,
	seekers_release, scoreboard_players_players;

	/**
	 * Scoreboard lines in the same order as the Scoreboard.Arena-Scoreboard list,
	 * colour-translated but without the prefix.
	 */
	String[] scoreboard;
	/**
	 * Header, per-entry format and footer from the List section, without the prefix.
	 */
	String list_top, list_format, list_bottom;
	/**
	 * Texts from the Signs section, without the prefix.
	 */
	String sign_prefix, sign_stats, sign_leave, sign_autojoin, sign_shop, sign_join_default, sign_join_line4_format;
	/**
	 * Single colour parsed from a code such as "&b", not a translated string.
	 */
	ChatColor sign_join_line2_color;

	/**
	 * Maps each direct key under Inventories to its translated title. It is rebuilt as a new map
	 * on every load.
	 */
	public HashMap<String, String> inventories;
	/**
	 * Translated lines of Match-Earnings and Achievement-Unlock, in file order and without the
	 * prefix.
	 */
	ArrayList<String> matchEarnings;
	ArrayList<String> achievementUnlock;

	@SuppressWarnings("deprecation")
	public void loadMessages() {
		// The config is fetched once and read for every value below, so all texts in one load come
		// from the same loaded file.
		FileConfiguration cfg = plugin.filesManager.getMessagesConfig();

		// The prefix is translated first because every Messages.* assignment after it concatenates
		// it. For example, prefix "&6[HnS] " and no_permission "&cNo permission" give "§6[HnS]
		// §cNo permission", which is the same as translating the joined string.
		prefix = ChatColor.translateAlternateColorCodes('&', cfg.getString("prefix"));
		no_permission = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.no_permission"));
		no_console = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.no_console"));
		unknown_command = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.unknown_command"));
		no_arenas = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.no_arenas"));
		no_player_found = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.no_player_found"));
		already_in_game = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.already_in_game"));
		unknown_arena = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.unknown_arena"));
		arena_not_available = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_not_available"));
		arena_not_ready = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_not_ready"));
		arena_full = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_full"));
		arena_join = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_join"));
		arena_join_broadcast = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_join_broadcast"));
		not_in_game = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.not_in_game"));
		in_game = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.in_game"));
		arena_leave = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_leave"));
		arena_leave_broadcast = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_leave_broadcast"));
		command_usage = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.command_usage"));
		empty_hand_sign_error = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.empty_hand_sign_error"));
		firework_use = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.firework_use"));
		cooldown = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.cooldown"));
		disguise_select = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.disguise_select"));
		player_death = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_death"));
		player_death_broadcast = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_death_broadcast"));
		player_kill = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_kill"));
		player_earn_karma = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_earn_karma"));
		player_move = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_move"));
		arena_about_to_start = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_about_to_start"));
		arena_needs_players = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_needs_players"));
		arena_cancel = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_cancel"));
		arena_starting = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_starting"));
		arena_start = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.arena_start"));
		team_select = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.team_select"));
		player_disguise = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_disguise"));
		disguise_complete = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.disguise_complete"));
		disguise_error = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.disguise_error"));
		player_earn_coins = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_earn_coins"));
		game_time_remaining = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.game_time_remaining"));
		team_win = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.team_win"));
		no_global_lobby = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.no_global_lobby"));
		not_enough_coins = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.not_enough_coins"));
		not_enough_karma = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.not_enough_karma"));
		successful_purchase = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.successful_purchase"));
		coins_modified = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.coins_modified"));
		exp_modified = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.exp_modified"));
		hiders_receive_items = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.hiders_receive_items"));
		modifier_changed = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.modifier_changed"));
		blocked_cmd = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.blocked_cmd"));
		time_skip = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.time_skip"));
		cant_vote_any_more = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.cant_vote_any_more"));
		player_vote = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_vote"));
		map_select = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.map_select"));
		powerups_spawn = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.powerups_spawn"));
		powerup_about_to_spawn = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.powerup_about_to_spawn"));
		powerup_pick = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.powerup_pick"));
		powerup_nospace = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.powerup_nospace"));
		powerup_effect_seekers = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.powerup_effect_seekers"));
		no_disguise_selector = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.no_disguise_selector"));
		rankup_broadcast = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.rankup_broadcast"));
		stats_reset = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.stats_reset"));
		player_spectate = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.player_spectate"));
		anti_seeker_quit_activation = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.anti_seeker_quit_activation"));
		fireworks_unavailable = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.fireworks_unavailable"));
		coins_powerup = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.coins_powerup"));
		trail_equip = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.trail_equip"));
		seekers_release = prefix + ChatColor.translateAlternateColorCodes('&', cfg.getString("Messages.seekers_release"));
		
		// These assignments write the text field of shared enum constants, so the labels apply to
		// every arena and change globally on reload. The keys mix case: Waiting and Starting, but
		// INGAME, ENDING and DISABLED. They must match the file exactly.
		Arena.ArenaState.WAITING.text = ChatColor.translateAlternateColorCodes('&', cfg.getString("Game-States.Waiting"));
		Arena.ArenaState.STARTING.text = ChatColor.translateAlternateColorCodes('&', cfg.getString("Game-States.Starting"));
		Arena.ArenaState.INGAME.text = ChatColor.translateAlternateColorCodes('&', cfg.getString("Game-States.INGAME"));
		Arena.ArenaState.ENDING.text = ChatColor.translateAlternateColorCodes('&', cfg.getString("Game-States.ENDING"));
		Arena.ArenaState.DISABLED.text = ChatColor.translateAlternateColorCodes('&', cfg.getString("Game-States.DISABLED"));
		
		// No prefix is added here, unlike the chat messages above, because this is a scoreboard
		// line.
		scoreboard_players_players = ChatColor.translateAlternateColorCodes('&', cfg.getString("Scoreboard.Players-Line"));
		// The index i fills the array in list order. It starts at zero for each load because the
		// array is recreated.
		int i = 0;
		// The array is sized from one getStringList call and filled from a second call on the same
		// config, so the two lengths match. A missing list gives an empty list in Bukkit and
		// therefore a zero-length array.
		scoreboard = new String[cfg.getStringList("Scoreboard.Arena-Scoreboard").size()];
		for(String s : cfg.getStringList("Scoreboard.Arena-Scoreboard"))
			scoreboard[i++] = ChatColor.translateAlternateColorCodes('&', s);
		// List texts get colour translation only, so any placeholders stay in place for callers to
		// replace.
		list_top = ChatColor.translateAlternateColorCodes('&', cfg.getString("List.top"));
		list_format = ChatColor.translateAlternateColorCodes('&', cfg.getString("List.format"));
		list_bottom = ChatColor.translateAlternateColorCodes('&', cfg.getString("List.bottom"));
		
		// Sign texts get colour translation without the chat prefix.
		sign_prefix = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.prefix"));
		sign_stats = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.stats"));
		sign_leave = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.leave"));
		sign_autojoin = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.autojoin"));
		sign_shop = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.shop"));
		sign_join_default = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.join.default"));
		// This value is read raw because it names a colour rather than being text to display.
		String line2_color = cfg.getString("Signs.join.line2_color");
		// Removing every '&' leaves the bare code, so "&b" becomes "b", and getByChar("b")
		// resolves to AQUA. Bukkit's getByChar returns null for a character that is not a colour
		// code.
		sign_join_line2_color = ChatColor.getByChar(line2_color.replace("&", ""));
		sign_join_line4_format = ChatColor.translateAlternateColorCodes('&', cfg.getString("Signs.join.line4_format"));
		
		// Save inventories names
		inventories = new HashMap<String, String>();
		// getKeys(false) returns only the direct children of Inventories, so nested keys below
		// them are not read as titles. Each title is looked up again by its full path
		// "Inventories." plus the key.
		for(String s : cfg.getConfigurationSection("Inventories").getKeys(false))
			inventories.put(s, ChatColor.translateAlternateColorCodes('&', cfg.getString("Inventories." + s)));
		
		// A new list is created rather than appending to the old one, so reloading does not
		// duplicate earnings lines.
		matchEarnings = new ArrayList<String>();
		// Each Match-Earnings line is translated separately and kept in file order. A missing list
		// leaves matchEarnings empty.
		for(String s : cfg.getStringList("Match-Earnings"))
			matchEarnings.add(ChatColor.translateAlternateColorCodes('&', s));
		
		// The list is recreated for the same reason as matchEarnings, so unlock lines never
		// accumulate across reloads.
		achievementUnlock = new ArrayList<String>();
		// Achievement-Unlock lines are kept in file order with colour codes translated and no
		// prefix. A missing list leaves achievementUnlock empty.
		for(String s : cfg.getStringList("Achievement-Unlock"))
			achievementUnlock.add(ChatColor.translateAlternateColorCodes('&', s));
	}
}
