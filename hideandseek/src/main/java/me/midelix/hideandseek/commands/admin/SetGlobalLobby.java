/*
 * Makes the sender's current position the global lobby, keeping it on the plugin and writing it to
 * the main config along with a delay of 15.
 */
package me.midelix.hideandseek.commands.admin;

import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SetGlobalLobby extends SubCommand {

    public SetGlobalLobby(){
        super("hideandseek.setgloballobby", false, null);
    }

    @Override
    public boolean execute(HideAndSeek plugin, Customization cus, CommandSender sender, String[] args){
        Player player = (Player) sender;
        Location loc = player.getLocation();
        plugin.globalLobby = loc;
        FileConfiguration config = plugin.getConfig();
        config.set("Global-Lobby.delay", 15);
        config.set("Global-Lobby.world", loc.getWorld().getName());
        // The saved point is centred on the block and raised by one, so standing at (10.7, 64.0,
        // -3.2) stores x 10.5, y 65 and z -3.5, with yaw and pitch kept as they are.
        config.set("Global-Lobby.x", loc.getBlockX()+0.5);
        config.set("Global-Lobby.y", loc.getBlockY()+1);
        config.set("Global-Lobby.z", loc.getBlockZ()+0.5);
        config.set("Global-Lobby.yaw", loc.getYaw());
        config.set("Global-Lobby.pitch", loc.getPitch());
        plugin.saveConfig();
        // The message shows plain block coordinates, not the offset values written above.
        player.sendMessage(cus.prefix+"You have set the global lobby location to "+ ChatColor.GREEN +loc.getBlockX() + ChatColor.YELLOW+", "+ ChatColor.GREEN+loc.getBlockY() + ChatColor.YELLOW+", "+ ChatColor.GREEN+loc.getBlockZ());
        return true;
    }
}
