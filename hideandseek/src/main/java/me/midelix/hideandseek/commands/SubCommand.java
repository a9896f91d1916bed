/*
 * Holds the three settings MainCommand checks before dispatching, plus the execute method each
 * sub-command implements.
 */
package me.midelix.hideandseek.commands;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;

import org.bukkit.command.CommandSender;

//The base of all sub command classes
public abstract class SubCommand {
	/**
	 * Null skips the permission check in both dispatch and tab completion.
	 */
	final String permission;
	final boolean allowConsole;
	final String usage;
	public SubCommand(String permission, boolean allowConsole, String usage) {
		this.permission = permission;
		this.allowConsole = allowConsole;
		this.usage = usage;
	}
	
	/**
	 * Return false to have MainCommand send command_usage with usage filled in.
	 */
	public abstract boolean execute(HideAndSeek plugin, Customization customMessages, CommandSender sender, String[] args);
}
