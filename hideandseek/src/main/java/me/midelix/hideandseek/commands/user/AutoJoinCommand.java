/*
 * Joins the player to a suitable arena picked at random. A candidate must be built, WAITING or
 * STARTING, and below maxPlayers unless the player holds hideandseek.joinfull. Among the
 * candidates only the fullest are kept, and the chosen name is passed to the regular join command.
 */
package me.midelix.hideandseek.commands.user;

import java.util.ArrayList;
import java.util.List;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AutoJoinCommand extends SubCommand{
	public AutoJoinCommand() {
		super("hideandseek.autojoin",false,"<Arena>");
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		if(Config.getInstance().bungeeEnabled) sender.sendMessage(cm.messages.get("unknown_command"));
		else {
			Player player = (Player) sender;
			// Refuses a player whose player data already points to an arena; the lookup assumes
			// playerData has an entry for this name.
			if(instance.playerData.get(player.getName()).arena!=null) {
			     player.sendMessage(cm.messages.get("already_in_game"));
			     return true;
			}
			List<Arena> arenas = new ArrayList<Arena>();
			for(Arena a:Arena.arenaObjects) if(a.arenaBuilt&&(a.state.equals(Arena.ArenaState.WAITING)||a.state.equals(Arena.ArenaState.STARTING))&&(a.players.size()<a.maxPlayers||player.hasPermission("hideandseek.joinfull"))) arenas.add(a);
			if(arenas.isEmpty()) {
				player.sendMessage(instance.customization.messages.get("no_arenas"));
				return true;
			}
			//Select the arenas with the most players 
			int mostPlayers = 0;
			// mostPlayers ends as the highest player count. Arenas below it are removed while iterating a
			// copy, e.g. counts 3, 5, 5 leave both 5-player arenas for the random pick.
			for(Arena a:arenas) if(a.players.size()>mostPlayers) mostPlayers = a.players.size();
			for(Arena a:new ArrayList<Arena>(arenas)) if(a.players.size()<mostPlayers) arenas.remove(a);
			// The list cannot be empty here, because an arena with the highest count always stays
			// in it, so nextInt gets a positive bound.
			Arena arena = arenas.get(Utils.random.nextInt(arenas.size()));
			// Joining runs as a command issued by the player, so the join checks happen in that
			// command rather than here.
			player.performCommand("has join "+arena.name);
		}
		return true;
	}
}
