/*
 * Bukkit event fired with an arena's name and its players when the arena starts, keeping the list
 * as passed. The static getHandlerList beside getHandlers is what Bukkit's event registration
 * expects.
 */
package me.midelix.hideandseek.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class HASArenaStartEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    String name;
    List<Player> players;

    public HASArenaStartEvent(String name, List<Player> players) {
        this.name = name;
        this.players = players;
    }
    public static HandlerList getHandlerList(){
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public String getName() {
        return name;
    }

    public List<Player> getPlayers() {
        return players;
    }
}
