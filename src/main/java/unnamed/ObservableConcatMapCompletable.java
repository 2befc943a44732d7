/*
 * Maps each item of an Observable to a CompletableSource and runs those completables strictly one
 * after another, completing once the source has ended and the last inner completable has finished.
 * Items wait in a queue that is either fused from upstream or a local SpscLinkedArrayQueue sized
 * by prefetch. drain() is the one loop that polls the next item, maps it and subscribes the shared
 * inner observer whenever no inner is active. Every upstream and inner callback routes into
 * drain(), and an AtomicInteger work counter lets only one thread run it at a time. ErrorMode
 * decides whether an error stops everything at once (IMMEDIATE), waits for the running inner
 * (BOUNDARY), or is held until the whole sequence ends.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableConcatMapCompletable<T> extends Completable
{
    public final Observable<T> source;
    public final ErrorMode errorMode;
    public final Function<? super T, ? extends CompletableSource> mapper;
    public final int prefetch;
    
    public ObservableConcatMapCompletable(final Observable<T> source, final Function<? super T, ? extends CompletableSource> mapper, final ErrorMode errorMode, final int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.errorMode = errorMode;
        this.prefetch = prefetch;
    }
    
    @Override
    public void subscribeActual(final CompletableObserver completableObserver) {
        // tryAsCompletable gets the first chance at the subscription; the queue-based observer is
        // subscribed only when it returns false.
        if (!ScalarXMapZHelper.tryAsCompletable(this.source, this.mapper, completableObserver)) {
            this.source.subscribe(new ConcatMapCompletableObserver<T>(completableObserver, this.mapper, this.errorMode, this.prefetch));
        }
    }
    
    /**
     * As an AtomicInteger it counts pending work: the caller that moves it up from 0 runs the
     * drain loop, and every other caller only increments it so the running loop goes round again.
     */
    public static final class ConcatMapCompletableObserver<T> extends AtomicInteger implements Observer<T>, Disposable
    {
        public final CompletableObserver downstream;
        public final ErrorMode errorMode;
        public final AtomicThrowable errors;
        /**
         * True while an inner completable is subscribed and has not yet signalled; drain() starts
         * no other inner until innerComplete or innerError clears it.
         */
        public volatile boolean active;
        public volatile boolean disposed;
        public volatile boolean done;
        public final ConcatMapInnerObserver inner;
        public final Function<? super T, ? extends CompletableSource> mapper;
        public final int prefetch;
        /**
         * Assigned in onSubscribe, so drain() must not run before that; it holds either the fused
         * upstream or a local queue.
         */
        public SimpleQueue<T> queue;
        public Disposable upstream;
        
        public ConcatMapCompletableObserver(final CompletableObserver downstream, final Function<? super T, ? extends CompletableSource> mapper, final ErrorMode errorMode, final int prefetch) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.errorMode = errorMode;
            this.prefetch = prefetch;
            this.errors = new AtomicThrowable();
            this.inner = new ConcatMapInnerObserver(this);
        }
        
        @Override
        public void dispose() {
            this.disposed = true;
            this.upstream.dispose();
            this.inner.dispose();
            // If no drain loop is running (the counter was 0), the queue is cleared here;
            // otherwise the running loop sees disposed and clears it itself. The increment is
            // never undone, so any later drain() call returns at its first check.
            if (this.getAndIncrement() == 0) {
                this.queue.clear();
            }
        }
        
        public void drain() {
            // Only the caller that raises the counter from 0 goes on; the others leave their
            // increment for this loop to pick up.
            if (this.getAndIncrement() != 0) {
                return;
            }
            final AtomicThrowable errors = this.errors;
            final ErrorMode errorMode = this.errorMode;
            do {
                if (this.disposed) {
                    this.queue.clear();
                    return;
                }
                // An inner is still running, so jump to the decrement; the loop exits unless
                // another signal is pending, and innerComplete or innerError restarts it later.
                if (this.active) {
                    continue;
                }
                // BOUNDARY: an error recorded earlier is reported only here, once no inner is
                // running, and the queued items are dropped.
                if (errorMode == ErrorMode.BOUNDARY && errors.get() != null) {
                    this.disposed = true;
                    this.queue.clear();
                    this.downstream.onError(errors.terminate());
                    return;
                }
                // done is read before polling. Upstream sets done only after offering all its
                // items, so done plus an empty poll means truly empty; reading it after the poll
                // could miss an item offered in between.
                final boolean done = this.done;
                CompletableSource completableSource = null;
                boolean empty;
                try {
                    final T poll = this.queue.poll();
                    if (poll != null) {
                        completableSource = ObjectHelper.requireNonNull(this.mapper.apply(poll), "The mapper returned a null CompletableSource");
                        empty = false;
                    }
                    else {
                        empty = true;
                    }
                }
                catch (Throwable t) {
                    // A failing poll, a throwing mapper or a null result ends the sequence with
                    // that error whatever the ErrorMode. Upstream is cancelled and the error is
                    // added to those already collected before terminate() reports them.
                    Exceptions.throwIfFatal(t);
                    this.disposed = true;
                    this.queue.clear();
                    this.upstream.dispose();
                    errors.addThrowable(t);
                    this.downstream.onError(errors.terminate());
                    return;
                }
                // Source finished, queue empty and no inner running: report any collected error
                // under the deferred modes, or otherwise complete.
                if (done && empty) {
                    this.disposed = true;
                    final Throwable b = errors.terminate();
                    if (b != null) {
                        this.downstream.onError(b);
                    }
                    else {
                        this.downstream.onComplete();
                    }
                    return;
                }
                // active is set before subscribing because the inner may complete synchronously
                // inside subscribe and re-enter drain(). That nested call only increments the
                // counter, and this loop's next pass then finds active cleared.
                if (!empty) {
                    this.active = true;
                    completableSource.subscribe(this.inner);
                }
            } while (this.decrementAndGet() != 0);
        }
        
        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
        
        /**
         * Called by the inner observer; clearing active and draining starts the next queued item
         * or the final completion.
         */
        public void innerComplete() {
            this.active = false;
            this.drain();
        }
        
        public void innerError(final Throwable t) {
            // addThrowable returns false once the errors have been terminated; such a late error
            // goes to RxJavaPlugins.onError instead of downstream.
            if (this.errors.addThrowable(t)) {
                if (this.errorMode == ErrorMode.IMMEDIATE) {
                    this.disposed = true;
                    this.upstream.dispose();
                    final Throwable b = this.errors.terminate();
                    // terminate() returns the TERMINATED marker if another path already
                    // terminated, which suppresses a second onError.
                    if (b != ExceptionHelper.TERMINATED) {
                        this.downstream.onError(b);
                    }
                    // Same queue hand-off as dispose(): clear here only if no drain loop is
                    // running.
                    if (this.getAndIncrement() == 0) {
                        this.queue.clear();
                    }
                }
                else {
                    // Under the deferred modes a failed inner counts as a finished one; the error
                    // stays in errors until drain() reports it.
                    this.active = false;
                    this.drain();
                }
            }
            else {
                RxJavaPlugins.onError(t);
            }
        }
        
        @Override
        public void onComplete() {
            // The source has ended; drain() completes only after the queue is empty and no inner
            // is active.
            this.done = true;
            this.drain();
        }
        
        @Override
        public void onError(final Throwable t) {
            if (this.errors.addThrowable(t)) {
                if (this.errorMode == ErrorMode.IMMEDIATE) {
                    this.disposed = true;
                    // The inner is disposed rather than upstream, because upstream has already
                    // terminated by calling this.
                    this.inner.dispose();
                    final Throwable b = this.errors.terminate();
                    if (b != ExceptionHelper.TERMINATED) {
                        this.downstream.onError(b);
                    }
                    if (this.getAndIncrement() == 0) {
                        this.queue.clear();
                    }
                }
                else {
                    // Deferred modes mark the source done. BOUNDARY then reports at the next point
                    // where no inner runs, while any other mode lets the queued items run first.
                    this.done = true;
                    this.drain();
                }
            }
            else {
                RxJavaPlugins.onError(t);
            }
        }
        
        @Override
        public void onNext(final T t) {
            // A null item is not queued but still triggers drain(); under async fusion upstream
            // signals new items this way, and drain() polls the fused queue.
            if (t != null) {
                this.queue.offer(t);
            }
            this.drain();
        }
        
        @Override
        public void onSubscribe(final Disposable upstream) {
            // validate rejects a second subscription and disposes the new Disposable.
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                if (upstream instanceof QueueDisposable) {
                    final QueueDisposable<T> queueDisposable = (QueueDisposable<T>)upstream;
                    // 3 asks for any fusion mode; 1 means synchronous, 2 asynchronous
                    final int fusionMode = queueDisposable.requestFusion(3);
                    // Synchronous fusion: the fused queue already holds every item and poll
                    // returns null at the end, so done is set and draining starts at once.
                    if (fusionMode == 1) {
                        this.queue = queueDisposable;
                        this.done = true;
                        this.downstream.onSubscribe(this);
                        this.drain();
                        return;
                    }
                    // Asynchronous fusion: items land in the fused queue and upstream calls onNext
                    // to announce them.
                    if (fusionMode == 2) {
                        this.queue = queueDisposable;
                        this.downstream.onSubscribe(this);
                        return;
                    }
                }
                // No fusion: a local single-producer single-consumer queue whose chunk size is
                // prefetch.
                this.queue = new SpscLinkedArrayQueue<T>(this.prefetch);
                this.downstream.onSubscribe(this);
            }
        }
        
        /**
         * One instance is reused for every inner completable; as an AtomicReference it holds the
         * current inner's Disposable.
         */
        public static final class ConcatMapInnerObserver extends AtomicReference<Disposable> implements CompletableObserver
        {
            public final ConcatMapCompletableObserver<?> parent;
            
            public ConcatMapInnerObserver(final ConcatMapCompletableObserver<?> parent) {
                this.parent = parent;
            }
            
            public void dispose() {
                DisposableHelper.dispose(this);
            }
            
            @Override
            public void onComplete() {
                this.parent.innerComplete();
            }
            
            @Override
            public void onError(final Throwable t) {
                this.parent.innerError(t);
            }
            
            @Override
            public void onSubscribe(final Disposable c) {
                // replace swaps in the new inner's Disposable without disposing the previous one,
                // which has already terminated; if dispose() came first, the new one is disposed
                // at once.
                DisposableHelper.replace(this, c);
            }
        }
    }
}
