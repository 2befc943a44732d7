package unnamed;

import com.samsung.android.samsungpay.gear.china.sdk.SWatchTransitOpenService;

/**
 * The binder SWatchTransitOpenService hands to Lingnantong (LNT_OPEN_SERVICE) partner apps. They
 * use the same transit card interface as the Shanghai apps, answered by TransitCardController for
 * whichever card the request names.
 */
public class LntBinder extends TrafficCardStub {

    public LntBinder(SWatchTransitOpenService service) {
        super(service);
    }
}
