package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Deletes an arena from arenas.yml and signs.yml, removes its join sign blocks, closes the gap it
 * leaves in the join GUI and drops it from the arena list. Refused in bungee mode.
 */
public class DeleteCommand extends SubCommand {

    public DeleteCommand(){
        super("hideandseek.delete", true, "<Arena>");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        if(Config.getInstance().bungeeEnabled){
            sender.sendMessage(cus.messages.get("unknown_command"));
            return true;
        }
        
        // args[0] is the subcommand itself, so one argument means no arena name was given and
        // usage is shown.
        if(args.length == 1)
            return false;
        
        Arena arena = Arena.valueOf(args[1]);
        if(arena == null){
            sender.sendMessage(cus.prefix+"Couldn't find an arena with that name!");
            return true;
        }
        
        // Setting the path to null removes the whole arena section, and it is saved at once.
        FilesManager.getInstance().getConfig("arenas.yml").set("Arenas." + arena.name, null);
        FilesManager.getInstance().saveConfig("arenas.yml");
        arena.kickAll();

        if(arena.sign != null){
            arena.sign.getWorld().playEffect(arena.sign, Effect.STEP_SOUND, 5);
            arena.sign.getBlock().setType(Material.AIR);
            FilesManager.getInstance().getConfig("signs.yml").set("Signs.Join." + arena.name, null);
            FilesManager.getInstance().saveConfig("signs.yml");
        }
        if(arena.behindSign != null){
            // The effect is played in the sign's world, so this assumes the block behind exists
            // only while the sign itself is set.
            arena.sign.getWorld().playEffect(arena.behindSign, Effect.STEP_SOUND, 5);
            arena.behindSign.getBlock().setType(Material.AIR);
        }
        
        if(plugin.joinGui != null){
            // Moves every slot after the deleted arena one slot left and empties the last. Each
            // arena that moves has its arenaNumber lowered by one so it still matches its slot,
            // e.g. deleting slot 2 moves slot 3 into 2 and that arena's number from 3 to 2.
            for(int i = arena.arenaNumber+1; i < plugin.joinGui.getSize(); i++){
                ItemStack item = plugin.joinGui.getItem(i);
                plugin.joinGui.setItem(i-1, item);
                if(item != null){
                    Arena.arenaObjects.get(i).arenaNumber--;
                }
            }
            if(arena.arenaNumber < plugin.joinGui.getSize())
                plugin.joinGui.setItem(plugin.joinGui.getSize()-1, null);
            // Arenas past the GUI's slots move down a number too; the first of them takes the
            // freed last slot.
            for(int i = Math.max(arena.arenaNumber+1, plugin.joinGui.getSize()); i < Arena.arenaObjects.size(); i++){
                Arena.arenaObjects.get(i).arenaNumber--;
                Arena.arenaObjects.get(i).updateArenaItem();
            }
        }
        
        // Removal comes after the shift so that get(i) above still sees the list with the deleted
        // arena in it.
        Arena.arenaObjects.remove(arena);
        sender.sendMessage(cus.prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "You have deleted the arena " + ChatColor.AQUA + arena.name);
        return true;
    }
}
