/*
 * Reloads the plugin's files, settings and messages, reruns its main setup and reports how long
 * that took. While bungee mode is on, it only sends the unknown-command message.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ReloadCommand extends SubCommand {

    public ReloadCommand(){
        super("hideandseek.reload", true, null);
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        if(Config.getInstance().bungeeEnabled){
            sender.sendMessage(cus.messages.get("unknown_command"));
            return true;
        }
        
        
        long start = System.currentTimeMillis();
        // Every arena is emptied and has its sign state and player count refreshed before any file
        // or setting is reloaded.
        for(Arena arena : Arena.arenaObjects){
            arena.kickAll();
            arena.updateSignState();
            arena.updateSignPlayers();
        }
        
        new FilesManager();
        Config.getInstance().load(plugin);
        cus.loadMessages();
        plugin.mainSetup();

        long time = System.currentTimeMillis() - start;
        // The seconds figure uses whole-number division, so 1500 ms shows as 1s.
        sender.sendMessage(cus.prefix + "Reload has been completed! took " + ChatColor.AQUA + time + ChatColor.GOLD + "ms (" + ChatColor.LIGHT_PURPLE + time/1000 + ChatColor.GOLD + "s)!");
        return true;
    }
}
