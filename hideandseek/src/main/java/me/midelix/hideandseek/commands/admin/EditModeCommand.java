/*
 * Toggles the sender in or out of edit mode by adding or removing their name in the plugin's
 * shared editmode collection, then tells them which way it went.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditModeCommand extends SubCommand {

    public EditModeCommand(){
        super("hideandseek.editmode", false, null);
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        Player player = (Player) sender;
        
        // Membership is keyed by player name, so running the command a second time takes the same
        // player back out.
        if(!plugin.editmode.contains(player.getName())){
            plugin.editmode.add(player.getName());
            player.sendMessage(cus.prefix+"You have entered edit mode!");
        }else{
            plugin.editmode.remove(player.getName());
            player.sendMessage(cus.prefix+"You have left edit mode!");
        }
        return true;
    }
    
}
