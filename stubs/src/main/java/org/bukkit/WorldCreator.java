// Stand-in for the server API's WorldCreator (stubs/, see README): the name of a world to load or create.
package org.bukkit;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) {
        if (name == null) throw new IllegalArgumentException("World name cannot be null");
        this.name = name;
    }

    public static WorldCreator name(String name) {
        return new WorldCreator(name);
    }

    public String name() {
        return name;
    }
}
