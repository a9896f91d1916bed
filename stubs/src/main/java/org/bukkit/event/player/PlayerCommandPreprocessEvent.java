// Stand-in for the server API's PlayerCommandPreprocessEvent (stubs/, see README): a player's command line
// (with its leading slash) before any command runs; cancelling stops it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    private String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    /**
     * No setMessage here, unlike Bukkit.
     */
    public String getMessage() { return message; }

}
