/*
 * Routes the /has command: the constructor fills a map from lowercase sub-command names to
 * SubCommand objects, onCommand resolves the first argument against that map and runs the match,
 * and onTabComplete offers those names or arena names. Before a sub-command runs, onCommand turns
 * away console senders where the sub-command disallows them, then checks its permission, so
 * execute only sees senders that passed both. A false result from execute is turned into the
 * configured usage message.
 */
package me.midelix.hideandseek.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.admin.AdminCommand;
import me.midelix.hideandseek.commands.admin.CheckCommand;
import me.midelix.hideandseek.commands.admin.CoinsCommand;
import me.midelix.hideandseek.commands.admin.CreateCommand;
import me.midelix.hideandseek.commands.admin.DeleteCommand;
import me.midelix.hideandseek.commands.admin.EditCommand;
import me.midelix.hideandseek.commands.admin.EditModeCommand;
import me.midelix.hideandseek.commands.admin.ExpCommand;
import me.midelix.hideandseek.commands.admin.PowerupCommand;
import me.midelix.hideandseek.commands.admin.ReloadCommand;
import me.midelix.hideandseek.commands.admin.ResetCommand;
import me.midelix.hideandseek.commands.admin.SetGlobalLobby;
import me.midelix.hideandseek.commands.admin.SetLocationCommand;
import me.midelix.hideandseek.commands.admin.SetModifierCommand;
import me.midelix.hideandseek.commands.admin.StartCommand;
import me.midelix.hideandseek.commands.admin.StopCommand;
import me.midelix.hideandseek.commands.admin.TestCommand;
import me.midelix.hideandseek.commands.user.AutoJoinCommand;
import me.midelix.hideandseek.commands.user.JoinCommand;
import me.midelix.hideandseek.commands.user.LeaveCommand;
import me.midelix.hideandseek.commands.user.ListCommand;
import me.midelix.hideandseek.commands.user.LobbyCommand;
import me.midelix.hideandseek.commands.user.StatsCommand;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor, TabCompleter{
	
	/**
	 * Keys must stay lowercase, because onCommand lowercases the typed name before looking it up
	 * and tab completion returns the keys exactly as stored.
	 */
	HashMap<String, SubCommand> commands = new HashMap<String, SubCommand>();
	
	/**
	 * Registers each sub-command once; the same instances serve every sender and every call.
	 */
	public MainCommand() {
		//User
		commands.put("list", new ListCommand());
		commands.put("stats", new StatsCommand());
		commands.put("lobby", new LobbyCommand());
		commands.put("join", new JoinCommand());
		commands.put("leave", new LeaveCommand());
		commands.put("autojoin", new AutoJoinCommand());
		
		//Admin
		commands.put("admin", new AdminCommand());
		commands.put("create", new CreateCommand());
		commands.put("delete", new DeleteCommand());
		commands.put("setlocation", new SetLocationCommand());
		commands.put("setgloballobby", new SetGlobalLobby());
		commands.put("edit", new EditCommand());
		commands.put("reset", new ResetCommand());
		commands.put("start", new StartCommand());
		commands.put("stop", new StopCommand());
		commands.put("coins", new CoinsCommand());
		commands.put("exp", new ExpCommand());
		commands.put("setmodifier", new SetModifierCommand());
		commands.put("powerup", new PowerupCommand());
		
		commands.put("check", new CheckCommand());
		commands.put("reload", new ReloadCommand());
		
		commands.put("editmode", new EditModeCommand());
		commands.put("test", new TestCommand());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		HideAndSeek plugin = HideAndSeek.getInstance();
		
		// The sound plays for any player input, including unknown commands and permission
		// failures, since it runs before any check.
		if(sender instanceof Player)
			Utils.playSound((Player)sender, "Command-Execute");
		
		// With no arguments the sender gets the help list and no sub-command runs.
		if(args.length == 0) {
			//Info about all the commands and plugin's version
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "------------" + ChatColor.GOLD + " HideAndSeek " + ChatColor.GRAY + "[" + plugin.getDescription().getVersion() + "] " + ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "------------");
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/HideAndSeek" + " | " + "Has" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Main command");
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "List" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Shows a list of arenas");
			// Join, autojoin and leave lines are hidden while bungee mode is on.
			if(!Config.getInstance().bungeeEnabled) {
				sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Join" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Join a new game");
				sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Autojoin" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Join the best available game");
				sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Leave" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Leave your current game");
			}
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Stats" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " View your current stats");
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + "Lobby" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Teleports to the global lobby");
			// The Admin entry is shown to everyone, green for senders holding hideandseek.admin
			// and red otherwise.
			sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has" + " " + (sender.hasPermission("hideandseek.admin")?ChatColor.GREEN:ChatColor.RED) + "Admin" + " " + ChatColor.AQUA + "->" + ChatColor.GREEN + " Shows a list of Admin commands");
			sender.sendMessage(ChatColor.AQUA +  "" + ChatColor.STRIKETHROUGH + "---------------------------------------");
			return true;
		}
		
		// Lowercasing makes the lookup case-insensitive, so "/has JOIN" resolves to the join key.
		String cmd = args[0].toLowerCase();
		Customization customMessages = plugin.customization;
		SubCommand sub = null;
		
		/**Allows players to type either the full name of a cmd or
		only the start of it; the first command that starts with the input is used.*/
		if(!commands.containsKey(cmd)) {
			for(String subCmd : commands.keySet()) {
				if(subCmd.startsWith(cmd)) {
					sub = commands.get(subCmd);
					break;
				}
			}
			// No key starts with the input, e.g. "xyz", so the sender is told the command is
			// unknown and nothing runs.
			if(sub == null) {
				sender.sendMessage(customMessages.messages.get("unknown_command"));
				return true;
			}
		}else {
			sub = commands.get(cmd);
		}
		
		// The console check comes first, so a console sender running a player-only command gets
		// no_console whatever its permissions.
		if(!sub.allowConsole && !(sender instanceof Player)) {
			sender.sendMessage(customMessages.messages.get("no_console"));
			return true;
		}
		// A null permission means the sub-command is open to every sender.
		if(sub.permission != null && !sender.hasPermission(sub.permission)) {
			sender.sendMessage(customMessages.messages.get("no_permission"));
			return false;
		}
		
		// A false return means bad arguments; %cmd% is filled with the name as typed, so an
		// abbreviation like "cre" appears in the message rather than "create".
		if(!sub.execute(plugin, customMessages, sender, args)) {
			sender.sendMessage(customMessages.messages.get("command_usage").replace("%cmd%", args[0]).replace("%usage%", sub.usage));
		}
		return true;
	}
	
	/**
	 * With one argument, lists the keys of sub-commands whose permission is null or held by the
	 * sender; for later arguments it offers arena names only when the first argument is one of six
	 * full names.
	 */
	@Override
    public List<String> onTabComplete(CommandSender sender, Command command, String cmd, String[] args) {
		//Returning null lets Bukkit fall back to the players list
		if(args.length == 1) {
			List<String> results = new ArrayList<String>();
			for(Map.Entry<String, SubCommand> entry : commands.entrySet()) {
				SubCommand sub = entry.getValue();
				if(sub.permission != null && !sender.hasPermission(sub.permission))
					continue;
				results.add(entry.getKey());
			}
			return results;
		}else {
			String realCmd = args[0].toLowerCase();
			
			// Only full names match here, so "/has jo" followed by a tab gets no arena
			// suggestions; arena names are offered at every later argument position, not just the
			// second.
			if(realCmd.equals("join") || realCmd.equals("start") || realCmd.equals("stop") || realCmd.equalsIgnoreCase("edit") || realCmd.equals("check") || realCmd.equals("setlocation")) {
				List<String> arenas = new ArrayList<String>();
				for(Arena arena : Arena.arenaObjects)
					arenas.add(arena.name);
				return arenas;
			}
			
			return null;
		}
    }
}
