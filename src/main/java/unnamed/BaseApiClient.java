package unnamed;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

/**
 * Base of the bank API clients: the requests are built on the service's base uri.
 */
public abstract class BaseApiClient {

    public BaseApiClient() {
    }

    /**
     * A builder on the service's base uri (scheme and authority); callers append the api path.
     */
    public static Uri.Builder baseUriBuilder() {
        return NetworkVariable.getBaseUri().buildUpon();
    }
}
