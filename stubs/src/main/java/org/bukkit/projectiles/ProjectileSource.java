// Stand-in for the server API's ProjectileSource (stubs/, see README): whatever can shoot a projectile.
package org.bukkit.projectiles;

/**
 * Empty here; the server API's interface declares launchProjectile.
 */
public interface ProjectileSource {
}
