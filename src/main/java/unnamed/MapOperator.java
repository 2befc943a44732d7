/*
 * Applies a mapper to each upstream item of a flowable source and passes the non-null result
 * downstream. subscribeActual picks one of two wrappers, depending on whether the downstream also
 * implements Predicate2. The conditional wrapper adds e, which returns the downstream's answer for
 * each item. Both wrappers also have a pull path, in which poll takes items from the upstream
 * queue c and maps them on demand.
 */
package unnamed;

import org.json.JSONException;

/**
 * Maps the upstream value of type T to a value of type U based on a mapper function.
 */
public final class MapOperator<T, U> extends FlowableOperator<T, U> {
    public final JsonTransform<? super T, ? extends U> mapper;

    public MapOperator(AbstractFlowable<T> source, JsonTransform<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(ObservableSource2<? super U> t) {
        // A Predicate2 downstream gets the conditional wrapper so that its e method can be called
        // for each item; any other downstream gets the plain wrapper.
        if (t instanceof Predicate2) {
            source.subscribe(new MapConditionalSubscriber<T, U>((Predicate2<? super U>) t, mapper));
        } else {
            source.subscribe(new MapSubscriber<T, U>(t, mapper));
        }
    }

    public static final class MapSubscriber<T, U> extends fp<T, U> {
        public final JsonTransform<? super T, ? extends U> mapper;

        public MapSubscriber(ObservableSource2<? super U> actual, JsonTransform<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public void c(T t) {
            // Once d is set, later items are dropped without calling the mapper.
            if (d) {
                return;
            }

            // When e is nonzero the item is not mapped here: downstream receives null through c,
            // and the mapping happens in poll instead.
            if (this.e != 0) {
                a.c(null);
                return;
            }

            U v;

            try {
                // requireNonNull turns a null from the mapper into an exception, so downstream
                // never receives a null value on this path.
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                // Any throwable from the mapper, including the null check, is passed to h, and the
                // item is not forwarded.
                h(ex);
                return;
            }

            a.c(v);
        }

        @Override
        public int g(int mode) {
            return i(mode);
        }

        @Override
        public U poll() throws InterruptedException, JSONException {
            // A null from the queue means no item and is returned as null, while a mapped null
            // throws. Mapper exceptions propagate to the caller of poll rather than going through
            // h.
            T t = c.poll();
            return t != null ? ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }

    public static final class MapConditionalSubscriber<T, U> extends dp<T, U> {
        public final JsonTransform<? super T, ? extends U> mapper;

        public MapConditionalSubscriber(Predicate2<? super U> actual, JsonTransform<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public void c(T t) {
            if (d) {
                return;
            }

            if (this.e != 0) {
                a.c(null);
                return;
            }

            U v;

            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                h(ex);
                return;
            }

            a.c(v);
        }

        @Override
        public boolean e(T t) {
            // Returns false when d is set, meaning the item was not taken.
            if (d) {
                return false;
            }

            U v;

            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                // After a mapper failure this returns true even though nothing reached downstream;
                // the error has already gone to h.
                h(ex);
                return true;
            }

            // The downstream's own boolean is the result, so an item the downstream rejects
            // reports false.
            return a.e(v);
        }

        @Override
        public int g(int mode) {
            return i(mode);
        }

        @Override
        public U poll() throws InterruptedException, JSONException {
            T t = c.poll();
            return t != null ? ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }
}
