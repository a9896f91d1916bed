// Stand-in for the server API's Player (stubs/, see README): a connected player, implemented by standin.StandInPlayer.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    String getDisplayName();

    boolean performCommand(String command);

    void sendTitle(String title, String subtitle);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void stopSound(Sound sound);

    void sendBlockChange(Location location, Material material, byte data);

    void updateInventory();

    void hidePlayer(Player player);

    void showPlayer(Player player);

    boolean isFlying();

    void setFlying(boolean flying);

    void setAllowFlight(boolean allow);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    int getFoodLevel();

    void setFoodLevel(int level);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    void sendPluginMessage(Plugin source, String channel, byte[] message);

    Spigot spigot();

    // The chat-component side of a player (bungeecord-chat), overridden by the stand-in server.
    abstract class Spigot {
        /**
         * Abstract here, so every Spigot must implement both methods, whereas in the Spigot API
         * they are concrete and throw UnsupportedOperationException unless the server overrides
         * them.
         */
        public abstract void sendMessage(BaseComponent component);

        public abstract void respawn();
    }
}
