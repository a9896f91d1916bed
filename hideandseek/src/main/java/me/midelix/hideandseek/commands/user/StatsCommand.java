/*
 * Shows the stats lines of a named online player, or of the sender when no name is given.
 */
package me.midelix.hideandseek.commands.user;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCommand extends SubCommand{
	public StatsCommand() {
		super(null,true,"<Player>");
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		Player player = null;
		// Bukkit.getPlayer finds only online players, so an offline name yields null and the
		// not-found message; a console sender with no name gets false.
		if(args.length>1) player = Bukkit.getPlayer(args[1]);
		else if(sender instanceof Player) player = (Player) sender;
		else return false;
		if(player==null) {
			sender.sendMessage(cm.messages.get("no_player_found"));
			return true;
		}
		for(String line:instance.playerData.get(player.getName()).getStats(player)) sender.sendMessage(line);
		return true;
	}
}
