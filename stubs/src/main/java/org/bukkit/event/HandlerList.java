// Stand-in for the server API's HandlerList (stubs/, see README): the per-event-class marker the plug-in
// manager looks for; the runtime finds and calls @EventHandler methods itself.
package org.bukkit.event;

public class HandlerList {
    public HandlerList() {
    }
}
