// Stand-in for iDisguise's API provider (stubs/, see README): records which player is disguised as what.
package standin.plugins;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import de.robingrether.idisguise.api.DisguiseAPI;
import de.robingrether.idisguise.disguise.Disguise;

import org.bukkit.OfflinePlayer;

public class IDisguiseProvider implements DisguiseAPI {
    private final Map<UUID, Disguise> disguises = new ConcurrentHashMap<>();

    @Override
    public boolean disguise(OfflinePlayer player, Disguise disguise) {
        if (disguise == null) throw new IllegalArgumentException("Disguise cannot be null");
        disguises.put(player.getUniqueId(), disguise);
        return true;
    }

    @Override
    public boolean undisguise(OfflinePlayer player) {
        return disguises.remove(player.getUniqueId()) != null;
    }

    @Override
    public boolean isDisguised(OfflinePlayer player) {
        return disguises.containsKey(player.getUniqueId());
    }

    @Override
    public Disguise getDisguise(OfflinePlayer player) {
        return disguises.get(player.getUniqueId());
    }
}
