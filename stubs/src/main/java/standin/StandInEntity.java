// Stand-in server (stubs/, see README): entities: the common part, dropped items, fireworks, primed TNT and arrows.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

abstract class StandInEntity implements Entity {
    StandInWorld world;
    Location location;
    Vector velocity = new Vector(0, 0, 0);
    boolean removed;
    int fireTicks;
    float fallDistance;
    final int entityId;
    final UUID uniqueId;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

    StandInEntity(StandInWorld world, Location location, UUID uniqueId) {
        this.world = world;
        this.location = location.clone();
        this.location.setWorld(world);
        this.entityId = world.server.nextEntityId();
        // When no UUID is given, this stub builds one from a fixed high half and the entity id, so
        // the UUIDs repeat from run to run; a server gives each entity a random UUID.
        this.uniqueId = uniqueId != null ? uniqueId : new UUID(0xE17171L, entityId);
    }

    void tick() {
        if (fireTicks > 0) {
            fireTicks--;
        }
    }

    StandInServer server() {
        return world.server;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    public Server getServer() {
        return world.server;
    }

    @Override
    public String getName() {
        return getType().name();
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean teleport(Location to) {
        // This stub always moves the entity and returns true; Bukkit returns false and stays put
        // for an entity that is dead or carries passengers.
        moveTo(to);
        return true;
    }

    void moveTo(Location to) {
        StandInWorld target = (StandInWorld) to.getWorld();
        if (target != null && target != world && !(this instanceof Player)) {
            world.entities.remove(this);
            target.entities.add(this);
        }
        if (target != null) {
            world = target;
        }
        location = to.clone();
        location.setWorld(world);
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public boolean isOnGround() {
        // This stub reads only whether the block just under the feet is solid; Bukkit reports the
        // entity's own on-ground flag from its movement.
        Block below = world.getBlockAt(location.getBlockX(), (int) Math.floor(location.getY() - 0.01), location.getBlockZ());
        return below.getType().isSolid();
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<Entity>(world.getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = Math.max(0, ticks);
    }

    @Override
    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    @Override
    public void remove() {
        removed = true;
        world.entities.remove(this);
    }

    @Override
    public boolean isValid() {
        return !removed;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.get(key);
        if (values == null) {
            values = new ArrayList<MetadataValue>();
            metadata.put(key, values);
        }
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getOwningPlugin() == value.getOwningPlugin()) {
                values.set(i, value);
                return;
            }
        }
        values.add(value);
    }

    @Override
    public boolean hasMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values != null && !values.isEmpty();
    }

    @Override
    public String toString() {
        return getType() + "#" + entityId + " at " + Describe.location(location);
    }

    // ---- kinds --------------------------------------------------------------------------------

    static final class ItemEntity extends StandInEntity implements Item {
        private ItemStack stack;

        ItemEntity(StandInWorld world, Location location, ItemStack stack) {
            super(world, location, null);
            this.stack = stack;
        }

        @Override
        public EntityType getType() {
            return EntityType.DROPPED_ITEM;
        }

        @Override
        public ItemStack getItemStack() {
            return stack.clone();
        }

        public void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }

    }

    static final class FireworkEntity extends StandInEntity implements Firework {
        private FireworkMeta meta = (FireworkMeta) standin.item.ItemMetaImpl.forType(Material.FIREWORK_ROCKET);
        private int age;

        FireworkEntity(StandInWorld world, Location location) {
            super(world, location, null);
        }

        @Override
        void tick() {
            super.tick();
            // The lifetime here is fixed at 10 * (power + 1) + 5 ticks, so power 1 goes off at
            // tick 25; vanilla adds a random few ticks on top of 10 * (power + 1).
            if (++age >= 10 * (meta.getPower() + 1) + 5) {
                detonate();
            }
        }

        @Override
        public EntityType getType() {
            return EntityType.FIREWORK;
        }

        @Override
        public FireworkMeta getFireworkMeta() {
            return (FireworkMeta) meta.clone();
        }

        @Override
        public void setFireworkMeta(FireworkMeta meta) {
            this.meta = (FireworkMeta) meta.clone();
        }

        public void detonate() {
            // Here detonate just removes the rocket with no explosion, effects or damage; a server
            // makes it explode on its next tick.
            remove();
        }
    }

    static final class Tnt extends StandInEntity implements TNTPrimed {
        private int fuse = 80;
        private final Entity source;

        Tnt(StandInWorld world, Location location, Entity source) {
            super(world, location, null);
            this.source = source;
        }

        @Override
        void tick() {
            super.tick();
            if (--fuse <= 0) {
                explode();
            }
        }

        private void explode() {
            remove();
            // The explosion here is much simpler than a server's: it takes every non-air,
            // non-bedrock block in the 3x3x3 cube around the TNT, with no blast resistance and no
            // rays.
            List<Block> blocks = new ArrayList<Block>();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        Block b = world.getBlockAt(location.getBlockX() + dx, location.getBlockY() + dy, location.getBlockZ() + dz);
                        if (b.getType() != Material.AIR && b.getType() != Material.BEDROCK) {
                            blocks.add(b);
                        }
                    }
                }
            }
            EntityExplodeEvent event = new EntityExplodeEvent(this, location.clone(), blocks, 1.0f);
            server().pluginManager.callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            for (Block b : event.blockList()) {
                b.setType(Material.AIR);
            }
            for (Player p : world.getPlayers()) {
                double d = p.getLocation().distance(location);
                // Only players within 4 blocks are hurt, and the damage falls off linearly: at d =
                // 2 it is max(1, 8 * 0.5) = 4. Other entities take no damage, and nothing is
                // knocked back, unlike a server.
                if (d <= 4) {
                    ((StandInPlayer) p).hurt(this, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, Math.max(1, 8 * (1 - d / 4)));
                }
            }
        }

        @Override
        public EntityType getType() {
            return EntityType.PRIMED_TNT;
        }

        @Override
        public void setFuseTicks(int ticks) {
            fuse = ticks;
        }

        public Entity getSource() {
            return source;
        }
    }

    static final class ArrowEntity extends StandInEntity implements Arrow {
        private ProjectileSource shooter;
        private int flying = 3;

        ArrowEntity(StandInWorld world, Location location, ProjectileSource shooter) {
            super(world, location, null);
            this.shooter = shooter;
        }

        @Override
        void tick() {
            super.tick();
            // In this stub an arrow moves by its velocity for three ticks, then stops and drops
            // straight down onto the first solid block; a server runs real projectile physics with
            // gravity and collision.
            if (flying > 0) {
                location.add(velocity);
                if (--flying == 0) {
                    velocity = new Vector(0, 0, 0);
                    int y = location.getBlockY();
                    while (y > 0 && !world.typeAt(location.getBlockX(), y - 1, location.getBlockZ()).isSolid()) {
                        y--;
                    }
                    location.setY(y);
                }
            }
        }

        @Override
        public boolean isOnGround() {
            return flying == 0;
        }

        @Override
        public EntityType getType() {
            return EntityType.ARROW;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

    }
}
