package unnamed;

/**
 * Where tasks report errors they cannot pass on; they go to {@link RxJavaPlugins}.
 */
public final class ErrorHooks {

    private ErrorHooks() {
    }

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
