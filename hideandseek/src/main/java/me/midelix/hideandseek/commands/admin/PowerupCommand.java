/*
 * Adds or removes powerup spawn points for an arena. It keeps the arena's in-memory powerups list
 * and the numbered entries under its powerups section in arenas.yml in step. Adding appends at the
 * next id, and deleting always takes the newest one.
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
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

public class PowerupCommand extends SubCommand {
    public PowerupCommand(){
        super("hideandseek.powerup", false, "Add/Del <Arena>");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        Player player = (Player) sender;
        if(args.length < 3 || !(args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("del"))){
            return false;
        }else{
            Arena arena = Arena.valueOf(args[2]);
            if(arena == null){
                player.sendMessage(cus.messages.get("unknown_arena"));
                return true;
            }

            FileConfiguration config = FilesManager.getInstance().getConfig("arenas.yml");
            String section = "Arenas." + arena.name + ".powerups";
            
            if(args[1].equalsIgnoreCase("add")){
                Location loc = player.getLocation();
                // The new id is one more than the number of keys already in the section, so ids
                // run 1, 2, 3 as points are added.
                int id = config.contains(section) ? config.getConfigurationSection(section).getKeys(false).size() + 1: 1;
                // Centres the point on the block the player stands in and lifts it one block, so
                // standing at (10.7, 64.0, -3.2) gives (10.5, 65.0, -3.5).
                loc = new Location(loc.getWorld(), loc.getBlockX()+0.5, loc.getBlockY()+1,loc.getBlockZ()+0.5);
                    
                config.set(section + "." + id + ".world", loc.getWorld().getName());
                config.set(section + "." + id + ".x", loc.getX());
                config.set(section + "." + id + ".y", loc.getY());
                config.set(section + "." + id + ".z", loc.getZ());
                FilesManager.getInstance().saveConfig("arenas.yml");
                                
                arena.powerups.add(loc);
                player.sendMessage(cus.prefix + "You have added a powerup spawner with the id of " + ChatColor.AQUA + id + ChatColor.GOLD + " to the arena " + ChatColor.YELLOW + arena.name );
                loc.getWorld().spawn(loc, Firework.class);
            }else{
                if(arena.powerups.isEmpty()){
                    player.sendMessage(cus.prefix + "There are no powerups locations to remove in this arena!");
                    return true;
                }
                
                // Removal takes the last list entry and the config key equal to the list size,
                // relying on list position n-1 holding id n. With three points, list index 2 and
                // key 3 are removed.
                int id = arena.powerups.size();
                arena.powerups.remove(id-1);
                config.set("Arenas." + arena.name + ".powerups." + id, null);
                FilesManager.getInstance().saveConfig("arenas.yml");
                player.sendMessage(cus.prefix + "You have removed a powerup spawner with the id of " + ChatColor.AQUA + id + ChatColor.GOLD + " from the arena " + ChatColor.YELLOW + arena.name);
            }
            return true;
        }
    }
}
