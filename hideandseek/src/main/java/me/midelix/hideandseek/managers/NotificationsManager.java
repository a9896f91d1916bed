/*
 * Building the manager starts the check at once: the address is read from the plugin config on the
 * calling thread, then an asynchronous Bukkit task downloads the text and turns it into chat
 * lines. The task sends the same list of lines to the console and to every online player with the
 * hideandseek.admin permission.
 */
package me.midelix.hideandseek.managers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Fetches the general notifications off the main thread from the address in
 * General-Notifications-URL, one notification a line, and shows them to the console and to online
 * admins, or tells them that they could not be had.
 */
public class NotificationsManager {

    public NotificationsManager() {
        HideAndSeek plugin = HideAndSeek.getInstance();
        String address = plugin.getConfig().getString("General-Notifications-URL");
        new BukkitRunnable() {
            @Override
            public void run() {
                // Lines are collected first and sent only after the read ends, so one send loop
                // serves both notifications and the failure line.
                List<String> messages = new ArrayList<>();
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openConnection().getInputStream()));
                    String line;
                    // Blank or whitespace-only lines are dropped; every other line gets the prefix
                    // and has its & colour codes turned into chat colours.
                    while ((line = in.readLine()) != null)
                        if (!line.trim().isEmpty())
                            messages.add("[HideAndSeek] " + ChatColor.AQUA + "Notification: " + ChatColor.RESET + Utils.colorize(line));
                    in.close();
                } catch (IOException e) {
                    // Lines read before the failure stay in the list, so admins can get part of
                    // the notifications followed by this line.
                    messages.add("[HideAndSeek] Couldn't check for general notifications");
                }
                for (String message : messages) {
                    Bukkit.getConsoleSender().sendMessage(message);
                    // The online-player list is read once per message, so a player who gets the
                    // permission between messages sees only the later ones.
                    for (Player player : Utils.getOnlinePlayers())
                        if (player.hasPermission("hideandseek.admin"))
                            player.sendMessage(message);
                }
            }
        }.runTaskAsynchronously(plugin);
    }
}
