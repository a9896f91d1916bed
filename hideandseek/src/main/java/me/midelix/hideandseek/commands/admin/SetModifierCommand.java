/*
 * Sets an online player's modifier to the whole number given as the second argument, marks their
 * data as played and tells both sides.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.PlayerData;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetModifierCommand extends SubCommand {

    public SetModifierCommand(){
        super("hideandseek.setmodifier", true, "<Player> <Modifier>");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        // Needs a player name and a numeric modifier; otherwise false is returned before any
        // lookup.
        if(args.length < 3 || !Utils.isNumber(args[2]))
            return false;

        Player reciever = Bukkit.getPlayer(args[1]);
        if(reciever == null){
            sender.sendMessage(cus.messages.get("no_player_found"));
            return true;
        }

        // The data is fetched from the plugin's playerData map by the player's exact name, so it
        // is the cached copy for that online player that changes.
        PlayerData data = plugin.playerData.get(reciever.getName());
        data.modifier = Integer.parseInt(args[2]);
        data.played = true;
        
        reciever.sendMessage(cus.messages.get("modifier_changed"));
        sender.sendMessage(cus.prefix + "You have sucessfully changed " + ChatColor.YELLOW + reciever.getName() + ChatColor.GOLD + " coins/exp modifier!");
        return true;
    }
 
}
