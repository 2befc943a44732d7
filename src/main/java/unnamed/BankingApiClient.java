/*
 * Builds REST request URLs for person, account, card, identification, device and credit-line
 * resources and queues each call with CifRequestManager. Each public endpoint joins path segments
 * with buildPath or buildPathWithQuery, then calls either sendRequest, which sends the body
 * unencrypted, or dispatchRequest with encrypted true, which wraps the body in
 * E2eEncryptedBodyRequest. dispatchRequest fixes the URL string at once but defers buildRequest
 * and createRequest until the manager calls the provider with a callback and response class.
 * createRequest adds the request-id, partner-id, Accept and Content-Type headers, and the
 * partnerId field caches the partner id from SolarisPreferences across requests on one instance.
 */
package unnamed;

import android.net.Uri;
import android.os.Messenger;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.Partners;

import java.util.HashMap;
import java.util.Map;

public class BankingApiClient extends BaseApiClient {
    /**
     * Log tag for WpLogger calls and the label passed to each E2eEncryptedBodyRequest; it is
     * assigned once in the static initializer at the end of the class.
     */
    public static final String TAG;
    /**
     * Per-instance cache for the x-partner-id header: createRequest fills it from stored partner
     * info only while it is empty, and once it is set, createRequest reuses it for every later
     * request without rereading preferences.
     */
    public String partnerId = "";

