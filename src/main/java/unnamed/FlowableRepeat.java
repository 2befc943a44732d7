/*
 * Re-subscribes to an upstream Flowable each time it completes, forwarding every item downstream
 * until the requested number of runs is done, then completes downstream. One SubscriptionArbiter
 * is handed downstream at the start and receives each new upstream subscription, and an error ends
 * the sequence at once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class FlowableRepeat<T>
        extends AbstractFlowableWithUpstream<T, T>
{
    public final long c;


    @Override
    public void subscribeActual(Subscriber<? super T> observer)
    {
        SubscriptionArbiter sad = new SubscriptionArbiter(false);
        observer.onSubscribe(sad);
        // one run is started right away, so the remaining repeats are one less unless unbounded
        RepeatSubscriber splatsubscriber = new RepeatSubscriber(observer, c != Long.MAX_VALUE ? c - 1L : Long.MAX_VALUE, sad, source);
        splatsubscriber.subscribeNext();
    }

    public FlowableRepeat(Flowable<T> observable, long count)
    {
        super(observable);
        c = count;
    }



    public static final class RepeatSubscriber<T>
            extends AtomicInteger
            implements FlowableSubscriber<T>
    {
        public long remaining;

        @Override
        public void onComplete()
        {
            // Example with count 3: remaining starts at 2; completions see 2 and 1 and
            // resubscribe, the third sees 0 and completes downstream, giving three runs.
            // Long.MAX_VALUE is never decremented, so it repeats without end.
            long l = remaining;
            if (l != 9223372036854775807L)
            {
                remaining = l - 1L;
            }
            if (l != 0L)
            {
                subscribeNext();
            } else
            {
                downstream.onComplete();
            }
        }


        @Override
        public void onError(Throwable throwable)
        {
            downstream.onError(throwable);
        }

        @Override
        public void onNext(T t)
        {
            // Counts items in the current run; subscribeNext hands the count to b.i and resets it
            // before subscribing again.
            e = e + 1L;
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Subscription observer)
        {
            b.setSubscription(observer);
        }

        public void subscribeNext()
        {
            // The AtomicInteger counts pending resubscribe requests: only the caller that moves it
            // off 0 runs the loop, and a completion arriving during source.subscribe just
            // increments it, so synchronous sources loop here instead of recursing.
            if (getAndIncrement() == 0)
            {
                int i = 1;
                do
                {
                    // When b.g() returns true the loop stops without subscribing again.
                    if (b.g())
                    {
                        break;
                    }
                    long l = e;
                    if (l != 0L)
                    {
                        e = 0L;
                        b.i(l);
                    }
                    source.subscribe(this);
                } while ((i = addAndGet(-i)) != 0);
            }
        }

        public final Subscriber<? super T> downstream;
        public long e;
        public final Publisher<? extends T> source;
        public final SubscriptionArbiter b;





        public RepeatSubscriber(Subscriber<? super T> observer, long remaining, SubscriptionArbiter upstream1, Publisher<? extends T> observable)
        {
            downstream = observer;
            b = upstream1;
            source = observable;
            this.remaining = remaining;
        }
    }
}
