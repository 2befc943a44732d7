/*
 * Passes on only the items an ItemFilter accepts, as an operator over an upstream
 * AbstractFlowable. subscribeInternal wraps the child in ConditionalFilterSubscriber when it is a
 * Predicate2 and in FilterSubscriber otherwise, then subscribes that wrapper to source. In both
 * wrappers onItem requests one more item from upstream whenever tryOnItem returns false, so a
 * dropped item is replaced and demand stays matched to delivered items.
 */
package unnamed;

import org.json.JSONException;

public final class FilterOperator<T> extends SourcedFlowable<T, T> {
    public final ItemFilter<? super T> filter;

    public FilterOperator(AbstractFlowable<T> observableSource, ItemFilter<? super T> filter) {
        super(observableSource);

        this.filter = filter;
    }

    @Override
    public void subscribeInternal(ObservableSource2<? super T> child) {
        // A Predicate2 child can report through tryOnItem whether it took an item, so the
        // conditional wrapper forwards that answer instead of assuming delivery.
        if (child instanceof Predicate2) {
            source.subscribe(new ConditionalFilterSubscriber<>((Predicate2) child, this.filter));
        } else {
            source.subscribe(new FilterSubscriber<>(child, this.filter));
        }
    }

    public static final class ConditionalFilterSubscriber<T> extends ConditionalRelaySubscriber<T, T> {

        public final ItemFilter<? super T> filter;

        public ConditionalFilterSubscriber(Predicate2<? super T> actual, ItemFilter<? super T> predicate) {
            super(actual);

            this.filter = predicate;
        }

        @Override
        public void onItem(T t) {
            if (!tryOnItem(t)) {
                upstream.request(1);
            }
        }

        @Override
        public boolean tryOnItem(T t) {
            if (done) {
                return false;
            }

            // With fusion active no item is forwarded; downstream gets null here and takes its
            // items through poll.
            if (fusionMode != 0) {
                return downstream.tryOnItem(null);
            }

            boolean accepted;

            // A throwing filter ends the stream through fail and returns true, so onItem does not
            // request a replacement.
            try {
                accepted = filter.test(t);
            } catch (Throwable ex) {
                fail(ex);

                return true;
            }

            // An accepted item still counts as dropped when downstream's own tryOnItem returns
            // false, which makes onItem request another.
            if (accepted) {
                return downstream.tryOnItem(t);
            }

            return false;
        }

        @Override
        public T poll() throws InterruptedException, JSONException {
            TypedMessageSchema<T> qs = this.queue;
            ItemFilter<? super T> filter = this.filter;

            for (; ; ) {
                // Loops until an item passes or the queue returns null, which is handed back as
                // is; filter exceptions propagate out of poll, and when fusionMode is 2 each
                // rejected item is matched by request(1) on the queue.
                T v = qs.poll();

                if (v == null || filter.test(v)) {
                    return v;
                }

                if (fusionMode == 2) {
                    qs.request(1);
                }

            }
        }

        @Override
        public int negotiateFusion(int requestMode) {
            return transitiveFusion(requestMode);
        }
    }

    public static final class FilterSubscriber<T> extends RelaySubscriber<T, T> implements Predicate2<T> {
        public final ItemFilter<? super T> filter;

        public FilterSubscriber(ObservableSource2<? super T> actual, ItemFilter<? super T> filter) {
            super(actual);

            this.filter = filter;
        }

        @Override
        public void onItem(T t) {
            if (!tryOnItem(t)) {
                upstream.request(1);
            }
        }

        @Override
        public boolean tryOnItem(T t) {
            if (done) {
                return false;
            }

            // In fused mode onItem(null) only signals downstream, and returning true keeps onItem
            // from requesting extra.
            if (fusionMode != 0) {
                downstream.onItem(null);

                return true;
            }

            boolean accepted;

            try {
                accepted = filter.test(t);
            } catch (Throwable ex) {
                fail(ex);

                return true;
            }

            if (accepted) {
                downstream.onItem(t);
            }

            return accepted;
        }

        @Override
        public T poll() throws InterruptedException, JSONException {
            TypedMessageSchema<T> qs = this.queue;
            ItemFilter<? super T> filter = this.filter;

            for (; ; ) {
                T v = qs.poll();

                if (v == null || filter.test(v)) {
                    return v;
                }

                if (fusionMode == 2) {
                    qs.request(1);
                }

            }
        }

        @Override
        public int negotiateFusion(int requestMode) {
            return transitiveFusion(requestMode);
        }
    }
}
