/*
 * Purges cancelled tasks from scheduled executors on a timer. The static initializer reads
 * rx2.purge-enabled and rx2.purge-period-seconds from system properties and starts one shared
 * purge thread. newScheduler creates single-thread executors and registers them when purging is
 * enabled. Each PurgeTask run purges every registered executor and drops those that are shut down.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

public final class PurgeScheduler {
    /**
     * False only when rx2.purge-enabled is set to something other than "true" in any case; then no
     * purge thread starts and newScheduler registers nothing.
     */
    public static final boolean purgeEnabled;
    public static final int purgePeriodSeconds;
    /**
     * Holds the one purge executor; compareAndSet in startPurgeTask keeps it to a single instance
     * across threads.
     */
    public static final AtomicReference<ScheduledExecutorService> scheduler = new AtomicReference<>();
    /**
     * Used as a concurrent set: each key maps to itself.
     */
    public static final Map<ScheduledThreadPoolExecutor, Object> purgeableExecutors = new ConcurrentHashMap();

    public static final class PurgeTask implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            // Walks a copy of the keys, so removals and new registrations do not disturb this
            // pass.
            Iterator<ScheduledThreadPoolExecutor> it = new ArrayList(PurgeScheduler.purgeableExecutors.keySet()).iterator();
            while (it.hasNext()) {
                ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = it.next();
                // A shut-down executor runs no more tasks, so it is dropped instead of purged.
                if (scheduledThreadPoolExecutor.isShutdown()) {
                    PurgeScheduler.purgeableExecutors.remove(scheduledThreadPoolExecutor);
                } else {
                    // purge removes cancelled Future tasks from the work queue, so they stop
                    // holding memory before their delay ends.
                    scheduledThreadPoolExecutor.purge();
                }
            }
        }
    }

    static {
        Properties properties = System.getProperties();
        PurgeConfig purgeConfig = new PurgeConfig();
        purgeConfig.load(properties);
        purgeEnabled = purgeConfig.purgeEnabled;
        purgePeriodSeconds = purgeConfig.purgePeriodSeconds;
        // Runs when the class loads, so the first use of PurgeScheduler starts the purge thread.
        startPurge();
    }

    public static ScheduledExecutorService newScheduler(ThreadFactory threadFactory) {
        // Executors.newScheduledThreadPool returns a ScheduledThreadPoolExecutor, so the pool is
        // registered whenever purging is enabled.
        ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(1, threadFactory);
        registerExecutor(purgeEnabled, newScheduledThreadPool);
        return newScheduledThreadPool;
    }

    public static void registerExecutor(boolean enabled, ScheduledExecutorService scheduledExecutorService) {
        if (enabled && (scheduledExecutorService instanceof ScheduledThreadPoolExecutor)) {
            purgeableExecutors.put((ScheduledThreadPoolExecutor) scheduledExecutorService, scheduledExecutorService);
        }
    }

    public static void startPurgeTask(boolean enabled) {
        if (enabled) {
            // Returns at once when a purge executor is already installed; otherwise it loops until
            // one is visible.
            while (true) {
                AtomicReference<ScheduledExecutorService> atomicReference = scheduler;
                ScheduledExecutorService scheduledExecutorService = atomicReference.get();
                if (scheduledExecutorService != null) {
                    return;
                }
                ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RxSchedulerPurge"));
                // Only the thread whose compareAndSet succeeds schedules PurgeTask, first after
                // purgePeriodSeconds and then every purgePeriodSeconds; a losing thread shuts its
                // own pool down and loops to find the winner's.
                if (atomicReference.compareAndSet(scheduledExecutorService, newScheduledThreadPool)) {
                    newScheduledThreadPool.scheduleAtFixedRate(new PurgeTask(), purgePeriodSeconds, purgePeriodSeconds, TimeUnit.SECONDS);
                    return;
                }
                // another thread won the race; discard this pool and re-check
                newScheduledThreadPool.shutdownNow();
            }
        }
    }

    public static void startPurge() {
        startPurgeTask(purgeEnabled);
    }

    public static final class PurgeConfig {
        public boolean purgeEnabled;
        public int purgePeriodSeconds;

        public void load(Properties properties) {
            // Purging is on when the key is missing.
            if (properties.containsKey("rx2.purge-enabled")) {
                this.purgeEnabled = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
            } else {
                this.purgeEnabled = true;
            }
            // The period is read only when purging is enabled; a missing or unparsable value gives
            // 1, e.g. "5" gives 5 and "five" gives 1. scheduleAtFixedRate needs a positive period,
            // and the value is not range-checked here.
            if (this.purgeEnabled && properties.containsKey("rx2.purge-period-seconds")) {
                try {
                    this.purgePeriodSeconds = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
                    return;
                } catch (NumberFormatException unused) {
                    this.purgePeriodSeconds = 1;
                    return;
                }
            }
            this.purgePeriodSeconds = 1;
        }
    }
}
