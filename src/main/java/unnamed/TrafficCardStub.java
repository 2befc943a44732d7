/*
 * Answers transit card calls arriving through a binder stub. Each method calls
 * TransitCardController.init with the context given at construction, runs the matching operation
 * with the caller's arguments and returns the TransitAppResult serialized by toJson.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitAppResult;

import java.util.Map;

public class TrafficCardStub extends ITrafficCardService.Stub {

    /**
     * The log tag comes from LntBinder's simple name, not from this class.
     */
    public static final String TAG = LntBinder.class.getSimpleName();
    public final Context context;

    public TrafficCardStub(Context context) {
        this.context = context;
    }

    @Override
    public String queryTrafficCardInfo(String cardAbbr, int siteId) {
        WpLogger.logVerbose(TAG, "queryTrafficCardInfo");
        // init is called again on every request rather than being cached in a field.
        TransitAppResult ret = TransitCardController.init(context).getCardInfo(cardAbbr, siteId);
        String jsonString = ret.toJson();

        return jsonString;
    }

    @Override
    public String checkServiceStatus(Map paramMap) {
        WpLogger.logVerbose(TAG, "checkServiceStatus");
        TransitAppResult ret = TransitCardController.init(context).checkServiceStatus(paramMap);
        String jsonString = ret.toJson();

        return jsonString;
    }

    @Override
    public String deleteCard(Map paramMap) {
        WpLogger.logVerbose(TAG, "deleteCard");
        TransitAppResult ret = TransitCardController.init(context).deleteCard(paramMap);
        String jsonString = ret.toJson();

        return jsonString;
    }
}
