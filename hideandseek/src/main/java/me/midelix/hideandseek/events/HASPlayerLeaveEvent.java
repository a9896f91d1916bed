/*
 * A Bukkit event with the same shape as the join event, carrying a player and an arena; its own
 * static handler list keeps its listeners apart from those of other events.
 */
package me.midelix.hideandseek.events;

import me.midelix.hideandseek.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class HASPlayerLeaveEvent extends Event {
    /**
     * This list is returned both by the static getHandlerList and by getHandlers, as Bukkit
     * requires for each event class.
     */
    private static final HandlerList handlers = new HandlerList();
    Player player;
    Arena arena;

    public HASPlayerLeaveEvent(Player player, Arena arena) {
        this.player = player;
        this.arena = arena;
    }
    public static HandlerList getHandlerList(){
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public Player getPlayer() {
        return player;
    }

    public Arena getArena() {
        return arena;
    }
}
