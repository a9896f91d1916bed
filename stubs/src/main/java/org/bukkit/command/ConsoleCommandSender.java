// Stand-in for the server API's ConsoleCommandSender (stubs/, see README): the server console (prints to stdout).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
