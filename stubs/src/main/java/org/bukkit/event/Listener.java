// Stand-in for the server API's Listener (stubs/, see README): marks a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
