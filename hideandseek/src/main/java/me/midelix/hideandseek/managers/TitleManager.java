/*
 * Decides once, when built, how titles reach players: through the TitleManager plugin's API when
 * that plugin is enabled, otherwise through Player.sendTitle if the server's Player class has it,
 * else not at all. The constructor stores itself as the static instance, so getInstance returns
 * null until one is built. sendTitle returns false when no route was found.
 */
package me.midelix.hideandseek.managers;

import io.puharesource.mc.titlemanager.api.v2.TitleManagerAPI;

import me.midelix.hideandseek.HideAndSeek;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TitleManager {

    private static TitleManager instance;

    public boolean titles;

    TitleManagerAPI api;

    public TitleManager(HideAndSeek plugin) {
        instance = this;

        if (Bukkit.getPluginManager().isPluginEnabled("TitleManager")) {
            api = (TitleManagerAPI) Bukkit.getServer().getPluginManager().getPlugin("TitleManager");

            titles = true;

            Bukkit.getConsoleSender().sendMessage(plugin.customization.prefix + "Hooked into TitleManager!");
        } else {
            try {
                // Probes by reflection; without a two-String sendTitle method, titles stays false.
                Player.class.getMethod("sendTitle", String.class, String.class);

                titles = true;
            } catch (NoSuchMethodException ex) {
                Bukkit.getConsoleSender().sendMessage(plugin.customization.prefix + "Titles are not supported on this server!");
            }
        }
    }

    public static TitleManager getInstance() {
        return instance;
    }

    public boolean sendTitle(Player player, String title) {
        return sendTitle(player, title, "");
    }

    public boolean sendTitle(Player player, String title, String subtitle) {
        if (!titles) return false;

        if (api != null) {
            api.sendTitle(player, title);
        } else {
            player.sendTitle(title, subtitle);
        }

        return true;
    }

}
