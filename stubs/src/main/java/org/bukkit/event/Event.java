// Stand-in for the server API's Event (stubs/, see README): base of everything the plug-in manager dispatches to listeners.
package org.bukkit.event;

public abstract class Event {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    /**
     * The stand-in dispatches to @EventHandler methods by reflection, so its own events share one list;
     * a plug-in's events keep theirs by overriding this.
     */
    public HandlerList getHandlers() {
        return handlers;
    }

    /** Used by the events that implement Cancellable. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
