/*
 * Fetches overdraft and credit line application data from SolarisClient and turns each JSON
 * response into an OverdraftCreditLineApplicationResp with Gson. The last parsed overdraft and
 * credit line applications are cached in fields that the getters return. fetchApplication and
 * fetchApplicationById use the shared responseMapper, while queryApplication goes through
 * parseAndStore, which also saves a non-empty credit line id to SolarisPreferences. Incoming push
 * data is forwarded into pushSubject, and observeCreditLinePushes passes on only pushes whose
 * option type is "20". createRequestId builds a request id, and sendRequest wraps the
 * SolarisClient.submitAccountId call.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

public class OverdraftCreditLineRepository implements OverdraftCreditLineDataSource {
    public static final String TAG = "hk2";

    /**
     * Every push given to onPushReceived goes through this subject; observeCreditLinePushes
     * exposes a filtered view of it.
     */
    public PublishSubject<SolarisPushData> pushSubject = PublishSubject.create();

    public JsonTransform<String, OverdraftCreditLineApplicationResp> responseMapper;

    public Application creditLineApplication;
    public Application overdraftApplication;

    {
        // The lambda captures this instance, so each mapped response overwrites this repository's
        // cached applications.
        this.responseMapper = (responses) -> parseResponse(responses);
    }

    /**
     * Builds "SAMPAY" plus the current milliseconds plus the device master id, cuts the result to
     * its first 35 characters and emits it through the callback. With a 13-digit timestamp the
     * prefix is 19 characters, so only the first 16 characters of the master id survive; a null
     * master id is appended as the text "null".
     */
    public static void generateRequestId(ResultEmitter<String> callback) {
        StringBuilder requestId = new StringBuilder("SAMPAY");
        requestId.append(System.currentTimeMillis());
        String deviceMasterId = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
        requestId.append(deviceMasterId);

        // Request ids are capped at 35 characters
        if (requestId.toString().length() > 35) {
            callback.onSuccess(requestId.substring(0, 35));
        } else {
            callback.onSuccess(requestId.toString());
        }
    }

    /**
     * Maps any submitAccountId response to TRUE, so the value from sendRequest only signals that a
     * response arrived.
     */
    public static Boolean alwaysTrue(String ignored) {
        return Boolean.TRUE;
    }

    /**
     * A null parse result clears both cached applications. A parse exception keeps the earlier ones,
     * so the id check below may store the previous credit line id.
     */
    private OverdraftCreditLineApplicationResp parseAndStore(String response) {
        OverdraftCreditLineApplicationResp mtse = new OverdraftCreditLineApplicationResp();
        try {
            mtse = new Gson().fromJson(response, OverdraftCreditLineApplicationResp.class);
            if(mtse != null) {
                this.overdraftApplication = mtse.overdraftApplication;
                this.creditLineApplication = mtse.creditLineApplication;
            } else {
                this.overdraftApplication = null;
                this.creditLineApplication = null;
                // Returning here skips the credit line id check below for null parse results.
                return new OverdraftCreditLineApplicationResp();
            }

        } catch (ApiException | JsonParseException e) {
            Logger2.logVerboseWithThrowable(TAG, "JsonSyntaxException", e);
        }

        if (creditLineApplication != null && !TextUtils.isEmpty(creditLineApplication.creditLineId)) {
            SolarisPreferences.getInstance().setCreditlineId(creditLineApplication.creditLineId);
        }
        return mtse;
    }

    /**
     * On a parse exception the cached applications stay unchanged and an empty response is returned.
     */
    private OverdraftCreditLineApplicationResp parseResponse(String response) {
        OverdraftCreditLineApplicationResp mtse = new OverdraftCreditLineApplicationResp();
        try {
            mtse = new Gson().fromJson(response, OverdraftCreditLineApplicationResp.class);
            overdraftApplication = mtse.overdraftApplication;
            creditLineApplication = mtse.creditLineApplication;
        } catch (ApiException | JsonParseException e) {
            Logger2.logVerboseWithThrowable(TAG, "JsonSyntaxException", e);
        }
        return mtse;
    }

    /**
     * Both fetch methods share responseMapper, so unlike queryApplication they never write to
     * SolarisPreferences.
     */
    @Override
    public Single<OverdraftCreditLineApplicationResp> fetchApplication(String creditLineId,String flag) {
        return SolarisClient.getInstance().fetchWithFlagAlt(creditLineId, flag).map(responseMapper);
    }

    @Override
    public Single<OverdraftCreditLineApplicationResp> fetchApplicationById(String mtseId) {
        return SolarisClient.getInstance().deleteByKeyFor(mtseId).map(responseMapper);
    }

    @Override
    public Single<OverdraftCreditLineApplicationResp> queryApplication(String creditLineId,String flag) {
        return SolarisClient.getInstance().queryWithFlag(creditLineId,flag).map((s) -> parseAndStore(s));
    }

    @Override
    public Single<Boolean> sendRequest(String errorCode, String errorDesc, String transactionId) {
        return SolarisClient.getInstance().submitAccountId(errorCode, errorDesc, transactionId).map(OverdraftCreditLineRepository::alwaysTrue);
    }

    public static boolean isCreditLinePush(SolarisPushData pushData) {
        // Calling equals on the constant gives false for a null option type instead of throwing.
        return "20".equals(pushData.pushOptionType);
    }

    @Override
    public void onPushReceived(SolarisPushData pushData) {
        pushSubject.onNext(pushData);
    }

    @Override
    public Single<String> createRequestId() {
        return Single.create(OverdraftCreditLineRepository::generateRequestId);
    }

    @Override
    public Application getOverdraftApplication() {
        return overdraftApplication;
    }

    @Override
    public Application getCreditLineApplication() {
        return creditLineApplication;
    }

    @Override
    public Observable3<SolarisPushData> observeCreditLinePushes() {
        return pushSubject.filter(OverdraftCreditLineRepository::isCreditLinePush);
    }
}
