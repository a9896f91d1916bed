// Stand-in server (stubs/, see README): the scheduler: tasks run only when the console advances ticks; async tasks run
// on a worker thread at the tick they are due and the tick waits for each, so runs are repeatable.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {
    /** How long a tick waits for one async task before going on without it. */
    static final long ASYNC_WAIT_SECONDS = 30;

    final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, boolean sync, long due, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.due = due;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<Task>();
    private int nextId = 1;
    private long currentTick;
    private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "StandIn Scheduler Thread - " + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        // A disabled plug-in gets an IllegalStateException here, whereas a Bukkit server throws
        // IllegalPluginAccessException with the same message.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(nextId++, plugin, runnable, sync, currentTick + Math.max(1, delay), period <= 0 ? -1 : period);
        tasks.add(task);
        return task;
    }

    /** One tick: every task due now, in (due tick, id) order. */
    void tick() {
        // Tasks run only when the console advances ticks, not twenty times a second on a main
        // thread as on a Bukkit server, and sync tasks run on the thread that calls this.
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            currentTick++;
            for (Task t : tasks) {
                if (!t.cancelled && t.due <= currentTick) {
                    due.add(t);
                }
            }
        }
        Collections.sort(due, new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                return a.due != b.due ? Long.compare(a.due, b.due) : Integer.compare(a.id, b.id);
            }
        });
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            if (t.sync) {
                run(t);
            } else {
                Future<?> f = workers.submit(new Runnable() {
                    @Override
                    public void run() {
                        StandInScheduler.this.run(t);
                    }
                });
                try {
                    // A Bukkit server runs async tasks beside the main thread and never holds up a
                    // tick for them; here each async task blocks the tick for up to
                    // ASYNC_WAIT_SECONDS, so every later due task waits for it.
                    f.get(ASYNC_WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    server.getLogger().warning("Async task " + t.id + " of " + t.owner.getName()
                            + " is still running after " + ASYNC_WAIT_SECONDS + "s; the tick goes on");
                } catch (Exception e) {
                    Logs.severe(server.getLogger(), "Async task " + t.id + " failed", e);
                }
            }
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) {
                    t.due = currentTick + t.period;
                } else {
                    t.cancelled = true;
                    tasks.remove(t);
                }
            }
        }
    }

    private void run(Task t) {
        try {
            t.runnable.run();
        } catch (Throwable e) {
            Logs.severe(server.getLogger(), "Task #" + t.id + " for " + t.owner.getDescription().getFullName()
                    + " generated an exception", e);
        }
    }

    void shutdown() {
        synchronized (this) {
            for (Task t : tasks) {
                t.cancelled = true;
            }
            tasks.clear();
        }
        workers.shutdownNow();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, -1).id;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).id == taskId) {
                tasks.get(i).cancelled = true;
                tasks.remove(i);
            }
        }
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).owner == plugin) {
                tasks.get(i).cancelled = true;
                tasks.remove(i);
            }
        }
    }

}
