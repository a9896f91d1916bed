/*
 * Teleports a player who is not in a game to the global lobby, or reports that none is set.
 */
package me.midelix.hideandseek.commands.user;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LobbyCommand extends SubCommand{
	public LobbyCommand() {
		super(null,false,null);
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		Player player = (Player) sender;
		// Being in the game set blocks the teleport, so players inside an arena cannot leave it
		// this way.
		if(instance.game.contains(player.getName())) player.sendMessage(cm.messages.get("in_game"));
		else {
			if(instance.globalLobby==null) player.sendMessage(cm.messages.get("no_global_lobby"));
			else player.teleport(instance.globalLobby);
		}
		return true;
	}
}
