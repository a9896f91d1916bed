// Stand-in server (stubs/, see README): a block position in a stand-in world, with block states and block data.
package standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

final class StandInBlock implements Block {
    final StandInWorld world;
    final int x;
    final int y;
    final int z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @Override
    public Material getType() {
        return world.typeAt(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    public void setType(Material type, boolean applyPhysics) {
        // applyPhysics is ignored in this stub, so true and false act alike; in Bukkit, false
        // skips the physics update of nearby blocks.
        setType(type);
    }

    @Override
    public BlockState getState() {
        Material type = getType();
        StandInWorld.Cell c = world.cell(x, y, z);
        if (BlockKinds.isSign(type)) {
            return new SignState(this, type, c);
        }
        if (BlockKinds.isSkull(type)) {
            return new SkullState(this, type, c);
        }
        return new State(this, type, c);
    }

    @Override
    public BlockData getBlockData() {
        StandInWorld.Cell c = world.cell(x, y, z);
        return new StandInBlockData(getType(), facing(c));
    }

    static BlockFace facing(StandInWorld.Cell c) {
        return c != null && c.facing != null ? BlockFace.valueOf(c.facing) : BlockFace.NORTH;
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new StandInBlock(world, x + dx, y + dy, z + dz);
    }

    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StandInBlock)) {
            return false;
        }
        StandInBlock b = (StandInBlock) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return ((y * 31 + x) * 31 + z) * 31 + world.getName().hashCode();
    }

    @Override
    public String toString() {
        return "StandInBlock{" + world.getName() + "," + x + "," + y + "," + z + "=" + getType() + "}";
    }

    // A snapshot of a block; update() writes type and state back.
    static class State implements BlockState {
        final StandInBlock block;
        final Material original;
        Material type;
        final String facing;

        State(StandInBlock block, Material type, StandInWorld.Cell c) {
            this.block = block;
            this.original = type;
            this.type = type;
            this.facing = c == null ? null : c.facing;
        }

        public Block getBlock() {
            return block;
        }

        public World getWorld() {
            return block.world;
        }

        @Override
        public Location getLocation() {
            return block.getLocation();
        }

        public int getX() {
            return block.x;
        }

        public int getY() {
            return block.y;
        }

        public int getZ() {
            return block.z;
        }

        @Override
        public Material getType() {
            return type;
        }

        public void setType(Material type) {
            this.type = type;
        }

        @Override
        public MaterialData getData() {
            if (BlockKinds.isSign(type)) {
                StandInWorld.Cell c = new StandInWorld.Cell(type);
                c.facing = facing;
                return new org.bukkit.material.Sign(facing(c));
            }
            // For anything other than a sign this stub returns blank MaterialData, whereas a
            // server returns data that matches the block's type.
            return new MaterialData();
        }

        @Override
        public boolean update() {
            return update(false, true);
        }

        @Override
        public boolean update(boolean force) {
            return update(force, true);
        }

        public boolean update(boolean force, boolean applyPhysics) {
            if (!force && block.getType() != original) {
                return false;
            }
            // applyPhysics is ignored in this stub, and no physics runs after the write, unlike a
            // server.
            StandInWorld.Cell c = new StandInWorld.Cell(type);
            c.facing = facing;
            fill(c);
            block.world.setCell(block.x, block.y, block.z, c);
            return true;
        }

        void fill(StandInWorld.Cell c) {
        }
    }

    static final class SignState extends State implements Sign {
        private final String[] lines = {"", "", "", ""};

        SignState(StandInBlock block, Material type, StandInWorld.Cell c) {
            super(block, type, c);
            if (c != null && c.lines != null) {
                System.arraycopy(c.lines, 0, lines, 0, 4);
            }
        }

        @Override
        public String[] getLines() {
            return lines.clone();
        }

        @Override
        public String getLine(int index) {
            return lines[index];
        }

        @Override
        public void setLine(int index, String line) {
            if (line == null) {
                throw new IllegalArgumentException("Line cannot be null");
            }
            lines[index] = line;
        }

        @Override
        void fill(StandInWorld.Cell c) {
            if (BlockKinds.isSign(c.type)) {
                c.lines = lines.clone();
            }
        }
    }

    static final class SkullState extends State implements Skull {
        private String owner;

        SkullState(StandInBlock block, Material type, StandInWorld.Cell c) {
            super(block, type, c);
            owner = c == null ? null : c.owner;
        }

        public String getOwner() {
            return owner;
        }

        @Override
        public boolean setOwner(String name) {
            if (name == null || name.length() > 16) {
                return false;
            }
            owner = name;
            return true;
        }

        @Override
        void fill(StandInWorld.Cell c) {
            if (BlockKinds.isSkull(c.type)) {
                c.owner = owner;
            }
        }
    }
}
