// Stand-in server (stubs/, see README): a player known by name (offline-mode id), whether online or not.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

final class StandInOfflinePlayer implements OfflinePlayer {
    private final StandInServer server;
    private final String name;
    private final UUID id;

    StandInOfflinePlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.id = idFor(name);
    }

    static UUID idFor(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    public Player getPlayer() {
        return server.getPlayerExact(name);
    }

    public boolean isOp() {
        // Ops are kept by lowercased name here, not by unique id.
        return server.ops.contains(name.toLowerCase(Locale.ROOT));
    }

    public void setOp(boolean op) {
        if (op) {
            server.ops.add(name.toLowerCase(Locale.ROOT));
        } else {
            server.ops.remove(name.toLowerCase(Locale.ROOT));
        }
    }
}
