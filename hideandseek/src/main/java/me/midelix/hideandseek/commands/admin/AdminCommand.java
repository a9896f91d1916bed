/*
 * Prints the admin help list to the sender; it takes no arguments, and the create, delete, edit
 * and reload lines are left out when bungee mode is enabled.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class AdminCommand extends SubCommand{
	public AdminCommand() {
		// Needs hideandseek.admin, allows console, and passes a null usage; execute always returns
		// true, so MainCommand never builds a usage message from it.
		super("hideandseek.admin", true, null);
	}

	/**
	 * Ignores args entirely, so "/has admin anything" prints the same list; the lines only name
	 * commands and do not check whether the sender holds each one's own permission.
	 */
	@Override
	public boolean execute(HideAndSeek plugin, Customization customMessages, CommandSender sender, String[] args) {
		// The struck-through dashes around the title draw the header rule; the same strikethrough
		// is applied to each arrow below.
		sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "----------" + ChatColor.GOLD + " HideAndSeek Admin " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "----------");
		// Hides arena creation, deletion and editing in bungee mode, in line with CreateCommand
		// answering unknown_command there.
		if(!Config.getInstance().bungeeEnabled) {
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Create" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Create a new arena");
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Delete" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Delete an arena");
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Edit" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Modify an arena");
		}
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Setlocation" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Sets the location of a spawn");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Setgloballobby" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Sets the location of the globallobby");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Check" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Check for any mistakes in an arena setup");
		// Paired commands share one line, with | separating the two names.
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Start | Stop" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Start | Stop a game");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Coins | Exp" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Modify a player coins | exp");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Setmodifier" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Changes a player coins/exp modifier");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Powerup" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Add or remove a powerup location");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Reset" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Reset a player stats or everyone");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Editmode" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Allows modifying arena blocks while in game");
		// Reload is listed only outside bungee mode, in its own block so it stays at the end of
		// the list.
		if(!Config.getInstance().bungeeEnabled) {
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Reload" + " " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.GREEN + " Reloads the plugin");
		}
		sender.sendMessage(ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "------------------------------------");
		return true;
	}
}
