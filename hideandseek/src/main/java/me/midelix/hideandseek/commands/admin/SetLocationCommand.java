/*
 * Sets one of an arena's four spawn points, lobby, hiders, seekers waiting or seekers playing, to
 * the sender's position. The matching field on the arena gets the exact location, while arenas.yml
 * gets block coordinates plus yaw and pitch under the arena's Locations section. The arena's
 * updateArenaBuilt is then called.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SetLocationCommand extends SubCommand {
    
    public SetLocationCommand(){
        super("hideandseek.setlocation", false, "<Arena> Lobby | Hiders | SeekersWaiting | SeekersPlaying");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        Player player = (Player) sender;
        // The type is matched ignoring case, so SeekersWaiting and seekerswaiting are both
        // accepted.
        if(args.length < 3 || !(args[2].equalsIgnoreCase("lobby") || args[2].equalsIgnoreCase("hiders") || args[2].equalsIgnoreCase("seekersWaiting") || args[2].equalsIgnoreCase("seekersPlaying"))){
            return false;
        }else{
            Arena arena = Arena.valueOf(args[1]);
            if(arena == null){
                player.sendMessage(cus.prefix+"Couldn't find an arena with that name!");
                return true;
            }
            
            FileConfiguration config = FilesManager.getInstance().getConfig("arenas.yml");
            Location loc = player.getLocation();
            // Lowercasing gives one spelling for both the branch below and the config key, so
            // SeekersPlaying is stored under Locations.seekersplaying.
            String type = args[2].toLowerCase();
            
            if(type.equals("lobby"))
                arena.lobbySpawn = loc;
            else if(type.equals("hiders"))
                arena.hidersSpawn = loc;
            else if(type.equals("seekerswaiting"))
                arena.seekersWaitingSpawn = loc;
            else if(type.equals("seekersplaying"))
                arena.seekersPlayingSpawn = loc;
            
            config.set("Arenas." + arena.name + ".Locations." + type + ".world", loc.getWorld().getName());
            // Only whole block coordinates are written, so a position of (10.7, 64.0, -3.2) is
            // saved as 10, 64, -4, while the in-memory field keeps the exact values.
            config.set("Arenas." + arena.name + ".Locations." + type + ".x", loc.getBlockX());
            config.set("Arenas." + arena.name + ".Locations." + type + ".y", loc.getBlockY());
            config.set("Arenas." + arena.name + ".Locations." + type + ".z", loc.getBlockZ());
            config.set("Arenas." + arena.name + ".Locations." + type + ".yaw", loc.getYaw());
            config.set("Arenas." + arena.name + ".Locations." + type + ".pitch", loc.getPitch());
            FilesManager.getInstance().saveConfig("arenas.yml");
            // Called only after both the field and the file hold the new spawn.
            arena.updateArenaBuilt();
            player.sendMessage(cus.prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "You have set the location of the " + ChatColor.YELLOW + type + ChatColor.GOLD + " in the arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " at (" + ChatColor.AQUA + loc.getBlockX() + ChatColor.GOLD + ", " + ChatColor.AQUA + loc.getBlockY() + ChatColor.GOLD + ", " + ChatColor.AQUA + loc.getBlockZ() + ChatColor.GOLD + ")");
            return true;
        }
    }
    
}
