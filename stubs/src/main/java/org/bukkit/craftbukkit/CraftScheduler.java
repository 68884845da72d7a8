// Stand-in for CraftBukkit's scheduler: sync tasks at tick boundaries on the main thread, async ones on a pool.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class CraftScheduler implements BukkitScheduler {
    private static final Logger LOG = LogManager.getLogger("Minecraft");
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> pending = new ArrayList<>();
    private final ExecutorService pool;
    private volatile long currentTick;

    CraftScheduler() {
        AtomicInteger threads = new AtomicInteger();
        pool = Executors.newCachedThreadPool(body -> {
            Thread thread = new Thread(body, "Craft Scheduler Thread - " + threads.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    private final class Task implements BukkitTask, Runnable {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable body;
        private final boolean sync;
        private final long period;
        private long nextTick;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable body, boolean sync, long period) {
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.period = period;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                body.run();
            } catch (Throwable e) {
                LOG.warn("Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", e);
            }
        }
    }

    /** period: -1 for a one-shot task; a timer's period is at least 1 tick. */
    private BukkitTask schedule(Plugin plugin, Runnable body, long delay, long period, boolean sync) {
        if (plugin == null || body == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        // A disabled plugin gets IllegalStateException here, where CraftBukkit throws
        // IllegalPluginAccessException.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(plugin, body, sync, period);
        if (!sync && delay <= 0 && period < 0) {
            pool.execute(task);
            return task;
        }
        synchronized (this) {
            task.nextTick = currentTick + Math.max(1, delay);
            pending.add(task);
        }
        return task;
    }

    /** Called by the main thread at each tick: runs the due sync tasks, hands due async ones to the pool. */
    void heartbeat(long tick) {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick = tick;
            for (Task task : new ArrayList<>(pending)) {
                if (task.nextTick <= tick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.nextTick = tick + task.period;
                    } else {
                        pending.remove(task);
                    }
                }
            }
        }
        for (Task task : due) {
            if (task.sync) {
                task.run();
            } else if (!task.cancelled) {
                pool.execute(task);
            }
        }
    }

    void shutdown() {
        synchronized (this) {
            pending.forEach(task -> task.cancelled = true);
            pending.clear();
        }
        pool.shutdown();
        try {
            if (!pool.awaitTermination(5, TimeUnit.SECONDS)) {
                pool.shutdownNow();
            }
        } catch (InterruptedException e) {
            pool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1, true); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period becomes 1 here, so the task repeats every tick; CraftBukkit turns a
        // period of 0 into 1 but runs a task with a period below -1 only once.
        return schedule(plugin, task, delay, Math.max(1, period), true);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, false);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        pending.removeIf(task -> {
            if (task.owner == plugin) {
                task.cancelled = true;
            }
            return task.cancelled;
        });
    }
}
