// Stand-in for iDisguise's DisguiseAPI (stubs/, see README): the service (standin.plugins.IDisguiseProvider)
// that disguises players; found in the ServicesManager.
package de.robingrether.idisguise.api;

import de.robingrether.idisguise.disguise.Disguise;

import org.bukkit.OfflinePlayer;

public interface DisguiseAPI {
    boolean disguise(OfflinePlayer player, Disguise disguise);

    boolean undisguise(OfflinePlayer player);

    boolean isDisguised(OfflinePlayer player);

    Disguise getDisguise(OfflinePlayer player);
}
