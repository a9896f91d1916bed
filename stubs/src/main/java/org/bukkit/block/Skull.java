// Stand-in for the server API's Skull block state (stubs/, see README): a head with an owner name.
package org.bukkit.block;

public interface Skull extends BlockState {
    boolean setOwner(String name);
}
