/*
 * Builds HTTP requests for the rewards server and turns each reply into a PageInfo. Each public
 * RewardsApi method wraps one create*Request factory in a ValueProvider2 lambda and hands it to a
 * new MessengerRequestAdapter. The adapter supplies the callback, event id and tag, so the
 * GsonResponseListener made by the factory parses the body into that endpoint's response model.
 * Every URL is a relative path appended to NetworkVariable.getBaseUri(). Every public method then
 * passes the Message returned by sendRequest to toResponse, which copies its what, arg1, data
 * bundle and obj into the result.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.rewards.global.model.AccumulateResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.EnrollResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingPoliciesForIndiaResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingPoliciesResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingTransactionHistoryResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingUserInformationResponse;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalRewardsApi implements RewardsApi {

    public static final String TAG = "b81";


    /**
     * Builds a body of the form {"events":[{"id":a},{"id":b}]}, with one entry per transaction in
     * list order, taken from getRewardsId. An empty list gives {"events":[]}. The list must not be
     * null, because the for loop dereferences it.
     */
    public static HttpRequest createPaymentEventsRequest(
            List<AccumulateTransaction> transactions,
            ResponseCallback2 callback,
            int eventId,
            Object object) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                AccumulateResponse.class, callback, object);

        String url = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath("pep/v2/payment-events")
                .build()
                .toString();

        HttpRequest request = new HttpRequest(1, url, listener, false);

        request.setContentType("application/json;charset=utf-8");

        JSONObject jo = new JSONObject();

        try {

            JSONArray ja = new JSONArray();

            // The array is attached before it is filled. JSONObject keeps the reference, so the
            // later ja.put calls still show up in jo.toString().
            jo.put("events", ja);

            for (AccumulateTransaction transaction : transactions) {
                JSONObject JSONTransaction = new JSONObject();

                JSONTransaction.put("id", transaction.getRewardsId());

                ja.put(JSONTransaction);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and only when debug logging is on. The request is still
            // returned, with whatever JSON was built before the failure.
            if (Logger2.debugLogEnabled) {
                Logger2.logDebug(TAG, e.toString());
            }
        }

        JsonRequestBody jsonStringRequestBody = new JsonRequestBody(TAG, jo.toString());
        request.setBody(jsonStringRequestBody);

        return request;
    }

    public static HttpRequest createEnrollRequest(
            ResponseCallback2 callback,
            int eventId,
            Object tag
    ) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                EnrollResponse.class, callback, tag);

        String url = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath("rwd/v1/users")
                .build()
                .toString();

        // Uses the same constructor arguments and content type as the payment-events request. The
        // body holds only the gUserAdId key.
        HttpRequest request = new HttpRequest(1, url, listener, false);

        request.setContentType("application/json;charset=utf-8");

        JSONObject jo = new JSONObject();

        try {
            jo.put("gUserAdId", "");
        } catch (JSONException e) {
            if (Logger2.debugLogEnabled) {
                Logger2.logDebug(TAG, e.toString());
            }
        }

        JsonRequestBody jsonStringRequestBody = new JsonRequestBody(TAG, jo.toString());
        request.setBody(jsonStringRequestBody);

        return request;
    }

    public static HttpRequest createCampaignsRequest(
            ResponseCallback2 callback, int eventId, Object tag) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                ListingCampaignsResponse.class, callback, tag);

        String url = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath("rwd/v1/campaigns")
                .build()
                .toString();

        // Unlike the payment-events and enroll requests, this one sets no content type or body and
        // passes 0 and true instead of 1 and false. The campaigns, policies and India policies
        // requests all share this form.
        HttpRequest request = new HttpRequest(0, url, listener, true);
        return request;
    }

    public static HttpRequest createPoliciesRequest(
            ResponseCallback2 callback, int eventId, Object tag) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                ListingPoliciesResponse.class, callback, tag);

        String url = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath("rwd/v1/policies")
                .build()
                .toString();

        HttpRequest request = new HttpRequest(0, url, listener, true);
        return request;
    }

    public static HttpRequest createIndiaPoliciesRequest(ResponseCallback2 callback, int eventId,
            Object tag) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                ListingPoliciesForIndiaResponse.class, callback, tag);

        // The text after '?' stays in the encoded path as written. It is not added with
        // appendQueryParameter, so it reaches the URL unescaped.
        String url = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath("inrwd/v1/policy/addInfo?appType=Spay")
                .build()
                .toString();

        return new HttpRequest(0, url, listener, true);
    }


    /**
     * @throws IllegalArgumentException if CurrentKey is '0' and StartDate or EndDate is not empty.
     * @throws IllegalArgumentException if CurrentKey is not '0' and StartDate or EndDate is empty.
     */
    private HttpRequest createTransactionHistoryRequest(
            int currentKey,
            String startDate,
            String endDate,
            ResponseCallback2 callback,
            int eventId,
            Object object
    ) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                RetrievingTransactionHistoryResponse.class,
                callback, object);

        // The id comes from preferences each time a request is built, not from a caller argument.
        // Java string concatenation would put a null id into the path as the text "null".
        String userId = getUserId();
        String encodedPath = "rwd/v1/users/" + userId + "/transactions";

        Uri.Builder builder = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath(encodedPath);

        // Validation runs inside the ValueProvider2 lambda. An invalid key and date combination
        // therefore throws while the adapter builds the request, before any URL exists.
        if (currentKey == 0) {
            if ((startDate != null) && (startDate.length() != 0)) {
                throw new IllegalArgumentException("When CurrentKey is '0', StartDate should be null.");
            }
            if ((endDate != null) && (endDate.length() != 0)) {
                throw new IllegalArgumentException("When CurrentKey is '0', EndDate should be null.");
            }
        } else {
            if ((startDate == null) || (startDate.length() == 0)) {
                throw new IllegalArgumentException("When CurrentKey isn't '0', StartDate should be null.");
            }
            if ((endDate == null) || (endDate.length() == 0)) {
                throw new IllegalArgumentException("When CurrentKey isn't '0', EndDate should be null.");
            }
        }

        // Worked example: currentKey 0 gives .../transactions?currentKey=0. currentKey 5 with
        // dates s and e gives .../transactions?startDate=s&endDate=e&currentKey=5. currentKey is
        // appended in both cases and always comes last.
        if (currentKey != 0) {
            builder = builder.appendQueryParameter("startDate", startDate);
            builder = builder.appendQueryParameter("endDate", endDate);

        }
        builder = builder.appendQueryParameter("currentKey", String.valueOf(currentKey));
        String url = builder.build().toString();

        return new HttpRequest(0, url, listener, true);
    }

    private HttpRequest createUserInfoRequest(String[] fields,
            ResponseCallback2 callback, int eventId, Object tag) {
        GsonResponseListener listener = new GsonResponseListener(eventId,
                RetrievingUserInformationResponse.class, callback, tag);

        String userId = getUserId();

        // All requested fields go into one comma-joined parameter. For example, {"a","b"} becomes
        // fields=a,b, and appendQueryParameter applies the URL encoding.
        Uri.Builder builder = NetworkVariable.getBaseUri()
                .buildUpon()
                .appendEncodedPath("rwd/v1/users/" + userId)
                .appendQueryParameter("fields", StringUtils.join(fields, ","));

        String url = builder.build().toString();

        return new HttpRequest(0, url, listener, true);
    }


    @Override
    public PageInfo accumulate(int intendId,
            List<AccumulateTransaction> transactions) {

        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        // The lambda captures the transaction list. Building the request is left to the adapter,
        // which passes in its own callback, event id and tag.
        ValueProvider2 valueProvider = (callback, eventId, tag) ->
                createPaymentEventsRequest(transactions, callback, eventId, tag);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        PageInfo apiResponse = toResponse(message);

        return apiResponse;
    }

    @Override
    public PageInfo retrievingTransactionHistory(int intendId, String startDate, String endDate,
            int currentKey) {
        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        ValueProvider2 valueProvider = (callback, eventId, tag) ->
                createTransactionHistoryRequest(currentKey, startDate, endDate,
                        callback, eventId, tag);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        PageInfo apiResponse = toResponse(message);

        return apiResponse;
    }

    @Override
    public PageInfo retrievingUserInformation(int intendId, String userId, String... fields) {

        // Rejects a null or empty fields array before an adapter is even created. The path uses
        // getUserId(), not the userId argument.
        if (fields == null || fields.length == 0) {
            throw new IllegalArgumentException("fields");
        }

        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        ValueProvider2 valueProvider = (callback, eventId, tag) ->
                createUserInfoRequest(fields, callback, eventId, tag);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        PageInfo apiResponse = toResponse(message);

        return apiResponse;
    }

    @Override
    public PageInfo listingPoliciesForIndia(int intendId) {
        Logger2.logInfo(TAG, "listingPoliciesForIndia");

        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        ValueProvider2 valueProvider = (callback, eventId, tag) ->
                createIndiaPoliciesRequest(callback, eventId, tag);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        return toResponse(message);
    }

    @Override
    public PageInfo enroll(int intendId) {
        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        ValueProvider2 valueProvider = (callback, eventId, object) ->
                createEnrollRequest(callback, eventId, object);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        PageInfo apiResponse = toResponse(message);

        return apiResponse;
    }

    @Override
    public PageInfo listingCampaigns(int intendId) {
        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        ValueProvider2 valueProvider = (callback, eventId, object) ->
                createCampaignsRequest(callback, eventId, object);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        PageInfo apiResponse = toResponse(message);

        return apiResponse;
    }

    @Override
    public PageInfo listingPolicies(int intendId) {
        MessengerRequestAdapter messengerRequestAdapter = new MessengerRequestAdapter();

        ValueProvider2 valueProvider = (callback, eventId, object) ->
                createPoliciesRequest(callback, eventId, object);

        Message message = messengerRequestAdapter.sendRequest(intendId, valueProvider);

        return toResponse(message);
    }

    /**
     * A null message gives a PageInfo with none of its setters called. Otherwise the fields are
     * mapped as follows: arg1 goes to setIndex, what goes to setPages, the result code string goes
     * to setTitle, and RESULT_MESSAGE goes to setUrl. For example, what 0 and arg1 2 gives index
     * 2, pages 0, and payload message.obj.
     */
    public final PageInfo toResponse(Message message) {
        PageInfo apiResponse = new PageInfo();
        if (message == null) {
            Logger2.logDebug(TAG, "message is null. Empty GlobalRewardsApiResponse is returning ");
            return apiResponse;
        }
        int pageIndex = message.arg1;
        int errorCode = message.what;
        Bundle bundle = message.getData();

        // The error block prints only when warn logging is on and what is -1. The server result
        // message is printed only if file logging is also on.
        if (Logger2.warnLogEnabled) {
            if (errorCode == -1) {
                Logger2.logWarning(TAG,
                        "========== Global Rewards Http Error Information ==========");
                Logger2.logWarning(TAG, "  Http Status Code: " + bundle.get("HTTP_STATUS_CODE")
                        + "\n");
                Logger2.logWarning(TAG,
                        "  Server Result Code: " + bundle.get("extra_result_code_str") + "\n");

                if (Logger2.fileLogEnabled) {
                    Logger2.logAsVerbose(TAG,
                            "  Server Result Message: " + bundle.get("RESULT_MESSAGE") + "\n");
                }
                Logger2.logWarning(TAG,
                        "========== Global Rewards Http Error Information ==========");
            }
        }
        apiResponse.setIndex(pageIndex);
        apiResponse.setPages(errorCode);
        apiResponse.setTitle(bundle.getString("extra_result_code_str"));
        apiResponse.setUrl(bundle.getString("RESULT_MESSAGE"));

        // Only a what of 0 copies message.obj into the payload. Any other code leaves the payload
        // unset, so callers must check pages before reading it.
        if (errorCode == 0) {
            apiResponse.setPayload(message.obj);
        }
        return apiResponse;
    }

    /**
     * Read afresh from CommonPreferences on every call, so each request uses the id stored at that
     * moment.
     */
    public String getUserId() {
        return CommonPreferences.getInstance().getSamsungPayMasterId();
    }

}
