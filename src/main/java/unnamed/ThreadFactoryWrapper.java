/*
 * Wraps another ThreadFactory so each thread it creates runs its task through
 * SerialThreadPoolExecutor.runWithLocalQueue instead of running it directly.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {
    public final ThreadFactory delegate;

    public ThreadFactoryWrapper(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return delegate.newThread(() -> SerialThreadPoolExecutor.runWithLocalQueue(r));
    }
}
