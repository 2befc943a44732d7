package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.spaycf.remoteservice.RemoteService;

/**
 * The BIN management server (BMS), on the app's own server, and the two kinds of BIN tables it
 * serves: the country template and the local table. A request asks for one table newer than the
 * version the app has, for the country in the extras (CONFIG_COUNTRY_ISO).
 */
public class BmsBinTypes implements RemoteService {
    public static final String API_PATH = "/bms/v1/bins";

    public enum BinType {
        COUNTRY_TEMPLATE,
        LOCAL
    }

    public static class Builder {
        private final BmsBinTypes service = new BmsBinTypes();
        private final BinType type;
        private final String version;
        private final Bundle extras;

        Builder(BinType type, String version, Bundle extras) {
            this.type = type;
            this.version = version;
            this.extras = extras;
        }

        public BmsRequest build() {
            Uri.Builder query = new Uri.Builder().path(API_PATH)
                    .appendQueryParameter("type", type.name())
                    .appendQueryParameter("version", version != null ? version : "");
            String countryIso = extras != null ? extras.getString("CONFIG_COUNTRY_ISO") : null;
            if (countryIso != null) {
                query.appendQueryParameter("countryIso", countryIso);
            }
            return new BmsRequest(service, query.build().toString(), type);
        }
    }

    public static Builder newRequest(Context context, BinType type, String version, Bundle extras) {
        return new Builder(type, version, extras);
    }

    @Override
    public String getBaseUrl() {
        return NetworkVariable.getBaseUri().toString();
    }
}
