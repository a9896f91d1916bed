// Stand-in server (stubs/, see README): players logging in (PlayerLoginEvent, PlayerJoinEvent) and quitting (PlayerQuitEvent).
package standin;


import org.bukkit.ChatColor;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

final class Connections {
    private Connections() {
    }

    /** Returns the joined player, or null when the login was refused (the kick message is printed). */
    static StandInPlayer connect(StandInServer server, String name) {
        // Here a name that is already online refuses the new login; a Bukkit server instead kicks
        // the player who is already online.
        if (server.online(name) != null) {
            server.print(name + " is already online");
            return null;
        }
        StandInPlayer player = new StandInPlayer(server, name, server.world("world"));
        // Only PlayerLoginEvent runs before joining, while a Bukkit server fires
        // AsyncPlayerPreLoginEvent first.
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        if (server.getOnlinePlayers().size() >= server.getMaxPlayers()) {
            login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        }
        server.pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            server.record(name, login.getKickMessage());
            server.print(name + " could not log in (" + login.getResult() + "): " + ChatColor.stripColor(login.getKickMessage()));
            return null;
        }
        player.setOnline(true);
        server.addOnline(player);
        server.print(name + " joined (" + player.getUniqueId() + ")");
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        server.pluginManager.callEvent(join);
        if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty()) {
            server.broadcastMessage(join.getJoinMessage());
        }
        return player;
    }

    static void quit(StandInServer server, StandInPlayer player) {
        PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        server.pluginManager.callEvent(quit);
        player.closeInventory();
        server.removeOnline(player);
        player.setOnline(false);
        server.print(player.getName() + " left");
        if (quit.getQuitMessage() != null && !quit.getQuitMessage().isEmpty()) {
            server.broadcastMessage(quit.getQuitMessage());
        }
    }
}
