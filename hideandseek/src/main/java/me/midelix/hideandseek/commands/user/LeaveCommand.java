/*
 * Takes a player out of the arena they are in. Spectators get their spectator state back and a
 * fresh scoreboard, then return early. Players instead leave the grace set, have their saved state
 * restored and are removed through arena.leave. They then get the leave message and title.
 */
package me.midelix.hideandseek.commands.user;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.TitleManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LeaveCommand extends SubCommand{
	public LeaveCommand() {
		super(null,false,null);
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		if(Config.getInstance().bungeeEnabled) sender.sendMessage(cm.messages.get("unknown_command"));
		else {
			Player player = (Player) sender;
			Arena arena = instance.playerData.get(player.getName()).arena;
			if(arena==null) player.sendMessage(cm.messages.get("not_in_game"));
			else {
				// The name leaves the game set before the branch, so both spectators and players
				// are cleared from it.
				instance.game.remove(player.getName());
				if(arena.spectators.contains(player.getName())) {
					instance.playerData.get(player.getName()).restoreSpectatorData(player);
					player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
					arena.spectators.remove(player.getName());
					return true;
				}
				instance.grace.remove(player.getName());
				// Saved state is restored before arena.leave, and fire ticks are reset afterwards
				// so a burning player does not keep burning.
				instance.playerData.get(player.getName()).restoreData(player);
				arena.leave(player);
				player.setFireTicks(0);
				player.sendMessage(cm.messages.get("arena_leave"));
				if(instance.player_leave_title!=null) TitleManager.getInstance().sendTitle(player, instance.player_leave_title);
			}
		}
		return true;
	}
}
