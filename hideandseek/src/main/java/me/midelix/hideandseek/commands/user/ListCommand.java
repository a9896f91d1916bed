/*
 * Prints the arena count, the updater status, and one line per arena with its state and player
 * count. Players get each line as clickable text that runs the join command when the clickable
 * text manager exists.
 */
package me.midelix.hideandseek.commands.user;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCommand extends SubCommand{
	public ListCommand() {
		super(null,true,null);
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		sender.sendMessage(cm.list_top.replace("%arenas%", String.valueOf(Arena.arenaObjects.size())));
		// nextUpdate is a millisecond timestamp, with 0 meaning none; for example, 150000 ms ahead
		// gives 150s, shown as 2m by integer division.
		long updateIn = instance.nextUpdate==0?0:(instance.nextUpdate-System.currentTimeMillis())/1000;
		sender.sendMessage(ChatColor.AQUA+"Updater running: "+ChatColor.GOLD+(instance.updater!=null)+ChatColor.AQUA+" | Next update: "+ChatColor.GOLD+updateIn+"s "+ChatColor.AQUA+"("+ChatColor.LIGHT_PURPLE+updateIn/60+"m"+ChatColor.AQUA+")");
		for(Arena arena:Arena.arenaObjects) {
			String arenaFormat = cm.list_format.replace("%arena%", arena.name).replace("%state%", arena.state.text).replace("%players%", String.valueOf(arena.players.size())).replace("%maxPlayers%", String.valueOf(arena.maxPlayers));
			// Console senders always get plain text, since the clickable message needs a Player.
			if(instance.clickableTextManager!=null&&sender instanceof Player) instance.clickableTextManager.sendMessage((Player) sender, arenaFormat+ChatColor.GRAY+" (Click to join)", "has join "+arena.name);
			else sender.sendMessage(arenaFormat);
		}
		sender.sendMessage(cm.list_bottom);
		return true;
	}
}
