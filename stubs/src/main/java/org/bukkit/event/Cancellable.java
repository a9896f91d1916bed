// Stand-in for the server API's Cancellable (stubs/, see README): an event whose outcome a listener can stop.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
