// Stand-in for the server API's Arrow (stubs/, see README): a projectile that flies a few ticks, then lies on the ground.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
