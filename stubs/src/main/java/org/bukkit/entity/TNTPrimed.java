// Stand-in for the server API's TNTPrimed entity (stubs/, see README): lit TNT whose fuse counts down on ticks.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    void setFuseTicks(int ticks);

}
