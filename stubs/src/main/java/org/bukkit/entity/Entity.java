// Stand-in for the server API's Entity (stubs/, see README): anything in a world with a location, velocity and metadata.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();

    World getWorld();

    String getName();

    EntityType getType();

    UUID getUniqueId();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    void setVelocity(Vector velocity);

    boolean isOnGround();

    List<Entity> getNearbyEntities(double x, double y, double z);

    void setFireTicks(int ticks);

    void setFallDistance(float distance);

    void remove();

    boolean isValid();

    void setMetadata(String key, MetadataValue value);

    boolean hasMetadata(String key);

}
