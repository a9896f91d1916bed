// Stand-in server (stubs/, see README): a flat world (solid up to y=63, air above) of typed blocks and entities.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;

public final class StandInWorld implements World {
    // What is stored at a position that differs from the flat default.
    static final class Cell {
        Material type;
        String[] lines;
        String owner;
        String facing;

        Cell(Material type) {
            this.type = type;
        }
    }

    final StandInServer server;
    private final String name;
    private final UUID id;
    private final Map<Long, Cell> cells = new HashMap<Long, Cell>();
    final List<StandInEntity> entities = new ArrayList<StandInEntity>();
    /** Effects played in this world, "EFFECT x y z", kept for tests. */
    public final List<String> effects = new ArrayList<String>();
    private Location spawn;

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        // The UUID comes from the name, so it is the same on every run, whereas a Bukkit world
        // gets a random UID saved with the world.
        this.id = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
        // Spawn is fixed at 0, 64, 0, just above the flat grass layer, instead of being chosen by
        // a world generator.
        this.spawn = new Location(this, 0, 64, 0);
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    static Material flatType(int y) {
        if (y < 0 || y > 63) {
            return Material.AIR;
        }
        return y == 0 ? Material.BEDROCK : y == 63 ? Material.GRASS_BLOCK : y >= 60 ? Material.DIRT : Material.STONE;
    }

    Cell cell(int x, int y, int z) {
        return cells.get(key(x, y, z));
    }

    Material typeAt(int x, int y, int z) {
        Cell c = cells.get(key(x, y, z));
        return c != null ? c.type : flatType(y);
    }

    /** Sets a block's type; state (sign lines, skull owner) is kept only while the kind stays the same. */
    void setTypeAt(int x, int y, int z, Material type) {
        Cell old = cells.get(key(x, y, z));
        Cell c = new Cell(type);
        if (old != null && BlockKinds.kind(old.type) == BlockKinds.kind(type)) {
            c.lines = old.lines;
            c.owner = old.owner;
            c.facing = old.facing;
        }
        if (BlockKinds.isSign(type) && c.lines == null) {
            c.lines = new String[] {"", "", "", ""};
        }
        cells.put(key(x, y, z), c);
    }

    void setCell(int x, int y, int z, Cell c) {
        cells.put(key(x, y, z), c);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<Player>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<Entity>(getPlayers());
        list.addAll(entities);
        return list;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> list = new ArrayList<Entity>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                list.add(e);
            }
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        StandInEntity entity;
        if (type == Firework.class) {
            entity = new StandInEntity.FireworkEntity(this, location);
        } else if (type == TNTPrimed.class) {
            entity = new StandInEntity.Tnt(this, location, null);
        } else if (type == Arrow.class) {
            entity = new StandInEntity.ArrowEntity(this, location, null);
        } else {
            // Only fireworks, primed TNT and arrows can be spawned; any other class throws,
            // whereas Bukkit spawns any spawnable entity type.
            throw new IllegalArgumentException("The stand-in server cannot spawn " + type.getName());
        }
        entities.add(entity);
        return (T) entity;
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        StandInEntity.ItemEntity entity = new StandInEntity.ItemEntity(this, location, item.clone());
        entities.add(entity);
        return entity;
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        synchronized (effects) {
            // The effect is only recorded in the list; no player is sent anything, whereas Bukkit
            // shows the effect to nearby players.
            effects.add(effect.name() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        }
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        for (Player p : getPlayers()) {
            p.playSound(location, sound, volume, pitch);
        }
    }

    void tick() {
        for (StandInEntity e : new ArrayList<StandInEntity>(entities)) {
            if (e.isValid()) {
                e.tick();
            }
        }
    }

    @Override
    public String toString() {
        return "StandInWorld{name=" + name + "}";
    }
}
