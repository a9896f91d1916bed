/*
 * Answers PlaceholderAPI requests under the hideandseek identifier with values read from the
 * running plugin. onPlaceholderRequest checks the identifier in a fixed order: global values such
 * as player counts and arena states come first and work without a player, then per-player stats
 * are read from the plugin's playerData by player name. An identifier that matches nothing returns
 * null.
 */
package me.midelix.hideandseek;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderHooks extends PlaceholderExpansion {
	
	private final HideAndSeek plugin;

	public PlaceholderHooks(Plugin plugin) {
	     // The cast means only a HideAndSeek plugin instance can be passed in.
	     this.plugin = (HideAndSeek)plugin;
	}
	
	@Override
	public boolean persist() {
		return true;
	}
	
	@Override
	public boolean canRegister() {
		return true;
	}

	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		//GLOBAL PLACEHOLDERS
		if(identifier.equals("players_count"))return String.valueOf(plugin.game.size());
		// Prefix matching uses contains, and the arena name is whatever remains after removing the
		// prefix: for "arena_status_Forest" the lookup gets "Forest".
		if(identifier.contains("arena_status_")){
		Arena arena = Arena.valueOf(identifier.replace("arena_status_", ""));
		if(arena != null)
			return arena.state.text;
		else
			return "NoArena";
		}
		if(identifier.contains("arena_players_")){
			// Here the name is lowercased first, so "arena_players_Forest" looks up "forest".
			Arena arena = Arena.valueOf(identifier.replace("arena_players_", "").toLowerCase());
			if(arena != null)
				return String.valueOf(arena.players.size());
			else
				return "NoArena";
		}	

		if(identifier.contains("arena_max_players_")){
			Arena arena = Arena.valueOf(identifier.replace("arena_max_players_", "").toLowerCase());
			if(arena != null)
				return String.valueOf(arena.maxPlayers);
			else
				return "NoArena";
		}	
		if(identifier.equals("bungee_arena_status")){
			if(plugin.bungeeMode.selectedArena != null)
			return plugin.bungeeMode.selectedArena.state.text;
			else
			return "NoArena";
		}	
		// Everything below needs a player; with none, an empty string is returned instead of null.
		if(player == null)return "";
		//PLAYER-SPECIFIC PLACEHOLDERS
		PlayerData data = plugin.playerData.get(player.getName());
		if(identifier.equals("hiders_killed"))return String.valueOf(data.hidersKilled);
		if(identifier.equals("seekers_killed"))return String.valueOf(data.seekersKilled);
		if(identifier.equals("coins"))return String.valueOf(data.getCoins(player));
		if(identifier.equals("wins"))return String.valueOf(data.wins);
		if(identifier.equals("modifier"))return String.valueOf(data.modifier);
		if(identifier.equals("games_played"))return String.valueOf(data.gamesPlayed);
		if(identifier.equals("karma"))return String.valueOf(data.karma);
		if(identifier.equals("hider_chance"))return String.valueOf(data.hiderChance);
		if(identifier.equals("special_blocks"))return String.valueOf(data.specialBlocks.size());
		if(identifier.equals("perks"))return String.valueOf(data.perks);
		if(identifier.equals("exp"))return String.valueOf(data.playerExp);
		// String.valueOf turns either the stat or the empty string into text, so a missing rank or
		// arena yields an empty result.
		if(identifier.equals("rank"))return String.valueOf(data.rank != null ? data.rank.name : "");
		if(identifier.equals("next_rank_exp"))return String.valueOf(data.rank != null && data.rank.nextRank != null ? data.rank.nextRank.requiredExp : "");
		if(identifier.equals("next_rank_name"))return String.valueOf(data.rank != null && data.rank.nextRank != null ? data.rank.nextRank.name : "");
		if(identifier.equals("arena_hiders"))return String.valueOf(data.arena != null ? data.arena.hiders.size() : "");
		if(identifier.equals("arena_seekers"))return String.valueOf(data.arena != null ? data.arena.seekers.size() : "");
		return null;
	}

	@Override
	public String getAuthor() {
		return plugin.getDescription().getAuthors().toString();
	}

	@Override
	public String getIdentifier() {
		return "hideandseek";
	}

	@Override
	public String getVersion() {
		return plugin.getDescription().getVersion();
	}
}
