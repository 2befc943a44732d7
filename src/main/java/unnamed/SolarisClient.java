/*
 * Exposes banking operations as AbstractSingle<String> values: each public method passes
 * AbstractSingle.create a lambda that, once run with a ResultEmitter, calls a private method which
 * makes one call on the service field. Each private method builds a new Messenger around a
 * ServiceResponseHandler holding that emitter, the static instance and the main Looper, so the
 * reply to that one request reaches that emitter. Request bodies are either model objects
 * serialized by JsonConverter inside the private method, or small JSONObjects built in the public
 * method and sent as text. The service is chosen once per object from FEATURE_VPS_API_V2_ENABLED,
 * while fetchWithFlagAlt, fetchWithFlag and queryWithFlag read the same flag again on each call to
 * pick a service route.
 */
package unnamed;

import android.os.Looper;
import android.os.Messenger;

import com.samsung.android.samsungpay.gear.solaris.model.AddAdditionalKeyReq;
import com.samsung.android.samsungpay.gear.solaris.model.ConfirmChangeReq;
import com.samsung.android.samsungpay.gear.solaris.model.CreateCardReq;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePayoutReq;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePersonReq;
import com.samsung.android.samsungpay.gear.solaris.model.DeviceBindReq;
import com.samsung.android.samsungpay.gear.solaris.model.DeviceBindVerificationReq;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractZipReq;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.ReadMessageReq;
import com.samsung.android.samsungpay.gear.solaris.model.ReadSeizuresReqResp;
import com.samsung.android.samsungpay.gear.solaris.model.UpdateCardFraudReq;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressReq;
import com.samsung.android.samsungpay.gear.solaris.model.VerifyChallengeReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade that turns each banking call into a AbstractSingle<String>, whose callback is handed to the selected
 * BankingApiClient through a fresh Messenger per request.
 */
public class SolarisClient {
    /**
     * Log tag for the debug line written when a put into a JSON body throws; every catch block in
     * this class logs under it.
     */
    public static final String TAG = "yv3";
    /**
     * Set by getInstance and also handed to every ServiceResponseHandler; the private methods pass
     * this field rather than this, so even a SolarisClient built with new reports through the
     * stored object, which is null until getInstance has run.
     */
    public static SolarisClient instance;
    /**
     * Filled by createService while the object is built, so the flag is read once per object; a
     * later change to FEATURE_VPS_API_V2_ENABLED does not replace this service, although the
     * flag-checking methods below see the new value on their next call.
     */
    public BankingApiClient service = createService();

    /**
     * The first call builds the object and stores it in instance; every later call returns that
     * stored object without reading the flag again.
     */
    public static SolarisClient getInstance() {
        if (instance == null) {
            instance = new SolarisClient();
        }

        return instance;
    }

    /**
     * Returns PersonRequestHandler when FEATURE_VPS_API_V2_ENABLED is on, else a plain
     * BankingApiClient; since the first is returned as a BankingApiClient, callers use both
     * through the same methods. Each call builds a new object, and calling it does not change the
     * service field.
     */
    public BankingApiClient createService() {
        if (FeatureFlags.isEnabled("FEATURE_VPS_API_V2_ENABLED")) {
            return new PersonRequestHandler();
        } else {
            return new BankingApiClient();
        }
    }

    /**
     * Wraps person in a CreatePersonReq at once; that request is turned into JSON only when
     * createPersonRequest runs, and then goes out through getPersons.
     */
    public AbstractSingle<String> createPerson(Person person) {
        CreatePersonReq createPersonReq = new CreatePersonReq(person);
        return AbstractSingle.create(resultCallback -> this.createPersonRequest(createPersonReq, resultCallback));
    }

