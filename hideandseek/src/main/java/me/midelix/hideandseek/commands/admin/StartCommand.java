/*
 * Force-starts a game from a command. With Bungee mode on, it skips the vote countdown for the one
 * shared game. Otherwise it resolves an arena from args[1], or with no argument from the sender's
 * own player data. It only proceeds when that arena is in the STARTING state.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StartCommand extends SubCommand{
	public StartCommand() {
		super("hideandseek.start",true,"<Arena>");
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		if(Config.getInstance().bungeeEnabled) {
			if(instance.bungeeMode.selectedArena==null) {
				// Setting Seconds one past lock_votes_at moves the counter straight to the point
				// where votes lock.
				instance.bungeeMode.Seconds = instance.bungeeMode.lock_votes_at+1;
				sender.sendMessage(cm.prefix+ChatColor.GREEN+"Success! "+ChatColor.GOLD+"Time was skipped!");
			} else sender.sendMessage(cm.prefix+"The game is already about to start");
		} else {
			Arena arena;
			if(args.length==1) {
				if(sender instanceof Player&&instance.game.contains(sender.getName())) arena = instance.playerData.get(sender.getName()).arena;
				else return false;
			} else arena = Arena.valueOf(args[1]);
			if(arena==null) {
				sender.sendMessage(cm.messages.get("unknown_arena"));
				return true;
			}
			if(!arena.state.equals(Arena.ArenaState.STARTING)) {
				sender.sendMessage(cm.prefix+"Arena may not force start right now!");
				return true;
			}
			// The lobby timer is cancelled before startGame so the countdown does not keep running
			// after the forced start.
			arena.lobbyTimer.cancel();
			arena.startGame();
			sender.sendMessage(cm.prefix+ChatColor.GREEN+"Success! "+ChatColor.GOLD+"The arena "+ChatColor.YELLOW+arena.name+ChatColor.GOLD+" has been forced to start!");
		}
		return true;
	}
}
