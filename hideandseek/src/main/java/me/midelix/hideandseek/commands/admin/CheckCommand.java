/*
 * Reports the setup state of one named arena: counts and spawn points appear green when positive
 * or set and red when zero or unset, so an admin can see what is still missing.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CheckCommand extends SubCommand{
	public CheckCommand() {
		// Needs hideandseek.check and accepts console senders, since it only reads arena data.
		super("hideandseek.check", true, "<Arena>");
	}

	@Override
	public boolean execute(HideAndSeek plugin, Customization customMessages, CommandSender sender, String[] args) {
		// Without an arena name, returning false makes MainCommand print the <Arena> usage;
		// arguments after the name are ignored.
		if(args.length == 1)
			return false;
		// Arena.valueOf gives null for an unknown name, handled below with a plain message rather
		// than a false return.
		Arena arena = Arena.valueOf(args[1]);
		if(arena == null) {
			sender.sendMessage(customMessages.prefix + "Couldn't find an arena with that name!");
			return true;
		}
		sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "-----------------");
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Arena: " + ChatColor.GREEN + arena.name);
		// A value of 0 or below shows red, e.g. a starting amount of 0 prints a red 0.
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Starting amount of seekers: " + (arena.startingAmountOfSeekers > 0?ChatColor.GREEN:ChatColor.RED) + arena.startingAmountOfSeekers);
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Min hiders: " + (arena.minHiders > 0?ChatColor.GREEN:ChatColor.RED) + arena.minHiders);
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Lobby spawn: " + (arena.lobbySpawn!=null?(ChatColor.GREEN + "Set"):(ChatColor.RED + "Not set")));
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Seekers waiting spawn: " + (arena.seekersWaitingSpawn!=null?(ChatColor.GREEN + "Set"):(ChatColor.RED + "Not set")));
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Seekers playing spawn: " + (arena.seekersPlayingSpawn!=null?(ChatColor.GREEN + "Set"):(ChatColor.RED + "Not set")));
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Hiders spawn: " + (arena.hidersSpawn!=null?(ChatColor.GREEN + "Set"):(ChatColor.RED + "Not set")));
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Disguises: " + (arena.disguises.size()>0?ChatColor.GREEN:ChatColor.RED) + arena.disguises.size());
		// Powerups are always green, so an arena with none is not flagged.
		sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Powerups: " + ChatColor.GREEN + arena.powerups.size());
		sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "-----------------");
		return true;
	}
}
