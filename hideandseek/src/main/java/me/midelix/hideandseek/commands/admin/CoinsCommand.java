/*
 * Adds, removes or sets the coins of an online player named in the arguments, then tells both the
 * sender and the target.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.PlayerData;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CoinsCommand extends SubCommand{
	public CoinsCommand() {
		super("hideandseek.coins", true, "Add/Remove/Set <Player> <Amount>");
	}

	@Override
	public boolean execute(HideAndSeek plugin, Customization customMessages, CommandSender sender, String[] args) {
		// Arguments must be action, player, amount, e.g. "coins add <player> 50"; a missing
		// argument, unknown action or non-numeric amount returns false for the usage message.
		if(args.length < 4 || (!args[1].equalsIgnoreCase("add") && !args[1].equalsIgnoreCase("remove") && !args[1].equalsIgnoreCase("set")) || !Utils.isNumber(args[3]))
			return false;
		// Only online players are found, so an offline target gets no_player_found.
		Player target = Bukkit.getPlayer(args[2]);
		if(target == null) {
			sender.sendMessage(customMessages.messages.get("no_player_found"));
			return true;
		}
		// The record is looked up by the target's current name.
		PlayerData data = plugin.playerData.get(target.getName());
		
		String action = args[1].toLowerCase();
		int amount = Integer.parseInt(args[3]);
		if(action.equalsIgnoreCase("add"))
			data.addCoins(target, amount);
		else if(action.equalsIgnoreCase("remove"))
			data.removeCoins(target,amount);
		else if(action.equalsIgnoreCase("set"))
			data.setCoins(target, amount);
		// Set after every action, including remove and set.
		data.played = true;
		
		sender.sendMessage(customMessages.prefix + "You have sucessfully modified " + ChatColor.YELLOW + target.getName() + ChatColor.GOLD + " coins!");
		target.sendMessage(customMessages.messages.get("coins_modified"));
		return true;
	}
}
