// Stand-in for the server API's PotionMeta (stubs/, see README): the base potion data of a potion item.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;

public interface PotionMeta extends ItemMeta {
    void setBasePotionData(PotionData data);

    PotionMeta clone();
}
