// Stand-in for the server API's PlayerDeathEvent (stubs/, see README): a player died; the drops left in the
// list are dropped and the death message (if any) is broadcast.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityEvent {
    private final List<ItemStack> drops;
    private int droppedExp;
    private String deathMessage;
    /**
     * Always false here; there is no setKeepInventory, unlike Bukkit.
     */
    private boolean keepInventory;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(player);
        this.drops = drops;
        this.droppedExp = droppedExp;
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }

    public List<ItemStack> getDrops() { return drops; }
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
    public boolean getKeepInventory() { return keepInventory; }
}
