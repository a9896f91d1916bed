/*
 * Opens the named arena's editor inventory for whoever runs the command; the sender is cast to
 * Player, so it must be a player.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditCommand extends SubCommand {

    public EditCommand(){
        super("hideandseek.edit", false, "<Arena>");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        Player player = (Player) sender;
        
        // Only the subcommand word was given, so there is no arena name to look up and false is
        // returned.
        if(args.length == 1)
            return false;
        
        Arena arena = Arena.valueOf(args[1]);
        if(arena == null){
            player.sendMessage(cus.prefix + "Couldn't find an arena with that name!");
            return true;
        }

        player.openInventory(arena.editor);
        return true;
    }
    
}
