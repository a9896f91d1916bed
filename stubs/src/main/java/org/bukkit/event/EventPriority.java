// Stand-in for the server API's EventPriority (stubs/, see README): the order listeners are called in (LOWEST first).
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
