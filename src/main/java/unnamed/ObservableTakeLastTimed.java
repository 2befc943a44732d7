/*
 * Stamps each source value with the scheduler's current time and queues it. A drain emits a value
 * only once it finds that value at least time old; younger values stay queued. Drains run on each
 * onNext, onError and onComplete with no timer, so an old value waits for the next event before it
 * is sent. When the source ends, the remaining old values are sent and those still inside the
 * window are not; delayError decides whether an error waits for the old values or discards them.
 * The observer is itself an AtomicInteger, used as the drain's work counter.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ObservableTakeLastTimed<T> extends AbstractObservableWithUpstream<T, T>
{
    public final long time;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final int bufferSize;
    public final boolean delayError;
    
    public ObservableTakeLastTimed(final ObservableSource<T> source, final long time, final TimeUnit unit, final Scheduler scheduler, final int bufferSize, final boolean delayError) {
        super(source);
        this.time = time;
        this.unit = unit;
        this.scheduler = scheduler;
        this.bufferSize = bufferSize;
        this.delayError = delayError;
    }
    
    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        this.source.subscribe(new TakeLastTimedObserver<>(observer, this.time, this.unit, this.scheduler, this.bufferSize, this.delayError));
    }
    
    public static final class TakeLastTimedObserver<T> extends AtomicInteger implements Observer<T>, Disposable
    {
        public Disposable upstream;
        public volatile boolean cancelled;
        public volatile boolean done;
        public Throwable error;
        public final Observer<? super T> downstream;
        public final long time;
        public final TimeUnit unit;
        public final Scheduler scheduler;
        // Holds pairs of (timestamp, value).
        public final SpscLinkedArrayQueue<Object> queue;
        public final boolean delayError;
        
        public TakeLastTimedObserver(final Observer<? super T> downstream, final long time, final TimeUnit unit, final Scheduler scheduler, final int bufferSize, final boolean delayError) {
            this.downstream = downstream;
            this.time = time;
            this.unit = unit;
            this.scheduler = scheduler;
            this.queue = new SpscLinkedArrayQueue<>(bufferSize);
            this.delayError = delayError;
        }
        
        @Override
        public void onError(final Throwable error) {
            // error is a plain field. Writing it before the volatile done makes it visible to a
            // drain that reads done as true.
            this.error = error;
            this.done = true;
            this.drain();
        }
        
        @Override
        public void onSubscribe(final Disposable upstream) {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                this.downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void onNext(final T t) {
            // The timestamp and the value are offered as a pair, so the queue takes two slots per
            // value and drain polls twice.
            this.queue.offer(this.scheduler.now(this.unit), t);
            this.drain();
        }
        
        public void drain() {
            // Only the thread that raises the counter from 0 drains; other threads just add to it.
            // The draining thread loops until addAndGet brings the count back to 0.
            if (this.getAndIncrement() != 0) {
                return;
            }
            final Observer<? super T> downstream = this.downstream;
            final SpscLinkedArrayQueue<Object> queue = this.queue;
            final boolean delayError = this.delayError;
            final TimeUnit unit = this.unit;
            final Scheduler scheduler = this.scheduler;
            final long time = this.time;
            int missed = 1;
            while (!this.cancelled) {
                final boolean done = this.done;
                final Long timestamp = (Long)queue.peek();
                final boolean noValue = timestamp == null;
                final long now = scheduler.now(unit);
                // Stop emitting at the first value that is still inside the time window.
                boolean empty;
                // With time 100 and now 150, a head stamped 40 is older than 50 and is sent, while
                // a head stamped 60 stops the loop.
                if (noValue || timestamp > now - time) {
                    empty = true;
                }
                else {
                    empty = false;
                }
                if (done) {
                    if (delayError) {
                        // With delayError, termination waits until no value old enough is left,
                        // then sends the stored error or the completion.
                        if (empty) {
                            final Throwable error = this.error;
                            if (error != null) {
                                downstream.onError(error);
                            }
                            else {
                                downstream.onComplete();
                            }
                            return;
                        }
                    }
                    else {
                        final Throwable error = this.error;
                        if (error != null) {
                            // Without delayError, an error drops every queued value and is sent at
                            // once.
                            this.queue.clear();
                            downstream.onError(error);
                            return;
                        }
                        if (empty) {
                            downstream.onComplete();
                            return;
                        }
                    }
                }
                if (empty) {
                    missed = this.addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                    continue;
                }
                // The first poll discards the timestamp, and the second returns the value.
                queue.poll();
                downstream.onNext((T)queue.poll());
            }
            // Reached only after cancellation, so the draining thread empties the queue.
            this.queue.clear();
        }
        
        @Override
        public void dispose() {
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.dispose();
                // If a drain is running, it will see cancelled and clear the queue itself;
                // otherwise this thread clears it.
                if (this.getAndIncrement() == 0) {
                    this.queue.clear();
                }
            }
        }
        
        @Override
        public void onComplete() {
            this.done = true;
            this.drain();
        }
        
        @Override
        public boolean isDisposed() {
            return this.cancelled;
        }
    }
}