    /**
     * Builds {"mobileNumber": newMobileNumber} now and sends its text through updatePhone under
     * userToken. Under Android's org.json a null number removes the key, leaving {}; if put
     * throws, the error is only logged and the request is still sent with whatever the body holds.
     */
    public AbstractSingle<String> requestOtpForMobile(String userToken, String newMobileNumber) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobileNumber", newMobileNumber);
        } catch (JSONException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }

        return AbstractSingle.create(resultCallback -> this.requestMobileOtp(userToken, body, resultCallback));
    }

    /**
     * Sends createPersonReq through updatePerson keyed by personId; the request is serialized when
     * the lambda runs, so changes made to it before then are included.
     */
    public AbstractSingle<String> updatePersonRecord(String personId, CreatePersonReq createPersonReq) {
        return AbstractSingle.create(resultCallback -> this.updatePerson(personId, createPersonReq, resultCallback));
    }

    /**
     * Routes to changePerson with personId, mobileChangeId and the serialized confirmChangeReq, in
     * that order.
     */
    public AbstractSingle<String> confirmChangeFor(String personId, String mobileChangeId, ConfirmChangeReq confirmChangeReq) {
        return AbstractSingle.create(resultCallback -> this.confirmChange(personId, mobileChangeId, confirmChangeReq, resultCallback));
    }

    /**
     * Builds {"accountId": accountId} here and passes its text to submitApplication along with
     * personId and identificationId; a failing put is logged and the call still proceeds.
     */
    public AbstractSingle<String> submitAccountId(String personId, String identificationId, String accountId) {
        JSONObject body = new JSONObject();
        try {
            body.put("accountId", accountId);
        } catch (JSONException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }

        return AbstractSingle.create(resultCallback -> this.postAccountId(personId, identificationId, body, resultCallback));
    }

    /**
     * Builds {"otp": otp} and sends it through confirmIdentification for personId and
     * identificationId; a null otp leaves the body as {}.
     */
    public AbstractSingle<String> submitOtpForId(String personId, String identificationId, String otp) {
        JSONObject body = new JSONObject();
        try {
            body.put("otp", otp);
        } catch (JSONException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }

        return AbstractSingle.create(resultCallback -> this.submitOtp(personId, identificationId, body, resultCallback));
    }

    /**
     * Passes all three strings unchanged to getAccountStatements.
     */
    public AbstractSingle<String> enrollThree(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.enrollThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Passes all three strings unchanged to getCreditLine.
     */
    public AbstractSingle<String> confirmThreeFor(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.confirmThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Ends in getPerson with accountId, the same service call that fetchByIdentityFor makes.
     */
    public AbstractSingle<String> activateForId(String accountId) {
        return AbstractSingle.create(resultCallback -> this.activateById(accountId, resultCallback));
    }

    /**
     * Ends in getSnapshots with aisPartnerId as its only argument.
     */
    public AbstractSingle<String> fetchByKeyStatusFor(String aisPartnerId) {
        return AbstractSingle.create(resultCallback -> this.fetchByIdOnly(aisPartnerId, resultCallback));
    }

    /**
     * Ends in createApplication with key; queryWithFlag also lands here when the flag is on,
     * passing its accountId as the key.
     */
    public AbstractSingle<String> activateByKey(String key) {
        return AbstractSingle.create(resultCallback -> this.activateForKey(key, resultCallback));
    }

    /**
     * Builds {"iban": iban} and sends only that body through checkIban; no person or account id
     * goes with it.
     */
    public AbstractSingle<String> requestByIban(String iban) {
        JSONObject body = new JSONObject();
        try {
            body.put("iban", iban);
        } catch (JSONException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }

        return AbstractSingle.create(resultCallback -> this.submitJson(body, resultCallback));
    }

    /**
     * Flag on: deleteByKeyFor(partnerId), which calls the one-argument getApplications and drops
     * accountId. Flag off: removePair, which calls getIdentificationApplications(partnerId,
     * accountId). For ("p", "a") that is getApplications("p") versus
     * getIdentificationApplications("p", "a").
     */
    public AbstractSingle<String> fetchWithFlagAlt(String partnerId, String accountId) {
        if (FeatureFlags.isEnabled("FEATURE_VPS_API_V2_ENABLED")) {
            return deleteByKeyFor(partnerId);
        } else {
            return AbstractSingle.create(resultCallback -> this.removePair(partnerId, accountId, resultCallback));
        }
    }

    /**
     * Ends in the two-argument getIdentification with accountId and iban, the same call
     * requestByAccountId makes with its own two ids.
     */
    public AbstractSingle<String> unlinkPairFor(String accountId, String iban) {
        return AbstractSingle.create(resultCallback -> this.unlinkPair(accountId, iban, resultCallback));
    }

    /**
     * Flag on: getIdentificationSnapshot(personId, resourceId, value). Flag off:
     * requestPairLegacy(personId, value), which calls getAccountSnapshot and drops resourceId. For
     * ("p", "r", "v") the off path sends only "p" and "v".
     */
    public AbstractSingle<String> fetchWithFlag(String personId, String resourceId, String value) {
        if (FeatureFlags.isEnabled("FEATURE_VPS_API_V2_ENABLED")) {
            return AbstractSingle.create(resultCallback -> this.syncThreeStrings(personId, resourceId, value, resultCallback));
        } else {
            return requestPairLegacy(personId, value);
        }
    }

    /**
     * Flag on: activateByKey(accountId), so createApplication receives accountId and iban is
     * dropped. Flag off: checkPair, which calls the two-argument getApplications(accountId, iban).
     */
    public AbstractSingle<String> queryWithFlag(String accountId, String iban) {
        if (FeatureFlags.isEnabled("FEATURE_VPS_API_V2_ENABLED")) {
            return activateByKey(accountId);
        } else {
            return AbstractSingle.create(resultCallback -> this.checkPair(accountId, iban, resultCallback));
        }
    }

    /**
     * Ends in the two-argument getIdentification with partnerId and identificationId.
     */
    public AbstractSingle<String> requestByAccountId(String partnerId, String identificationId) {
        return AbstractSingle.create(resultCallback -> this.getIdentification(partnerId, identificationId, resultCallback));
    }

    /**
     * Sends partnerId, deviceId, challengeId and the serialized verifyChallengeReq to
     * postDeviceChallenge in that order.
     */
    public AbstractSingle<String> verifyChallengeFor(String partnerId, String deviceId, String challengeId, VerifyChallengeReq verifyChallengeReq) {
        return AbstractSingle.create(resultCallback -> this.verifyChallenge(partnerId, deviceId, challengeId, verifyChallengeReq, resultCallback));
    }

    /**
     * Ends in getAccountSnapshot(accountId, iban); fetchWithFlag takes this path when the flag is
     * off.
     */
    public AbstractSingle<String> requestPairLegacy(String accountId, String iban) {
        return AbstractSingle.create(resultCallback -> this.submitPair(accountId, iban, resultCallback));
    }

    /**
     * Ends in getPerson with accountId, identical in effect to activateForId.
     */
    public AbstractSingle<String> fetchByIdentityFor(String accountId) {
        return AbstractSingle.create(resultCallback -> this.fetchByIdentity(accountId, resultCallback));
    }

    /**
     * Passes the four strings in order to getCreditLineLoans.
     */
    public AbstractSingle<String> requestFourStrings(String personId, String accountId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.requestWithFourStrings(personId, accountId, resourceId, value, resultCallback));
    }

    /**
     * Serializes getContractZipReq and sends it with personId and accountId through
     * postIdentificationContracts.
     */
    public AbstractSingle<String> downloadContractFor(String personId, String accountId, GetContractZipReq getContractZipReq) {
        return AbstractSingle.create(resultCallback -> this.downloadContract(personId, accountId, getContractZipReq, resultCallback));
    }

    /**
     * Passes the three strings to getPostboxItem.
     */
    public AbstractSingle<String> registerThreeFor(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.registerThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Passes the three strings to getReferences.
     */
    public AbstractSingle<String> submitThreeFor(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.submitThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Passes the three strings to getBankStatements.
     */
    public AbstractSingle<String> removeThreeFor(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.removeThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Serializes createPayoutReq and sends it with personId and accountId through postPayout.
     */
    public AbstractSingle<String> createPayoutFor(String personId, String accountId, CreatePayoutReq createPayoutReq) {
        return AbstractSingle.create(resultCallback -> this.createPayout(personId, accountId, createPayoutReq, resultCallback));
    }

    /**
     * Ends in getAccounts with partnerId alone.
     */
    public AbstractSingle<String> cancelByKeyFor(String partnerId) {
        return AbstractSingle.create(resultCallback -> this.cancelByKey(partnerId, resultCallback));
    }

    /**
     * Ends in the one-argument getApplications; fetchWithFlagAlt returns this when the flag is on.
     */
    public AbstractSingle<String> deleteByKeyFor(String partnerId) {
        return AbstractSingle.create(resultCallback -> this.deleteByKeyOnly(partnerId, resultCallback));
    }

    /**
     * Passes accountId and identificationId to getIdentificationContracts.
     */
    public AbstractSingle<String> lockPairFor(String accountId, String identificationId) {
        return AbstractSingle.create(resultCallback -> this.lockPair(accountId, identificationId, resultCallback));
    }

    /**
     * Passes the three strings to getCard.
     */
    public AbstractSingle<String> resetThreeFor(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.resetThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Passes the three strings to getAccountStatement, the single-item call, while enrollThree
     * uses getAccountStatements.
     */
    public AbstractSingle<String> renewThreeFor(String personId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.renewThreeStrings(personId, resourceId, value, resultCallback));
    }

    /**
     * Serializes deviceBindReq and sends it for partnerId through postDevice.
     */
    public AbstractSingle<String> bindDeviceFor(String partnerId, DeviceBindReq deviceBindReq) {
        return AbstractSingle.create(resultCallback -> this.bindDevice(partnerId, deviceBindReq, resultCallback));
    }

    /**
     * Passes the four strings to getCreditLineLoan, the single-item call, while requestFourStrings
     * uses getCreditLineLoans.
     */
    public AbstractSingle<String> provisionFourFor(String partnerId, String accountId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.provisionFourStrings(partnerId, accountId, resourceId, value, resultCallback));
    }

    /**
     * Ends in createIdentificationSession with partnerId alone.
     */
    public AbstractSingle<String> revokeById(String partnerId) {
        return AbstractSingle.create(resultCallback -> this.requestById(partnerId, resultCallback));
    }

    /**
     * Passes the four strings in order to getCardFraudCase.
     */
    public AbstractSingle<String> transferFourFor(String partnerId, String accountId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.transferFourStrings(partnerId, accountId, resourceId, value, resultCallback));
    }

    /**
     * Passes the four strings in order to postCardToken.
     */
    public AbstractSingle<String> modifyFourFields(String partnerId, String accountId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.updateFourStrings(partnerId, accountId, resourceId, value, resultCallback));
    }

    /**
     * Ends in postEmail with aisPartnerId as the only argument; no body is built.
     */
    public AbstractSingle<String> fetchStateForId(String aisPartnerId) {
        return AbstractSingle.create(resultCallback -> this.fetchByKeyStatus(aisPartnerId, resultCallback));
    }

    /**
     * Passes accountId and identificationId to getTransactionHistory.
     */
    public AbstractSingle<String> fetchPairDetailsFor(String accountId, String identificationId) {
        return AbstractSingle.create(resultCallback -> this.fetchPairDetails(accountId, identificationId, resultCallback));
    }

    /**
     * Keeps the argument order partnerId, cardId, accountId when calling postCardFraud, followed
     * by the serialized updateCardFraudReq.
     */
    public AbstractSingle<String> reportFraudFor(String partnerId, String cardId, String accountId, UpdateCardFraudReq updateCardFraudReq) {
        return AbstractSingle.create(resultCallback -> this.reportCardFraud(partnerId, cardId, accountId, updateCardFraudReq, resultCallback));
    }

    /**
     * Passes userToken and nonce to getAccountPostbox.
     */
    public AbstractSingle<String> modifyPairFor(String userToken, String nonce) {
        return AbstractSingle.create(resultCallback -> this.modifyPair(userToken, nonce, resultCallback));
    }

    /**
     * Passes the four strings in order to getLoanRepaymentPlan.
     */
    public AbstractSingle<String> restoreFourFor(String accountId, String identificationId, String cardId, String transactionId) {
        return AbstractSingle.create(resultCallback -> this.restoreFourStrings(accountId, identificationId, cardId, transactionId, resultCallback));
    }

    /**
     * Serializes readMessageReq and sends it with partner and msgId through postPostboxItem.
     */
    public AbstractSingle<String> readMessageFor(String partner, String msgId, ReadMessageReq readMessageReq) {
        return AbstractSingle.create((resultCallback) -> this.readMessage(partner, msgId, readMessageReq, resultCallback));
    }

    /**
     * Builds a body with both iban and tncSignedAt and sends it through the two-argument
     * getIdentifications. Under Android's org.json a non-finite Number such as Double.NaN makes
     * the second put throw; the catch only logs, so the request still goes out with just {"iban":
     * iban}.
     */
    public AbstractSingle<String> setTncSignedAtForIban(String partnerId, String iban, Number signedAt) {
        JSONObject body = new JSONObject();
        try {
            body.put("iban", iban);
            body.put("tncSignedAt", signedAt);
        } catch (JSONException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }
        return AbstractSingle.create(resultCallback -> this.setTncSignedAt(partnerId, body, resultCallback));
    }

    /**
     * Serializes readMessageReq and sends it with partner and accountId through
     * postAccountMessage.
     */
    public AbstractSingle<String> readMessageBodyFor(String partner, String accountId, ReadMessageReq readMessageReq) {
        return AbstractSingle.create((resultCallback) -> this.readMessageBody(partner, accountId, readMessageReq, resultCallback));
    }

    /**
     * Passes personId and otherPersonId to authorizeIdentification.
     */
    public AbstractSingle<String> fetchPairInfoFor(String personId, String otherPersonId) {
        return AbstractSingle.create((resultCallback) -> this.fetchPairInfo(personId, otherPersonId, resultCallback));
    }

    /**
     * Serializes createCardReq and sends it with personId and iban through postCards.
     */
    public AbstractSingle<String> createCardFor(String personId, String iban, CreateCardReq createCardReq) {
        return AbstractSingle.create(resultCallback -> this.createCard(personId, iban, createCardReq, resultCallback));
    }

    /**
     * Takes no arguments and ends in getPartners.
     */
    public AbstractSingle<String> fetchDefaultStateFor() {
        return AbstractSingle.create(resultCallback -> this.fetchDefaultState(resultCallback));
    }

    /**
     * Serializes createPersonReq and sends it keyed by accountId through updatePersonEmpty, unlike
     * updatePersonRecord, which uses updatePerson.
     */
    public AbstractSingle<String> updatePersonFor(String accountId, CreatePersonReq createPersonReq) {
        return AbstractSingle.create(resultCallback -> this.updatePersonById(accountId, createPersonReq, resultCallback));
    }

    /**
     * Passes userToken and accountId to getAccount.
     */
    public AbstractSingle<String> fetchPairFor(String userToken, String accountId) {
        return AbstractSingle.create(resultCallback -> this.fetchByPair(userToken, accountId, resultCallback));
    }

    /**
     * Serializes validateAddressReq and sends it alone through checkAddress.
     */
    public AbstractSingle<String> validateAddressFor(ValidateAddressReq validateAddressReq) {
        return AbstractSingle.create(resultCallback -> this.validateAddress(validateAddressReq, resultCallback));
    }

    /**
     * Ends in getAccountMessages with aisPartnerId and accountId.
     */
    public AbstractSingle<String> lookupPairFor(String aisPartnerId, String accountId) {
        return AbstractSingle.create(resultCallback -> this.removeByPair(aisPartnerId, accountId, resultCallback));
    }

    /**
     * Ends in getAccountBalance with userToken and accountId.
     */
    public AbstractSingle<String> checkPairFor(String userToken, String accountId) {
        return AbstractSingle.create(resultCallback -> this.confirmPair(userToken, accountId, resultCallback));
    }

    /**
     * Ends in the one-argument getIdentifications; setTncSignedAtForIban uses the two-argument
     * form.
     */
    public AbstractSingle<String> closeForId(String accountId) {
        return AbstractSingle.create(resultCallback -> this.closeById(accountId, resultCallback));
    }

    /**
     * Serializes deviceBindVerificationReq and sends it with partnerId and deviceId through
     * getDevice.
     */
    public AbstractSingle<String> verifyBindingFor(String partnerId, String deviceId, DeviceBindVerificationReq deviceBindVerificationReq) {
        return AbstractSingle.create(resultCallback -> this.verifyDeviceBinding(partnerId, deviceId, deviceBindVerificationReq, resultCallback));
    }

    /**
     * Passes the four strings in order to getSplitPayStatements.
     */
    public AbstractSingle<String> submitFourFor(String partnerId, String accountId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.submitFourStrings(partnerId, accountId, resourceId, value, resultCallback));
    }

    /**
     * Passes personId and identificationId to getSeizures.
     */
    public AbstractSingle<String> fetchPairStatusFor(String personId, String identificationId) {
        return AbstractSingle.create(resultCallback -> this.fetchPairStatus(personId, identificationId, resultCallback));
    }

    /**
     * Serializes keyReq and sends it with personId and deviceId through postDeviceKeys.
     */
    public AbstractSingle<String> addAdditionalKeyFor(String personId, String deviceId, AddAdditionalKeyReq keyReq) {
        return AbstractSingle.create(resultCallback -> this.addAdditionalKey(personId, deviceId, keyReq, resultCallback));
    }

    /**
     * Passes accountId and deviceId to reportIdentification.
     */
    public AbstractSingle<String> deactivatePairFor(String accountId, String deviceId) {
        return AbstractSingle.create(resultCallback -> this.deactivatePair(accountId, deviceId, resultCallback));
    }

    /**
     * Passes the four strings in order to getCreditLinePlan.
     */
    public AbstractSingle<String> queryFourFor(String personId, String accountId, String resourceId, String value) {
        return AbstractSingle.create(resultCallback -> this.queryFourStrings(personId, accountId, resourceId, value, resultCallback));
    }

    /**
     * Takes no arguments and ends in getRoot.
     */
    public AbstractSingle<String> fetchRootStateFor() {
        return AbstractSingle.create(resultCallback -> this.fetchRootState(resultCallback));
    }

    /**
     * Passes the four strings in order to updateCardToken, with transactionId last.
     */
    public AbstractSingle<String> fetchStatusFourFor(String personId, String accountId, String resourceId, String transactionId) {
        return AbstractSingle.create(resultCallback -> this.fetchStatusFour(personId, accountId, resourceId, transactionId, resultCallback));
    }

    /**
     * Serializes readSeizuresReqResp and sends it with partnerId and accountId through
     * postSeizure.
     */
    public AbstractSingle<String> readSeizuresFor(String partnerId, String accountId, ReadSeizuresReqResp readSeizuresReqResp) {
        return AbstractSingle.create((resultCallback) -> this.readSeizures(partnerId, accountId, readSeizuresReqResp, resultCallback));
    }

    /**
     * Takes no arguments and ends in checkExistence.
     */
    public AbstractSingle<String> fetchAccountListFor() {
        return AbstractSingle.create(resultCallback -> this.fetchAccountList(resultCallback));
    }

    // Every request replies through a handler on the main looper bound to the shared instance.
    private void activateById(String accountId, ResultEmitter resultCallback) {
        // A new Messenger and handler are made on every call, so each request's reply goes only to
        // the emitter of that request, even when several requests are in flight at once.
        service.getPerson(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId);
    }

    private void requestWithFourStrings(String personId, String accountId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getCreditLineLoans(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, accountId, resourceId, value);
    }

    private void createPayout(String personId, String accountId, CreatePayoutReq createPayoutReq, ResultEmitter resultCallback) {
        // A new JsonConverter is made for each call, and toJson runs here rather than in
        // createPayoutFor, so the payout request is read at send time.
        service.postPayout(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, accountId, new JsonConverter().toJson(createPayoutReq));
    }

    private void createPersonRequest(CreatePersonReq createPersonReq, ResultEmitter resultCallback) {
        // The CreatePersonReq built in createPerson is serialized only now, when the lambda runs.
        service.getPersons(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), new JsonConverter().toJson(createPersonReq));
    }

    private void enrollThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getAccountStatements(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void fetchByIdentity(String accountId, ResultEmitter resultCallback) {
        service.getPerson(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId);
    }

    private void bindDevice(String partnerId, DeviceBindReq deviceBindReq, ResultEmitter resultCallback) {
        service.postDevice(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, new JsonConverter().toJson(deviceBindReq));
    }

    private void verifyDeviceBinding(String partnerId, String deviceId, DeviceBindVerificationReq deviceBindVerificationReq, ResultEmitter resultCallback) {
        service.getDevice(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, deviceId, new JsonConverter().toJson(deviceBindVerificationReq));
    }

    private void getIdentification(String partnerId, String identificationId, ResultEmitter resultCallback) {
        service.getIdentification(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, identificationId);
    }

    private void lockPair(String accountId, String identificationId, ResultEmitter resultCallback) {
        service.getIdentificationContracts(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, identificationId);
    }

    private void syncThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getIdentificationSnapshot(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void submitPair(String accountId, String iban, ResultEmitter resultCallback) {
        service.getAccountSnapshot(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, iban);
    }

    private void requestById(String partnerId, ResultEmitter resultCallback) {
        service.createIdentificationSession(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId);
    }

    private void fetchPairDetails(String accountId, String identificationId, ResultEmitter resultCallback) {
        service.getTransactionHistory(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, identificationId);
    }

    private void deleteByKeyOnly(String partnerId, ResultEmitter resultCallback) {
        // The one-argument getApplications; checkPair below calls the two-argument form of the
        // same name.
        service.getApplications(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId);
    }

    private void removePair(String partnerId, String accountId, ResultEmitter resultCallback) {
        service.getIdentificationApplications(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, accountId);
    }

    private void modifyPair(String userToken, String nonce, ResultEmitter resultCallback) {
        service.getAccountPostbox(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), userToken, nonce);
    }

    private void submitJson(JSONObject body, ResultEmitter resultCallback) {
        // The body was filled in requestByIban; toString turns it into the JSON text the service
        // receives.
        service.checkIban(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), body.toString());
    }

    private void registerThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getPostboxItem(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void removeThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getBankStatements(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void transferFourStrings(String partnerId, String accountId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getCardFraudCase(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, accountId, resourceId, value);
    }

    private void resetThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getCard(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void fetchPairInfo(String personId, String otherPersonId, ResultEmitter resultCallback) {
        service.authorizeIdentification(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, otherPersonId);
    }

    private void downloadContract(String personId, String accountId, GetContractZipReq getContractZipReq, ResultEmitter resultCallback) {
        service.postIdentificationContracts(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, accountId, new JsonConverter().toJson(getContractZipReq));
    }

    private void renewThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getAccountStatement(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void fetchByPair(String userToken, String accountId, ResultEmitter resultCallback) {
        service.getAccount(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), userToken, accountId);
    }

    private void updateFourStrings(String partnerId, String accountId, String resourceId, String value, ResultEmitter resultCallback) {
        service.postCardToken(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, accountId, resourceId, value);
    }

    private void restoreFourStrings(String accountId, String identificationId, String cardId, String transactionId, ResultEmitter resultCallback) {
        service.getLoanRepaymentPlan(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, identificationId, cardId, transactionId);
    }

    private void fetchDefaultState(ResultEmitter resultCallback) {
        service.getPartners(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())));
    }

    private void fetchRootState(ResultEmitter resultCallback) {
        service.getRoot(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())));
    }

    private void fetchByKeyStatus(String aisPartnerId, ResultEmitter resultCallback) {
        service.postEmail(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), aisPartnerId);
    }

    private void submitThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getReferences(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void removeByPair(String aisPartnerId, String accountId, ResultEmitter resultCallback) {
        service.getAccountMessages(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), aisPartnerId, accountId);
    }

    private void submitFourStrings(String partnerId, String accountId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getSplitPayStatements(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, accountId, resourceId, value);
    }

    private void confirmPair(String userToken, String accountId, ResultEmitter resultCallback) {
        service.getAccountBalance(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), userToken, accountId);
    }

    private void fetchPairStatus(String personId, String identificationId, ResultEmitter resultCallback) {
        service.getSeizures(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, identificationId);
    }

    private void submitOtp(String personId, String identificationId, JSONObject body, ResultEmitter resultCallback) {
        // Sends the {"otp": ...} body from submitOtpForId as text, after personId and
        // identificationId.
        service.confirmIdentification(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, identificationId, body.toString());
    }

    private void readMessage(String partner, String msgId, ReadMessageReq readMessageReq, ResultEmitter resultCallback) {
        service.postPostboxItem(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partner, msgId, new JsonConverter().toJson(readMessageReq));
    }

    private void postAccountId(String personId, String identificationId, JSONObject body, ResultEmitter resultCallback) {
        // Sends the {"accountId": ...} body from submitAccountId as text, after personId and
        // identificationId.
        service.submitApplication(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, identificationId, body.toString());
    }

    private void readMessageBody(String partner, String accountId, ReadMessageReq readMessageReq, ResultEmitter resultCallback) {
        service.postAccountMessage(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partner, accountId, new JsonConverter().toJson(readMessageReq));
    }

    private void addAdditionalKey(String personId, String deviceId, AddAdditionalKeyReq keyReq, ResultEmitter resultCallback) {
        service.postDeviceKeys(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, deviceId, new JsonConverter().toJson(keyReq));
    }

    private void readSeizures(String partnerId, String accountId, ReadSeizuresReqResp readSeizuresReqResp, ResultEmitter resultCallback) {
        service.postSeizure(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, accountId, new JsonConverter().toJson(readSeizuresReqResp));
    }

    private void updatePersonById(String accountId, CreatePersonReq createPersonReq, ResultEmitter resultCallback) {
        // The same kind of request as updatePerson below, sent through updatePersonEmpty with
        // accountId as the key.
        service.updatePersonEmpty(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, new JsonConverter().toJson(createPersonReq));
    }

    private void requestMobileOtp(String userToken, JSONObject body, ResultEmitter resultCallback) {
        // Sends the {"mobileNumber": ...} body as text under userToken; if the number was null,
        // this text is {}.
        service.updatePhone(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), userToken, body.toString());
    }

    private void fetchAccountList(ResultEmitter resultCallback) {
        service.checkExistence(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())));
    }

    private void updatePerson(String personId, CreatePersonReq createPersonReq, ResultEmitter resultCallback) {
        service.updatePerson(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, new JsonConverter().toJson(createPersonReq));
    }

    private void queryFourStrings(String personId, String accountId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getCreditLinePlan(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, accountId, resourceId, value);
    }

    private void unlinkPair(String accountId, String iban, ResultEmitter resultCallback) {
        // The same two-argument getIdentification that getIdentification above uses, here fed
        // accountId and iban.
        service.getIdentification(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, iban);
    }

    private void fetchStatusFour(String personId, String accountId, String resourceId, String transactionId, ResultEmitter resultCallback) {
        service.updateCardToken(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, accountId, resourceId, transactionId);
    }

    private void provisionFourStrings(String partnerId, String accountId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getCreditLineLoan(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, accountId, resourceId, value);
    }

    private void confirmChange(String personId, String mobileChangeId, ConfirmChangeReq confirmChangeReq, ResultEmitter resultCallback) {
        service.changePerson(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, mobileChangeId, new JsonConverter().toJson(confirmChangeReq));
    }

    private void cancelByKey(String partnerId, ResultEmitter resultCallback) {
        service.getAccounts(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId);
    }

    private void fetchByIdOnly(String aisPartnerId, ResultEmitter resultCallback) {
        service.getSnapshots(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), aisPartnerId);
    }

    private void confirmThreeStrings(String personId, String resourceId, String value, ResultEmitter resultCallback) {
        service.getCreditLine(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, resourceId, value);
    }

    private void closeById(String accountId, ResultEmitter resultCallback) {
        // The one-argument getIdentifications; setTncSignedAt reuses the name with a body string
        // as a second argument.
        service.getIdentifications(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId);
    }

    private void reportCardFraud(String partnerId, String cardId, String accountId, UpdateCardFraudReq updateCardFraudReq, ResultEmitter resultCallback) {
        service.postCardFraud(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, cardId, accountId, new JsonConverter().toJson(updateCardFraudReq));
    }

    private void activateForKey(String key, ResultEmitter resultCallback) {
        service.createApplication(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), key);
    }

    private void validateAddress(ValidateAddressReq validateAddressReq, ResultEmitter resultCallback) {
        service.checkAddress(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), new JsonConverter().toJson(validateAddressReq));
    }

    private void checkPair(String accountId, String iban, ResultEmitter resultCallback) {
        // Two-argument getApplications, reached only from queryWithFlag with the flag off.
        service.getApplications(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, iban);
    }

    private void verifyChallenge(String partnerId, String deviceId, String challengeId, VerifyChallengeReq verifyChallengeReq, ResultEmitter resultCallback) {
        service.postDeviceChallenge(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, deviceId, challengeId, new JsonConverter().toJson(verifyChallengeReq));
    }

    private void createCard(String personId, String iban, CreateCardReq createCardReq, ResultEmitter resultCallback) {
        service.postCards(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), personId, iban, new JsonConverter().toJson(createCardReq));
    }

    private void deactivatePair(String accountId, String deviceId, ResultEmitter resultCallback) {
        service.reportIdentification(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), accountId, deviceId);
    }

    private void setTncSignedAt(String partnerId, JSONObject body, ResultEmitter resultCallback) {
        // The body text carries iban and tncSignedAt, or iban alone when the tncSignedAt put has
        // thrown.
        service.getIdentifications(new Messenger(new ServiceResponseHandler(resultCallback, instance, Looper.getMainLooper())), partnerId, body.toString());
    }
}
