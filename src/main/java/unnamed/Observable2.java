package unnamed;

/**
 * An {@link Observable} as returned by the stream operators, the subjects and the view event
 * streams; {@link #subscribeWith(Observer2)} starts it and hands the observer back.
 *
 * @param <T> the value type
 */
public abstract class Observable2<T> extends Observable<T> {

    public Observable2() {
    }

    /**
     * Starts this stream with the given observer and returns that observer, so that it can be
     * disposed later.
     */
    @SuppressWarnings("unchecked")
    public final <E extends Observer2<?>> E subscribeWith(E observer) {
        subscribe((Observer2<? super T>) observer);
        return observer;
    }

    /** How long a request to Samsung Pay may wait in the gear SDK's task queue. */
    private static final int SAMSUNG_PAY_REQUEST_TIMEOUT_MS = 5000;

    /**
     * Asks Samsung Pay to open the given starting point; id names the card when the point needs
     * one.
     */
    public static void startActivityPoint(String startingPoint, String id, android.content.Context context) {
        SamsungPayRequester.getInstance(context).startSamsungPay(startingPoint, id, SAMSUNG_PAY_REQUEST_TIMEOUT_MS);
    }

    /** Tells Samsung Pay the watch's (hashed) id after the watch reset its data. */
    public static void updateDeviceId(String hashedSerialNumber, android.content.Context context) {
        SamsungPayRequester.getInstance(context).resetData(hashedSerialNumber, SAMSUNG_PAY_REQUEST_TIMEOUT_MS);
    }

    /** The watch said goodbye: a payment Samsung Pay still runs for it is cancelled. */
    public static void notifyBye(android.content.Context context) {
        SamsungPayRequester.getInstance(context).cancelPay(SAMSUNG_PAY_REQUEST_TIMEOUT_MS);
    }

    /** Samsung Pay's answers stop reaching the listener, if it is the registered one. */
    public static void removeListener(CommonCallback2 listener) {
        com.samsung.android.samsungpaygearsdk.ConnectionManager2 manager =
                com.samsung.android.samsungpaygearsdk.ConnectionManager2.instance;
        if (manager != null && manager.commonCallback == listener) {
            manager.commonCallback = null;
        }
    }
}
