/*
 * Shared empty flowable: every subscriber is handed straight to EmptySignals.complete, and call()
 * yields null.
 */
package unnamed;

public final class EmptyPublisher extends AbstractFlowable<Object> implements bh3<Object> {
    public static final AbstractFlowable<Object> EMPTY = new EmptyPublisher();

    @Override
    public Object call() {
        return null;
    }

    @Override
    public void subscribeActual(ObservableSource2<? super Object> subscriber) {
        EmptySignals.complete(subscriber);
    }
}
