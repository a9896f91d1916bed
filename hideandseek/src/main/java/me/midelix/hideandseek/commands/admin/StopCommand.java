/*
 * Force-stops a running arena named in args[1], and only outside Bungee mode. An unknown name, or
 * an arena that is not INGAME, gets a message and nothing else; otherwise arena.kickAll ends the
 * game.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class StopCommand extends SubCommand{
	public StopCommand() {
		super("hideandseek.stop",true,"<Arena>");
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		if(Config.getInstance().bungeeEnabled) sender.sendMessage(cm.messages.get("unknown_command"));
		else {
			// Without an arena argument it returns false and leaves the reply to the caller.
			if(args.length==1) return false;
			Arena arena = Arena.valueOf(args[1]);
			if(arena==null) {
				sender.sendMessage(cm.messages.get("unknown_arena"));
				return true;
			}
			// Only INGAME arenas qualify, so waiting or starting lobbies are refused.
			if(!arena.state.equals(Arena.ArenaState.INGAME)) {
				sender.sendMessage(cm.prefix+"The arena isn't even in a game!");
				return true;
			}
			arena.kickAll();
			sender.sendMessage(cm.prefix+ChatColor.GREEN+"Success! "+ChatColor.GOLD+"The arena "+ChatColor.YELLOW+arena.name+ChatColor.GOLD+" has been forced to stop!");
		}
		return true;
	}
}
