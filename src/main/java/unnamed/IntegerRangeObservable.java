/*
 * Emits count consecutive integers starting at start, then completes. Subscribing creates a
 * RangeDisposable, hands it to the observer and then runs it. The numbers are pushed synchronously
 * on the subscribing thread, unless the observer took synchronous fusion in onSubscribe; in that
 * case it pulls them with poll. The disposable's integer state is 0 while live and 1 once disposed
 * or finished.
 */
package unnamed;

public final class IntegerRangeObservable extends Observable<Integer>
{
    public final int start;
    public final long end;
    
    public IntegerRangeObservable(final int start, final int count) {
        this.start = start;
        // The sum is taken as a long so a start near Integer.MAX_VALUE cannot wrap the end bound.
        // For start 5 and count 3 the end is 8, and 5, 6 and 7 are emitted.
        this.end = start + (long)count;
    }
    
    @Override
    public void subscribeActual(final Observer<? super Integer> observer) {
        final IntegerRangeObservable.RangeDisposable rangeDisposable = new IntegerRangeObservable.RangeDisposable(observer, this.start, this.end);
        observer.onSubscribe(rangeDisposable);
        rangeDisposable.run();
    }
    
    public static final class RangeDisposable extends BasicIntQueueDisposable<Integer>
    {
        public boolean fusionEnabled;
        public final Observer<? super Integer> downstream;
        public long index;
        public final long end;
        
        public RangeDisposable(final Observer<? super Integer> downstream, final long index, final long end) {
            this.downstream = downstream;
            this.index = index;
            this.end = end;
        }
        
        @Override
        public void clear() {
            this.index = this.end;
            this.lazySet(1);
        }
        
        @Override
        public Integer poll() {
            final long index = this.index;
            if (index != this.end) {
                this.index = 1L + index;
                return (int)index;
            }
            // Reaching the end marks the range finished and returns null, which tells the fused
            // consumer that no values are left.
            this.lazySet(1);
            return null;
        }
        
        public void run() {
            // Under fusion the observer drains the range through poll, so pushing here as well
            // would deliver each value twice.
            if (this.fusionEnabled) {
                return;
            }
            final Observer<? super Integer> downstream = this.downstream;
            final long end = this.end;
            long n = this.index;
            // The state is checked again before each value, so a dispose from inside onNext stops
            // the loop at once.
            while (n != end && this.get() == 0) {
                downstream.onNext((int)n);
                ++n;
            }
            // Completion is sent only when not disposed. Setting the state to 1 first makes
            // isDisposed true during onComplete.
            if (this.get() == 0) {
                this.lazySet(1);
                downstream.onComplete();
            }
        }
        
        @Override
        public void dispose() {
            this.set(1);
        }
        
        @Override
        public int requestFusion(final int mode) {
            // Only synchronous fusion, bit 1, is accepted. A request without that bit gets 0,
            // meaning no fusion, and run pushes the range.
            if ((mode & 0x1) != 0x0) {
                this.fusionEnabled = true;
                return 1;
            }
            return 0;
        }
        
        @Override
        public boolean isDisposed() {
            return this.get() != 0;
        }
        
        @Override
        public boolean isEmpty() {
            return this.index == this.end;
        }
    }
}
