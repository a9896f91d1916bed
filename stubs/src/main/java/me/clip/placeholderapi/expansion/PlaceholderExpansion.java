// Stand-in for PlaceholderAPI's PlaceholderExpansion (stubs/, see README): a plug-in's provider of %identifier_name%
// placeholders; register() adds it to standin.plugins.Placeholders.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import standin.plugins.Placeholders;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /**
     * An OfflinePlayer that is not a Player object reaches onPlaceholderRequest as null here;
     * PlaceholderAPI passes the online player's Player instead.
     */
    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player instanceof Player ? (Player) player : null, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        return canRegister() && getIdentifier() != null && Placeholders.register(this);
    }

    public boolean unregister() {
        return Placeholders.unregister(this);
    }

    public boolean isRegistered() {
        return Placeholders.get(getIdentifier()) == this;
    }
}
