// Stand-in for the server API's CommandExecutor (stubs/, see README): runs a plug-in command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
