/*
 * Exposes one shared facade whose methods each hand a single request to a delegate obtained from a
 * static factory and return that delegate's AsyncResult. Some delegate results pass through
 * AbstractSingle.wrap first, while others already come back as AsyncResult. Most methods log their
 * own name under TAG before delegating, but the last five do not. The only state kept between
 * calls is the singleton itself.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.china.model.livedata.CardListToWatch;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;

import java.util.List;
import java.util.Map;

public class PayServiceClient {
    public static final String TAG = "r10";

    /**
     * The singleton is built when getInstance first touches this class, so JVM
     * class-initialisation locking stands in for explicit synchronisation. The field is not final,
     * so reassigning it changes what every later getInstance call returns.
     */
    public static class InstanceHolder {
        public static PayServiceClient INSTANCE = new PayServiceClient();
    }

    public static PayServiceClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AsyncResult<Boolean> checkLastUser() {
        Logger2.logVerbose(TAG, "CheckLastUser");
        return CheckLastUserService.create().checkLastUser();
    }

    public AsyncResult<Boolean> deleteAllInboxMessage() {
        Logger2.logVerbose(TAG, "deleteAllInboxMessage");
        return AbstractSingle.wrap(InboxMessageApi.create().deleteAllInboxMessages());
    }

    /**
     * The list is passed through unchanged, with no null or empty check here.
     */
    public AsyncResult<Boolean> deleteInboxMessage(List<Long> list) {
        Logger2.logVerbose(TAG, "deleteInboxMessage");
        return AbstractSingle.wrap(InboxMessageApi.create().deleteInboxMessages(list));
    }

    public AsyncResult<FeatureSet> getFeatureSet(String countryCode) {
        Logger2.logVerbose(TAG, "getFeatureSet");
        return FeatureSetApi.create().getFeatureSet2(countryCode);
    }

    public AsyncResult<String> getInboxMessage(int jsonIndex) {
        Logger2.logVerbose(TAG, "getInboxMessage");
        return AbstractSingle.wrap(InboxMessageApi.create().getInboxMessage(jsonIndex));
    }

    /**
     * The numeric code is computed before delegation, so any exception from decode or toCode
     * propagates from this call itself rather than through the returned AsyncResult.
     */
    public AsyncResult<Boolean> handlePushMessage(String instanceId, String extData) {
        Logger2.logVerbose(TAG, "handlePushMessage");
        // Derives a numeric code from the decoded instance id
        int code = Encoder.toCode(Encoder.decode(instanceId));
        // The raw instance id, not the decoded one, is forwarded, and the order type is always the
        // default.
        return TransitCardManager.newInstance().operateAndHandle(instanceId, ETransitOrderType.ORDER_TYPE_DEFAULT, extData, code);
    }

    public AsyncResult<Boolean> reportDeviceLoginInfo() {
        Logger2.logVerbose(TAG, "reportDeviceLoginInfo");
        return AbstractSingle.wrap(ReportDeviceLoginInfoApi.newInstance().reportLoginInfo());
    }

    public AsyncResult<Boolean> updateCardList(CardListToWatch cardListToWatch) {
        Logger2.logVerbose(TAG, "updateCardList");
        return CardListUpdateApi.create().updateCardList(cardListToWatch);
    }

    /**
     * A setting update is carried out as a card activation call with the same key and flag.
     */
    public AsyncResult<Boolean> updateSetting(String key, boolean value) {
        return ActivateCardApi.create().activateCard(key, value);
    }

    public AsyncResult<String> getToken() {
        return TokenManager.getInstance().getToken();
    }

    public AsyncResult<Map<String, String>> getProperties() {
        return AbstractSingle.wrap(DefaultCardApi.create().getDefaultCard());
    }

    public AsyncResult<String> fetchConfig(Context context, String connectInfo) {
        return PrepareCardFragment.newInstance().getSingle(context, connectInfo);
    }

    public AsyncResult<Boolean> syncItems(boolean isAll, String[] tables, String[] columns) {
        return AutoSelectCardApi.create().selectCard(isAll, tables, columns);
    }
}
