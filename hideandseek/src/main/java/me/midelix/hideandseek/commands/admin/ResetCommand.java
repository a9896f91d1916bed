/*
 * Erases player stats in one of three ways: for everyone, for one online player, or for one
 * offline player found in storage. Resetting everyone clears every cached PlayerData and then
 * wipes either the MySQL table or the Players section of players.yml. An online player is reset in
 * memory only. An offline player is looked up off the main thread, with one query in the database
 * or in players.yml in batches spread over server ticks.
 */
package me.midelix.hideandseek.commands.admin;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;
import me.midelix.hideandseek.managers.FilesManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ResetCommand extends SubCommand {

    public ResetCommand(){
        super("hideandseek.reset", true, "<Player> | All");
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        if(args.length == 1)
            return false;

        if(args[1].equalsIgnoreCase("all")){
            // Each cached entry is reset and given the online Player for its name, or null when
            // that name is not online.
            for(String name : plugin.playerData.keySet()){
                plugin.playerData.get(name).reset(Bukkit.getPlayer(name));
            }
            
            if(Config.getInstance().mysql_enabled){
                // Try-with-resources closes the statement; on failure the sender is told and no
                // broadcast is sent.
                try(Statement statement = plugin.mysql.getConnection().createStatement()){
                    statement.executeUpdate("delete from " + plugin.mysql.tableName);
                }catch(SQLException e){
                    e.printStackTrace();
                    sender.sendMessage(cus.prefix + ChatColor.RED + "Couldn't reset the stats in the database!");
                    return true;
                }
            }else{
                FilesManager.getInstance().getConfig("players.yml").set("Players", null);
                FilesManager.getInstance().saveConfig("players.yml");
            }
            
            Bukkit.broadcastMessage(cus.messages.get("stats_reset"));
            sender.sendMessage(cus.prefix + ChatColor.GREEN + "Success!" + ChatColor.GOLD + " Everyone stats has been reset!");
            return true;
        }
        
        // When an online player matches the name, only their in-memory data is reset and marked
        // played, with no storage write here.
        Player player = Bukkit.getPlayer(args[1]);
        if(player != null){
            plugin.playerData.get(player.getName()).reset(player);
            plugin.playerData.get(player.getName()).played = true;
            player.sendMessage(cus.messages.get("stats_reset"));
            sender.sendMessage(cus.prefix + ChatColor.GREEN + "Success!" + ChatColor.YELLOW + " "+ player.getName() + ChatColor.GOLD +" stats has been reset!");
            return true;
        }
        
        sender.sendMessage(cus.prefix+ ChatColor.YELLOW+"Couldn't find that player online, looking up the database...");
        // Both values are final so the anonymous tasks below can use them; the start time lets the
        // reply report how long the search took.
        final long starting_time = System.currentTimeMillis();
        final String player_name = args[1];
        
        if(Config.getInstance().mysql_enabled){
            new BukkitRunnable(){
                @Override
                public void run(){
                    // Runs asynchronously. A matching row is deleted by the same name with a
                    // second prepared statement, and no row found gives the no-player message.
                    try(PreparedStatement query = plugin.mysql.getConnection().prepareStatement("select * from " + plugin.mysql.tableName + " where player_name=?")){
                        query.setString(1, player_name);
                        ResultSet result = query.executeQuery();
                        if(result.next()){
                            PreparedStatement stat = plugin.mysql.getConnection().prepareStatement("delete from " + plugin.mysql.tableName + " WHERE player_name= ?;");
                            stat.setString(1, player_name);
                            stat.executeUpdate();
                            stat.close();
                            long timeitook = System.currentTimeMillis() - starting_time;
                            sender.sendMessage(cus.prefix+"The player "+ChatColor.YELLOW +player_name + ChatColor.GOLD+" data has been erased! took "+ChatColor.LIGHT_PURPLE +timeitook+"ms "+ ChatColor.GOLD+"(" +ChatColor.AQUA +timeitook/1000+"s" + ChatColor.GOLD+") to find the player data"); 
                        }else{
                            sender.sendMessage(cus.messages.get("no_player_found"));
                        }
                    }catch(SQLException e){
                        e.printStackTrace();
                        sender.sendMessage(cus.prefix + ChatColor.RED + "Couldn't look up the database!");
                    }
                }
            }.runTaskAsynchronously(plugin);
        }else{
            FileConfiguration file = FilesManager.getInstance().getConfig("players.yml");
            // A missing or empty Players section means there is nothing to search, so the lookup
            // ends at once.
            if(file.getConfigurationSection("Players") == null || file.getConfigurationSection("Players").getKeys(false).isEmpty()){
                sender.sendMessage(cus.messages.get("no_player_found"));
                return true;
            }else{
                new BukkitRunnable(){
                    // The iterator and the found flag live in the task, so each run picks up where
                    // the previous one stopped.
                    final Iterator<String> list = file.getConfigurationSection("Players").getKeys(false).iterator();
                    boolean found = false;
                    
                    @Override
                    public void run(){
                        int steps = 0;
                        // Checks at most 300 entries per run, and the task repeats every tick from
                        // the start, so 700 entries take three runs of 300, 300 and 100.
                        while(steps < 300 && list.hasNext()){
                            steps++;
                            String key = list.next();
                            String name = file.getString("Players."+key+".Name");
                            // Each entry's stored Name is compared ignoring case; the first match
                            // is removed, saved and reported, and the task cancels itself.
                            if(name.equalsIgnoreCase(player_name)){
                                file.set("Players."+key, null);
                                FilesManager.getInstance().saveConfig("players.yml");
                                long timeitook = System.currentTimeMillis() - starting_time;
                                sender.sendMessage(cus.prefix+"The player "+ChatColor.YELLOW +name + ChatColor.GOLD+" data has been erased! took "+ChatColor.LIGHT_PURPLE +timeitook+"ms "+ ChatColor.GOLD+"(" +ChatColor.AQUA +timeitook/1000+"s" + ChatColor.GOLD+") to find the player data");
                                found = true;
                                cancel();
                                return;
                            }
                        }

                        // Once the iterator is spent with no match, the sender is told and the
                        // timer stops; otherwise the next tick continues the search.
                        if(!list.hasNext() && !found){
                            sender.sendMessage(cus.messages.get("no_player_found"));
                            cancel();
                        }
                    }
                }.runTaskTimerAsynchronously(plugin, 0, 1);
            }
        }
        return true;
    }
    
}