    /**
     * Unencrypted call with method code 7 to persons/{person}/accounts/{account}/messages;
     * getAccountMessages reads the same path with code 0 and no body.
     */
    public void postAccountMessage(Messenger messenger, String personUuid, String accountUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "messages"), 7, 112, messenger, body);
    }

    /**
     * The fraud case id is sent as the fraudCaseId query parameter, which appendQueryParameter
     * percent-encodes, while the person, account and card uuids go into the path unencoded;
     * postCardFraud writes to the same fraud path with code 1.
     */
    public void getCardFraudCase(Messenger messenger, String personUuid, String accountUuid, String cardUuid, String fraudCaseUuid) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("fraudCaseId", fraudCaseUuid);

        sendRequest(buildPathWithQuery("", queryParams, "persons", personUuid, "accounts", accountUuid, "cards", cardUuid, "fraud"), 0, 45, messenger, null);
    }

    /**
     * Goes straight to dispatchRequest with encrypted true, so a non-empty body is wrapped in
     * E2eEncryptedBodyRequest; with method code 1, no extra query parameter is appended.
     */
    public void changePerson(Messenger messenger, String personUuid, String changeUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid, "change", changeUuid), 1, 26, messenger, body, true);
    }

    public void updateCardToken(Messenger messenger, String personUuid, String accountUuid, String fraudCaseUuid, String body) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    /**
     * Shares its path with postIdentificationContracts: the code 0 form reads without a body, the
     * code 1 form sends one, and both are unencrypted.
     */
    public void getIdentificationContracts(Messenger messenger, String personUuid, String identificationUuid) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "contracts"), 0, 145, messenger, null);
    }

    public void postIdentificationContracts(Messenger messenger, String personUuid, String identificationUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "contracts"), 1, 146, messenger, body);
    }

    public void postDeviceKeys(Messenger messenger, String personUuid, String deviceUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "devices", deviceUuid, "keys"), 1, 86, messenger, body);
    }

    public void getAccountMessages(Messenger messenger, String personUuid, String accountUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "messages"), 0, 111, messenger, null);
    }

    public void createApplication(Messenger messenger, String personUuid) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    public void getApplications(Messenger messenger, String personUuid) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    public void reportIdentification(Messenger messenger, String personUuid, String accountUuid) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    public void postPostboxItem(Messenger messenger, String personUuid, String accountUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "postbox"), 7, 149, messenger, body);
    }

    /**
     * One of the top-level endpoints with no person segment, along with checkAddress and
     * postEmail; all three send their body unencrypted with code 1.
     */
    public void checkIban(Messenger messenger, String body) {
        sendRequest(buildPath("", "iban", "check"), 1, 132, messenger, body);
    }

    /**
     * Path example: person p, account a, credit line c and loan l give
     * persons/p/accounts/a/creditLine/c/loans/l after the base URL; getLoanRepaymentPlan appends
     * repaymentPlan to the same path.
     */
    public void getCreditLineLoan(Messenger messenger, String personUuid, String accountUuid, String creditLineUuid, String loanUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "creditLine", creditLineUuid, "loans", loanUuid), 0, 129, messenger, null);
    }

    public void getCard(Messenger messenger, String personUuid, String accountUuid, String cardUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "cards", cardUuid), 0, 42, messenger, null);
    }

    /**
     * Code 1 with a null body: buildRequest treats null like an empty string and attaches no body,
     * so only the URL and headers are sent.
     */
    public void getSnapshots(Messenger messenger, String personUuid) {
        sendRequest(buildPath("", "persons", personUuid, "snapshots"), 1, 71, messenger, null);
    }

    public void postCards(Messenger messenger, String personUuid, String accountUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "cards"), 1, 41, messenger, body);
    }

    /**
     * Encrypted with code 7, so the body is wrapped in E2eEncryptedBodyRequest, but no extra query
     * parameter is added, since that happens only for code 0.
     */
    public void updatePerson(Messenger messenger, String personUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid), 7, 23, messenger, body, true);
    }

    public void getApplications(Messenger messenger, String personUuid, String identificationUuid) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "applications"), 1, 55, messenger, null);
    }

    public void getIdentifications(Messenger messenger, String personUuid) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    public void postCardFraud(Messenger messenger, String personUuid, String accountUuid, String cardUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "cards", cardUuid, "fraud"), 1, 46, messenger, body);
    }

    /**
     * The query string travels as the encrypted request body, not as URL parameters;
     * getReferences, getBankStatements, getAccountStatements and getPersons follow the same
     * pattern.
     */
    public void getIdentifications(Messenger messenger, String personUuid, String query) {
        dispatchRequest(buildPath("", "persons", personUuid, "identifications"), 1, 141, messenger, query, true);
    }

    public void getCreditLinePlan(Messenger messenger, String personUuid, String accountUuid, String creditLineUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "creditLine", creditLineUuid, "plan"), 1, 127, messenger, body, true);
    }

    /**
     * Encrypted code 0 call without a body: dispatchRequest appends its extra query parameter, and
     * buildRequest also calls markEncryptedGet.
     */
    public void checkExistence(Messenger messenger) {
        dispatchRequest(buildPath("", "existence"), 0, 2, messenger, null, true);
    }

    public void createIdentificationSession(Messenger messenger, String personUuid) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    public void updatePhone(Messenger messenger, String personUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid, "phone"), 1, 25, messenger, body, true);
    }

    public void postDevice(Messenger messenger, String personUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "devices"), 1, 81, messenger, body);
    }

    public void getPartners(Messenger messenger) {
        sendRequest(buildPath("", "partners"), 0, 1, messenger, null);
    }

    /**
     * Same applications path as getApplications and getIdentificationApplications; the method code
     * (2 here, 1 and 0 there) is what tells the three calls apart.
     */
    public void submitApplication(Messenger messenger, String personUuid, String identificationUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "applications"), 2, 57, messenger, body);
    }

    public void updatePersonEmpty(Messenger messenger, String personUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid, ""), 1, 27, messenger, body, true);
    }

    public void postSeizure(Messenger messenger, String personUuid, String accountUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "seizures"), 7, 115, messenger, body);
    }

    public void getAccounts(Messenger messenger, String personUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts"), 1, 31, messenger, null);
    }

    /**
     * deviceChallengeRequest sends code 1 to the challenge collection without a body, while this
     * method sends code 2 with a body to one challenge named by its uuid.
     */
    public void postDeviceChallenge(Messenger messenger, String personUuid, String deviceUuid, String challengeUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "devices", deviceUuid, "challenge", challengeUuid), 2, 85, messenger, body);
    }

    /**
     * Unencrypted shortcut: forwards with encrypted false, so the body is set as-is, no extra
     * query parameter is added and markEncryptedGet is never called.
     */
    public void sendRequest(Uri.Builder uriBuilder, int method, int requestId, Messenger messenger, String body) {
        dispatchRequest(uriBuilder, method, requestId, messenger, body, false);
    }

    /**
     * Starts from newUriBuilder with authority as its second segment, then adds each segment
     * through appendEncodedPath, which inserts text without percent-encoding; segments persons,
     * p1, devices, d1 add persons/p1/devices/d1, and a uuid containing a slash would add extra
     * path segments.
     */
    public Uri.Builder buildPath(String authority, String... segments) {
        Uri.Builder builder = newUriBuilder("", authority);
        for (String segment : segments) {
            builder.appendEncodedPath(segment);
        }
        return builder;
    }

    public void getCreditLine(Messenger messenger, String personUuid, String accountUuid, String creditLineUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "creditLine", creditLineUuid), 0, 124, messenger, null);
    }

    public void getIdentificationSnapshot(Messenger messenger, String personUuid, String creditLineUuid, String body) {
        WpLogger.logDebug(TAG, "Not support this version of API");
    }

    public void getIdentification(Messenger messenger, String personUuid, String identificationUuid) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid), 0, 142, messenger, null);
    }

    public void getReferences(Messenger messenger, String personUuid, String accountUuid, String query) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "references"), 1, 34, messenger, query, true);
    }

    public void postEmail(Messenger messenger, String body) {
        sendRequest(buildPath("", "email"), 1, 116, messenger, body);
    }

    public void deviceChallengeRequest(Messenger messenger, String personUuid, String deviceUuid) {
        sendRequest(buildPath("", "persons", personUuid, "devices", deviceUuid, "challenge"), 1, 84, messenger, null);
    }

    /**
     * Encrypted code 0 read of one person; updatePerson writes the same path with code 7.
     */
    public void getPerson(Messenger messenger, String personUuid) {
        dispatchRequest(buildPath("", "persons", personUuid), 0, 22, messenger, null, true);
    }

    public void getSeizures(Messenger messenger, String personUuid, String accountUuid) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "seizures"), 0, 114, messenger, null, true);
    }

    public void getLoanRepaymentPlan(Messenger messenger, String personUuid, String accountUuid, String creditLineUuid, String loanUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "creditLine", creditLineUuid, "loans", loanUuid, "repaymentPlan"), 0, 130, messenger, null);
    }

    public void authorizeIdentification(Messenger messenger, String personUuid, String identificationUuid) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "authorize"), 1, 143, messenger, null);
    }

    /**
     * Runs only inside the provider lambda from dispatchRequest. There are three body outcomes: a
     * null or empty body leaves the request bodiless; a non-empty body on an encrypted request is
     * wrapped in E2eEncryptedBodyRequest with its own content type and returned early; otherwise
     * it is set directly with setBody.
     */
    private HttpRequest buildRequest(String url, int method, int requestId, boolean encrypted, String body, ResponseCallback2 callback, int responseType, Object responseClass) {
        JsonHttpRequest request = createRequest(url, method, requestId, callback, responseClass, encrypted);
        request.setContentType("application/json;charset=utf-8");
        // Encryption is flagged before the body is examined, so encrypted requests without a body
        // are still marked, and code 0 ones additionally pass through markEncryptedGet.
        if (encrypted) {
            request.setEncrypted(true);
            if (method == 0) {
                request.markEncryptedGet();
            }
        }

        if (!TextUtils.isEmpty(body)) {
            request.setContentType("application/json;charset=utf-8");
            // Example: postPayout with a JSON body takes this branch and returns here, while
            // postCards with the same body skips it and reaches setBody below.
            if (encrypted) {
                request.setEncryptedContentType("application/json;charset=UTF-8");
                request.setEncryptedBody(new E2eEncryptedBodyRequest(TAG, body));
                return request;
            }
            request.setBody(body);
        }
        return request;
    }

    /**
     * Encrypted code 0 read, like getAccount, getAccountBalance, getSeizures and
     * getAccountStatement; each of these gets the extra query parameter and markEncryptedGet.
     */
    public void getTransactionHistory(Messenger messenger, String personUuid, String accountUuid) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "transactionhistory"), 0, 44, messenger, null, true);
    }

    public void getAccountBalance(Messenger messenger, String personUuid, String accountUuid) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "balance"), 0, 33, messenger, null, true);
    }

    public void getDevice(Messenger messenger, String personUuid, String deviceUuid, String query) {
        sendRequest(buildPath("", "persons", personUuid, "devices", deviceUuid), 2, 82, messenger, query);
    }

    public void postPayout(Messenger messenger, String personUuid, String accountUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "payout"), 1, 35, messenger, body, true);
    }

    public void getPostboxItem(Messenger messenger, String personUuid, String accountUuid, String itemUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "postbox", itemUuid), 0, 148, messenger, null);
    }

    public void getAccountStatement(Messenger messenger, String personUuid, String accountUuid, String statementUuid) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "accountstatements", statementUuid), 0, 102, messenger, null, true);
    }

    /**
     * Builds the path with year as a percent-encoded query parameter; because this is an encrypted
     * code 0 call, dispatchRequest then appends its own parameter after year.
     */
    public void getSplitPayStatements(Messenger messenger, String personUuid, String accountUuid, String creditLineUuid, String year) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("year", year);

        dispatchRequest(buildPathWithQuery("", queryParams, "persons", personUuid, "accounts", accountUuid, "creditLine", creditLineUuid, "splitpaystatements"), 0, 104, messenger, null, true);
    }

    public void getCreditLineLoans(Messenger messenger, String personUuid, String accountUuid, String creditLineUuid, String body) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "creditLine", creditLineUuid, "loans"), 1, 128, messenger, body, true);
    }

    public void getBankStatements(Messenger messenger, String personUuid, String accountUuid, String query) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "bankstatements"), 1, 103, messenger, query, true);
    }

    public void getAccount(Messenger messenger, String personUuid, String accountUuid) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid), 0, 32, messenger, null, true);
    }

    public void confirmIdentification(Messenger messenger, String personUuid, String identificationUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "confirm"), 1, 144, messenger, body);
    }

    public void getRoot(Messenger messenger) {
        sendRequest(buildPath("", ""), 0, 131, messenger, null);
    }

    static {
        TAG = "";
    }

    public void getAccountSnapshot(Messenger messenger, String personUuid, String snapshotUuid) {
        sendRequest(buildPath("", "persons", personUuid, "snapshots", snapshotUuid), 0, 72, messenger, null);
    }

    public void getAccountPostbox(Messenger messenger, String personUuid, String accountUuid) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "postbox"), 0, 147, messenger, null);
    }

    public void getIdentificationApplications(Messenger messenger, String personUuid, String identificationUuid) {
        sendRequest(buildPath("", "persons", personUuid, "identifications", identificationUuid, "applications"), 0, 56, messenger, null);
    }

    public void checkAddress(Messenger messenger, String query) {
        sendRequest(buildPath("", "address", "check"), 1, 113, messenger, query);
    }

    public void getPersons(Messenger messenger, String query) {
        dispatchRequest(buildPath("", "persons"), 1, 21, messenger, query, true);
    }

    public void getAccountStatements(Messenger messenger, String personUuid, String accountUuid, String query) {
        dispatchRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "accountstatements"), 1, 101, messenger, query, true);
    }

    /**
     * Only caller of method code 3; it sends no body to the phone path that updatePhone writes
     * with code 1.
     */
    public void verifyPhone(Messenger messenger, String personUuid) {
        sendRequest(buildPath("", "persons", personUuid, "phone"), 3, 24, messenger, null);
    }

    public void postCardToken(Messenger messenger, String personUuid, String accountUuid, String cardUuid, String body) {
        sendRequest(buildPath("", "persons", personUuid, "accounts", accountUuid, "cards", cardUuid, "token"), 1, 43, messenger, body);
    }

    /**
     * Appends baseUrl and then endpoint as encoded segments to the builder from
     * BaseApiClient.baseUriBuilder; both path helpers pass their own second argument as endpoint.
     */
    public Uri.Builder newUriBuilder(String baseUrl, String endpoint) {
        return BaseApiClient.baseUriBuilder().appendEncodedPath(baseUrl).appendEncodedPath(endpoint);
    }

    /**
     * Shared sink of every endpoint that sends a request. uriBuilder.toString fixes the URL now,
     * while the HttpRequest is built lazily: the lambda captures url, method, requestId, plainBody
     * and encrypted, and CifRequestManager calls it with the callback, response type and response
     * class. Each call of the provider yields a new request with its own x-request-id.
     */
    public void dispatchRequest(Uri.Builder uriBuilder, int method, int requestId, Messenger messenger, String plainBody, boolean encrypted) {
        // The extra query parameter goes only on encrypted code 0 calls and is added after any
        // parameters from buildPathWithQuery; it has to come before toString to reach the URL.
        if (method == 0 && encrypted) {
            uriBuilder.appendQueryParameter("", "");
        }
        String url = uriBuilder.toString();
        ValueProvider2 provider = (callback, responseType, responseClass) -> {
            HttpRequest request = BankingApiClient.this.buildRequest(url, method, requestId, encrypted, plainBody, callback, responseType, responseClass);
            return request;
        };
        CifRequestManager.getInstance().requestInit(requestId, messenger, provider, null);
    }

    /**
     * Path segments come first, then one query pair per map entry. appendQueryParameter
     * percent-encodes keys and values, and with more than one entry the order follows HashMap
     * iteration, which Java leaves unspecified. The baseUrl argument lands in the endpoint slot of
     * newUriBuilder.
     */
    public Uri.Builder buildPathWithQuery(String baseUrl, Map<String, String> queryParams, String... pathSegments) {
        Uri.Builder builder = newUriBuilder("", baseUrl);
        for (String segment : pathSegments) {
            builder.appendEncodedPath(segment);
        }
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * Builds the JsonHttpRequest and its headers. x-request-id is the current time in milliseconds
     * at the moment the provider runs, and it is logged through logHeader. The partner lookup runs
     * only while partnerId is empty, and Accept and Content-Type are always added last.
     */
    public JsonHttpRequest createRequest(String url, int method, int requestId, ResponseCallback2 callback, Object responseClass, boolean encrypted) {
        ResponseHandler2 mResponseHandler = new ResponseHandler2(requestId, callback, responseClass);
        JsonHttpRequest httpRequest = new JsonHttpRequest(method, url, mResponseHandler, encrypted);
        String requestIdValue = String.valueOf(System.currentTimeMillis());
        httpRequest.addHeader("x-request-id", requestIdValue);
        logHeader("x-request-id", requestIdValue);

        // If the stored partner JSON is empty, parses to null, or has a null or empty partners
        // list, partnerId stays empty, the x-partner-id header is skipped, and the lookup runs
        // again on the next request.
        if (TextUtils.isEmpty(partnerId)) {
            SolarisPreferences preferences = SolarisPreferences.getInstance();
            String partnersJson = preferences.getPartnerInfo();
            if (!TextUtils.isEmpty(partnersJson)) {
                Partners partners = new JsonConverter().fromJson(partnersJson, Partners.class);
                if (partners != null && partners.partners != null && !partners.partners.isEmpty()) {
                    // Takes the id of the first listed partner only.
                    partnerId = new JsonConverter().fromJson(partnersJson, Partners.class).partners.get(0).id;
                }
            }
        }

        if (!TextUtils.isEmpty(partnerId)) {
            httpRequest.addHeader("x-partner-id", partnerId);
        }
        httpRequest.addHeader("Accept", "application/json;charset=UTF-8");
        httpRequest.addHeader("Content-Type", "application/json;charset=UTF-8");
        return httpRequest;
    }

    /**
     * Logs only when WpLogger.isReleaseBuild is false; the instance hashCode in each line tells
     * apart headers from different client instances.
     */
    public final void logHeader(String key, String value) {
        if (!WpLogger.isReleaseBuild) {
            WpLogger.logVerbose(TAG, "($$" + hashCode() + "$$)[Header] " + key + " : " + value);
        }
    }
}
