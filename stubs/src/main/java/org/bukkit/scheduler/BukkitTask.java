// Stand-in for the server API's BukkitTask (stubs/, see README): a scheduled task that can be cancelled.
package org.bukkit.scheduler;

/**
 * No getOwner or isSync here, unlike the server API.
 */
public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
