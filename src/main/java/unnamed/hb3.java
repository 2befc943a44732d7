package unnamed;

/**
 * Short name of {@link RxJavaPlugins} used by the minified classes: A sets the error handler, s
 * reports an undeliverable error.
 */
public final class hb3 extends RxJavaPlugins {

    private hb3() {
    }

    public static void A(ThrowingConsumer<? super Throwable> handler) {
        setErrorHandler(handler);
    }
}
