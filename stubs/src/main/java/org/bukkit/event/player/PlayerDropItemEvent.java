// Stand-in for the server API's PlayerDropItemEvent (stubs/, see README): a player drops an item; cancelling keeps it in the inventory.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    /**
     * No getItemDrop, unlike Bukkit.
     */
    private final Item drop;

    public PlayerDropItemEvent(Player player, Item drop) {
        super(player);
        this.drop = drop;
    }

}
