package unnamed;

/**
 * The {@link Single} factories under the name the access card handlers call them by: a Single
 * that succeeds with a value, or one that fails with an error.
 */
public final class Singles {

    private Singles() {
    }

    public static <T> Single<T> just(T item) {
        return Single.just(item);
    }

    public static <T> Single<T> error(Throwable error) {
        return Single.error(error);
    }
}
