/*
 * Creates a new disabled arena: validates the arguments, writes its settings with default timings
 * and disguises to arenas.yml, saves the file, then builds the matching Arena object and, when a
 * join GUI exists, places its item there. In bungee mode the command is refused as if it did not
 * exist.
 */
package me.midelix.hideandseek.commands.admin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.FilesManager;
import me.midelix.hideandseek.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class CreateCommand extends SubCommand{
	public CreateCommand() {
		super("hideandseek.create", true, "<Arena> <Starting Amount of Seekers> <Minimum Hiders> <Maximum Players>");
	}

	@Override
	public boolean execute(HideAndSeek plugin, Customization customMessages, CommandSender sender, String[] args) {
		// Answering unknown_command makes creation look absent in bungee mode rather than
		// forbidden.
		if(Config.getInstance().bungeeEnabled) {
			sender.sendMessage(customMessages.messages.get("unknown_command"));
			return true;
		}
		// All four values are required; the numeric checks below each send their own message
		// instead of returning false, so the usage text appears only for too few arguments.
		if(args.length < 5) {
			return false;
		}
		if(!Utils.isNumber(args[2])) {
			sender.sendMessage(customMessages.prefix + "Min seekers must be a number!");
			return true;
		}
		if(!Utils.isNumber(args[3])) {
			sender.sendMessage(customMessages.prefix + "Min hiders must be a number!");
			return true;
		}
		if(!Utils.isNumber(args[4])) {
			sender.sendMessage(customMessages.prefix + "Max players must be a number!");
			return true;
		}
		// Names already in use are rejected before anything is written, so an existing arena's
		// section is never overwritten.
		if(Arena.valueOf(args[1]) != null) {
			sender.sendMessage(customMessages.prefix + "There is already an arena with that name!");
			return true;
		}
		String name = args[1];
		// Names of up to 14 characters pass; a 15-character name is refused.
		if(name.length() > 14) {
			sender.sendMessage(customMessages.prefix + "Arena name can not be longer than "+ 14 +" chars!");
			return true;
		}
		FileConfiguration file = FilesManager.getInstance().getConfig("arenas.yml");
		int startingAmountOfSeekers = Integer.parseInt(args[2]);
		int minHiders = Integer.parseInt(args[3]);
		int maxPlayers = Integer.parseInt(args[4]);
		int lobbyTime = 30;
		int gameTime = 300;
		// XMaterial resolves names that differ across server versions, such as GRASS_BLOCK, to the
		// running server's Material; the other four use Material constants directly.
		ArrayList<ItemStack> disguises = new ArrayList<ItemStack>();
		disguises.addAll(Arrays.asList(new ItemStack(Material.STONE), new ItemStack(XMaterial.GRASS_BLOCK.parseMaterial()),
				new ItemStack(XMaterial.OAK_PLANKS.parseMaterial()), new ItemStack(XMaterial.CRAFTING_TABLE.parseMaterial()),
				new ItemStack(Material.PACKED_ICE), new ItemStack(XMaterial.ENCHANTING_TABLE.parseMaterial()),
				new ItemStack(Material.TNT), new ItemStack(Material.NOTE_BLOCK)));
		List<String> stringItems = new ArrayList<String>();
		// Each disguise is stored as type name and durability, e.g. "STONE:0" for a fresh stone
		// stack.
		for(ItemStack disguise : disguises) {
			stringItems.add(disguise.getType().name() + ":" + disguise.getDurability());
		}
		
		// New arenas start disabled in the file and as DISABLED in the object below, until the
		// admin enables them.
		file.set("Arenas." + name + ".enabled", false);
		file.set("Arenas." + name + ".startingAmountOfSeekers", startingAmountOfSeekers);
		file.set("Arenas." + name + ".minHiders", minHiders);
		file.set("Arenas." + name + ".maxPlayers", maxPlayers);
		file.set("Arenas." + name + ".lobbyTime", lobbyTime);
		file.set("Arenas." + name + ".gameTime", gameTime);
		file.set("Arenas." + name + ".give_hider_items_after", 60);
		file.set("Arenas." + name + ".hiders_become_solid_after", 5);
		file.set("Arenas." + name + ".warn_about_time_every", 60);
		file.set("Arenas." + name + ".powerups_spawn_every", 120);
		file.set("Arenas." + name + ".disguises", stringItems);
		// Empty lists are written so both the hiders and seekers keys exist under effects from the
		// start.
		file.set("Arenas." + name + ".effects.hiders", Arrays.asList());
		file.set("Arenas." + name + ".effects.seekers", Arrays.asList());
		
		//Save the config and create the arena object
		FilesManager.getInstance().saveConfig("arenas.yml");
		// The object gets the same values written to the file, including the 60, 5, 60 and 120
		// timings, with null for values not yet set.
		Arena arena = new Arena(plugin, name, startingAmountOfSeekers, minHiders, maxPlayers, null, null, null, null, Arena.ArenaState.DISABLED,
				disguises, lobbyTime, gameTime, null, new ArrayList<>(), 60, 5,
				60, 120, new ArrayList<>(), new ArrayList<>());
		// The arena's number is used as a slot index, so the item is placed only when it is below
		// the inventory size, e.g. number 27 does not fit a 27-slot GUI.
		if(plugin.joinGui != null && arena.arenaNumber < plugin.joinGui.getSize())
			plugin.joinGui.setItem(arena.arenaNumber, arena.arenaItem);
		
		sender.sendMessage(customMessages.prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "You have created the arena " + ChatColor.AQUA + name + ChatColor.GOLD + " and its currently " + ChatColor.RED + "Disabled" + ChatColor.GOLD + ", once you finish the setup you can enable it and modify its settings by /has edit " + ChatColor.AQUA + name);
		return true;
	}
}
