/*
 * Changes an online player's stored experience by adding to it, subtracting from it or replacing
 * it with a whole number. It then recomputes their rank from the new total and tells both the
 * sender and the receiver.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.PlayerData;
import me.midelix.hideandseek.Rank;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ExpCommand extends SubCommand {

    public ExpCommand(){
        super("hideandseek.exp", true, "Add/Remove/Set <Player> <Amount>");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        // All arguments are checked before any lookup: at least four words, an add, remove or set
        // action in any letter case, and a numeric amount.
        if(args.length < 4 || !(args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("set")) || !Utils.isNumber(args[3]))
            return false;
        
        Player reciever = Bukkit.getPlayer(args[2]);
        if(reciever == null){
            sender.sendMessage(cus.messages.get("no_player_found"));
            return true;
        }
        
        PlayerData data = plugin.playerData.get(reciever.getName());
        String type = args[1].toLowerCase();
        int exp = Integer.parseInt(args[3]);
        if(type.equalsIgnoreCase("add"))
            data.playerExp+= exp;
        else if(type.equalsIgnoreCase("remove"))
            data.playerExp-= exp;
        else if(type.equalsIgnoreCase("set"))
            data.playerExp = exp;

        data.played = true;
        sender.sendMessage(cus.prefix + "You have sucessfully modified " + ChatColor.YELLOW + reciever.getName() + ChatColor.GOLD + " exp!");            
        reciever.sendMessage(cus.messages.get("exp_modified"));
        
        // Walks the ranks in list order and keeps the last one whose requiredExp the total
        // reaches. With requirements 0, 100 and 500 and a total of 250, it sets the 0 rank, then
        // the 100 rank, and stops at 500. A total below the first requirement leaves the rank
        // unchanged.
        for(Rank rank : Rank.ranks){
            if(data.playerExp < rank.requiredExp) break;
            data.rank = rank;
        }
        return true;
    }
}
