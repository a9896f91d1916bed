// Stand-in for the server API's Chunk (stubs/, see README): a 16x16 column of a world; every chunk counts as loaded here.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load(boolean generate) {
        return true;
    }

    @Override
    public String toString() {
        return "Chunk{" + (world == null ? null : world.getName()) + "," + x + "," + z + "}";
    }
}
