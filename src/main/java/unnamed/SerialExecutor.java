/*
 * Each submitted task is wrapped so that, when it finishes or throws, it polls the next queued
 * task and hands it to the delegate. active holds the wrapper now running, so at most one task is
 * out at a time. execute starts the chain only while active is null.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs submitted tasks one after another on the delegate executor.
 */
public class SerialExecutor implements Executor {

    public final Executor delegate;
    public final ArrayDeque<Runnable> tasks;
    public Runnable active;

    public SerialExecutor(Executor executor) {
        tasks  = new ArrayDeque<>();
        delegate = executor;
    }

    public synchronized void scheduleNext() {
        Runnable task = tasks.poll();
        active = task;

        // An empty queue leaves active null, so the next execute restarts the chain.
        if (task != null)
            delegate.execute(task);
    }

    @Override
    public synchronized void execute(Runnable task) {
        Runnable wrapped = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();

                } finally {
                    scheduleNext();
                }
            }
        };
        tasks.offer(wrapped);

        if (active == null)
            scheduleNext();
    }
}
