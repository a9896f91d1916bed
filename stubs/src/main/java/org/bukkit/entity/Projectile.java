// Stand-in for the server API's Projectile (stubs/, see README): an entity launched by a shooter.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();

}
