// Stand-in for the server API's ServicePriority (stubs/, see README): which provider of a service wins.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
