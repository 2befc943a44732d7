/*
 * Passes schedulers through optional global hook functions. initScheduler creates a scheduler from
 * a Callable, calling it directly or handing it to callableSchedulerHandler when one is set.
 * onSchedulerHandler passes an existing scheduler through schedulerHandler, or returns it
 * unchanged when none is set. Both reject a null input, and anything thrown by a hook or Callable
 * is rethrown through Exceptions.propagate.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerPlugins
{
    public static volatile Function<Callable<Scheduler>, Scheduler> callableSchedulerHandler;
    public static volatile Function<Scheduler, Scheduler> schedulerHandler;
    
    public static <T, R> R applyCallable(final Function<T, R> handler, final T t) {
        try {
            return handler.apply(t);
        }
        catch (Throwable t2) {
            // propagate rethrows unchecked exceptions and errors as they are and wraps checked
            // ones in a RuntimeException.
            throw Exceptions.propagate(t2);
        }
    }
    
    public static Scheduler applyRequireNonNull(final Function<Callable<Scheduler>, Scheduler> handler, final Callable<Scheduler> callable) {
        final Scheduler scheduler = applyCallable(handler, callable);
        Objects.requireNonNull(scheduler, "Scheduler Callable returned null");
        return scheduler;
    }
    
    public static Scheduler callRequireNonNull(final Callable<Scheduler> callable) {
        try {
            final Scheduler scheduler = callable.call();
            if (scheduler != null) {
                return scheduler;
            }
            // Thrown inside the try, so this NullPointerException also passes through propagate,
            // which rethrows it unchanged.
            throw new NullPointerException("Scheduler Callable returned null");
        }
        catch (Throwable t) {
            throw Exceptions.propagate(t);
        }
    }
    
    public static Scheduler initScheduler(final Callable<Scheduler> callable) {
        Objects.requireNonNull(callable, "scheduler == null");
        // The volatile hook is read once into a local, so a concurrent change cannot swap it
        // between the null check and the call.
        final Function<Callable<Scheduler>, Scheduler> callableSchedulerHandler = SchedulerPlugins.callableSchedulerHandler;
        if (callableSchedulerHandler == null) {
            return callRequireNonNull(callable);
        }
        return applyRequireNonNull(callableSchedulerHandler, callable);
    }
    
    public static Scheduler onSchedulerHandler(final Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        final Function<Scheduler, Scheduler> schedulerHandler = SchedulerPlugins.schedulerHandler;
        if (schedulerHandler == null) {
            return scheduler;
        }
        // The handler's result is returned as is, without the null check that initScheduler
        // applies.
        return applyCallable(schedulerHandler, scheduler);
    }
}
