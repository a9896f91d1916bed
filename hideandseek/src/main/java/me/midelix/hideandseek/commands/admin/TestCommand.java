/*
 * Registers a subcommand guarded by the hideandseek.test permission with no usage text; execute
 * returns true at once without reading its sender or arguments.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.command.CommandSender;

public class TestCommand extends SubCommand{
	public TestCommand() {
		super("hideandseek.test",true,null);
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		return true;
	}
}
