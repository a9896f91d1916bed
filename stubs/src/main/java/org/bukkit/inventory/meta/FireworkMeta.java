// Stand-in for the server API's FireworkMeta (stubs/, see README): the effects and flight power of a firework rocket.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {
    void addEffect(FireworkEffect effect);

    int getPower();

    void setPower(int power);

    FireworkMeta clone();
}
