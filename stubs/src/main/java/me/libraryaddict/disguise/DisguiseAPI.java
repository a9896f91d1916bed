// Stand-in for LibsDisguises' DisguiseAPI (stubs/, see README): records which entity is disguised as what, for all viewers.
package me.libraryaddict.disguise;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.libraryaddict.disguise.disguisetypes.Disguise;

import org.bukkit.entity.Entity;

public final class DisguiseAPI {
    private static final Map<UUID, Disguise> DISGUISES = new ConcurrentHashMap<>();

    private DisguiseAPI() {
    }

    public static void disguiseToAll(Entity entity, Disguise disguise) {
        // Only stored here; unlike LibsDisguises, nothing is sent to viewers.
        DISGUISES.put(entity.getUniqueId(), disguise);
    }

    public static void undisguiseToAll(Entity entity) {
        DISGUISES.remove(entity.getUniqueId());
    }

    public static boolean isDisguised(Entity entity) {
        return DISGUISES.containsKey(entity.getUniqueId());
    }

    public static Disguise getDisguise(Entity entity) {
        return DISGUISES.get(entity.getUniqueId());
    }

    /** Forgets every disguise (a new server starts with none). */
    public static void clear() {
        DISGUISES.clear();
    }
}
