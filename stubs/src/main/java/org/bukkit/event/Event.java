// Stand-in for the server API's Event (stubs/, see README): base of everything the plug-in manager dispatches to listeners.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        async = isAsync;
    }

    /** Each event class keeps one static HandlerList and also offers it through a static getHandlerList(). */
    public abstract HandlerList getHandlers();
}
