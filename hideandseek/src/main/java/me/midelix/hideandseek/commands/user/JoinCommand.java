/*
 * Puts a player into an arena lobby, or into spectating when the arena is past the lobby. Without
 * an arena argument it opens the join GUI if one exists. The checks run in order: spectating
 * allowed, arena built, arena full. A normal join saves and clears the player's state, registers
 * them with the arena, fills the configured hotbar slots, then sends the join message and title.
 */
package me.midelix.hideandseek.commands.user;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.Perk;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.TitleManager;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class JoinCommand extends SubCommand{
	public JoinCommand() {
		super("hideandseek.join",false,"<Arena>");
	}
	
	public boolean execute(HideAndSeek instance, Customization cm, CommandSender sender, String[] args) {
		if(Config.getInstance().bungeeEnabled) sender.sendMessage(cm.messages.get("unknown_command"));
		else {
			Player player = (Player) sender;
			if(instance.playerData.get(player.getName()).arena!=null) {
			     player.sendMessage(cm.messages.get("already_in_game"));
			     return true;
			}
			if(args.length==1&&instance.joinGui!=null) {
				player.openInventory(instance.joinGui);
				return true;
			}
			else if(args.length==1) return false;
			Arena arena = Arena.valueOf(args[1]);
			if(arena==null) {
				player.sendMessage(cm.messages.get("unknown_arena"));
				return true;
			}
			// Any state other than WAITING or STARTING counts as a game in progress, so the player
			// would join as a spectator.
			boolean spectate = arena.state!=Arena.ArenaState.WAITING&&arena.state!=Arena.ArenaState.STARTING;
			if(spectate&&!instance.spectateEnabled) player.sendMessage(cm.messages.get("arena_not_available"));
			else if(!arena.arenaBuilt) player.sendMessage(cm.messages.get("arena_not_ready")+" "+(player.hasPermission("hideandseek.check")?"Since you have the permission to do /has check, you can use that command to check what is the problem!"
					:""));
			else if(spectate) instance.spectatorJoin(player, arena);
			else if(arena.players.size()>=arena.maxPlayers&&!player.hasPermission("hideandseek.joinfull")) player.sendMessage(cm.messages.get("arena_full"));
			else {
				// The game set marks the player as inside an arena, and grace is filled alongside
				// it; LeaveCommand removes the name from both.
				instance.game.add(player.getName());
				instance.grace.add(player.getName());
				Utils.playSound(player, "Player-Join-Arena");
		    	// saveData runs before clearPlayerData so the player's own state is stored before
		    	// it is wiped; reversing them would store the cleared state instead.
		    	instance.playerData.get(player.getName()).saveData(player,arena);
				instance.clearPlayerData(player);
				arena.join(player);
				// arenaHotbarItems maps an item key to a slot index, and each item is placed only
				// if its key is configured; the trails item also needs trails enabled and the
				// hideandseek.trails permission.
				if(Config.getInstance().arenaHotbarItems.containsKey("Shop")) player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Shop"), Customization.getInstance().items.get("Shop"));
				if(Config.getInstance().arenaHotbarItems.containsKey("Quit")) player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Quit"), Customization.getInstance().items.get("Quit"));
				if(Config.getInstance().arenaHotbarItems.containsKey("Lobby-Book")) player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Lobby-Book"), instance.book);
				if(Config.getInstance().trailsEnabled&&player.hasPermission("hideandseek.trails")&&Config.getInstance().arenaHotbarItems.containsKey("Trails")) player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Trails"), Customization.getInstance().items.get("Trails"));
				// The disguise selector has no configured slot and goes into the first free space
				// through addItem.
				if(instance.disguiseManager!=null&&instance.playerData.get(player.getName()).hasPerk(Perk.DisguiseSelector)) player.getInventory().addItem(new ItemStack[]{Perk.DisguiseSelector.purchased});
				player.sendMessage(cm.messages.get("arena_join").replace("%arena%",arena.name));
				if(instance.player_join_title!=null) TitleManager.getInstance().sendTitle(player, instance.player_join_title);
			}
		}
		return true;
	}
}
