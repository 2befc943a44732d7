/*
 * Implements ISolarisRepository by wrapping SolarisClient calls. Each call yields a raw JSON
 * string, and a parse helper turns it into a model object, often writing ids and statuses into the
 * SolarisPreferences singleton along the way. Many person-scoped calls first read the stored
 * person id and return an error single keyed PERSON_ID_NOT_EXIST when it is empty, so an earlier
 * call such as createPerson or checkExistedCard must have stored it. Person and account data come
 * from an in-memory field, a JSON string in preferences or the network, and refresh flags and
 * query timestamps in preferences decide which source answers. Push data enters through two
 * subjects, and seizure lists are held in a behavior subject so read receipts can update the
 * cached list in place.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation.Account;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Bank;
import com.samsung.android.samsungpay.gear.solaris.model.ChangePersonInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.CheckExistCard;
import com.samsung.android.samsungpay.gear.solaris.model.ConfirmChangeReq;
import com.samsung.android.samsungpay.gear.solaris.model.ContractFile;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePayoutReq;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePayoutResp;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePersonReq;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePersonResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractListResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractZipReq;
import com.samsung.android.samsungpay.gear.solaris.model.GetPersonInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetSeizuresResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationAuthorizeRequestResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationCreationReportReq;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationListResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationSessionResp;
import com.samsung.android.samsungpay.gear.solaris.model.PayoutReq;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.ReadSeizure;
import com.samsung.android.samsungpay.gear.solaris.model.ReadSeizuresReqResp;
import com.samsung.android.samsungpay.gear.solaris.model.ReferenceAccountReq;
import com.samsung.android.samsungpay.gear.solaris.model.ReferenceAccountResp;
import com.samsung.android.samsungpay.gear.solaris.model.RegisterTaxInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressReq;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SolarisRepository implements ISolarisRepository {
    /**
     * Log tag passed to every WpLogger call in this class.
     */
    public static final String TAG = "y9";

    /**
     * Message of the ApiErrorException, with code 0, that is returned instead of a network call
     * when the stored person id is empty.
     */
    private static final String ID_NOT_EXIST_ERROR_KEY = "PERSON_ID_NOT_EXIST";
    /**
     * Used only by readSeizures, which checks the person id first and the account id second.
     */
    private static final String ACCOUNT_NOT_EXIST_ERROR_KEY = "ACCOUNT_ID_NOT_EXIST";
    /**
     * In-memory account cache, filled through setAccountInformation. While it is non-null and no
     * reload is forced, fetchAccountInformation emits it without reading preferences or the
     * network.
     */
    public AccountInformation accountInformation;
    /**
     * Fed by pushAuthorization and exposed by getAuthorizationPushes. As a publish subject it
     * delivers only pushes sent after a subscriber attaches, so authorizationCompletedObservable
     * must be subscribed before the push arrives.
     */
    public PublishSubject<SolarisPushData> authPushSubject = PublishSubject.create();
    /**
     * Fed by pushSolarisData. It is public so other components can subscribe to general push data.
     */
    public PublishSubject<SolarisPushData> pushSubject = PublishSubject.create();
    /**
     * Holds the latest filtered list from parseSeizures. mergeReadSeizures reads it with getValue,
     * changes one entry and emits the same list again.
     */
    public BehaviorSubject<ArrayList<GetSeizuresResp.Seizures>> seizuresCache = BehaviorSubject.create();

    @Override
    public AbstractSingle<String> requestWithPersonId(String bic, String iban) {
        // A null or empty stored id short-circuits to an error single, so no request is sent.
        String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // The client's raw response string is returned unparsed.
        return SolarisClient.getInstance().submitOtpForId(personId, bic, iban);
    }

    @Override
    public AbstractSingle<Boolean> registerReferenceAccount(String iban, String overdraftNumber, String creditLineNumber) {
        // getPerson(false) may answer from memory or stored JSON. requestReferenceAccount only
        // needs the person's id and names, and the result is reduced to whether the reference
        // account came back ACTIVE.
        return getPerson(false)
                .flatMap(person -> requestReferenceAccount(iban, overdraftNumber, creditLineNumber, person))
                .map(response -> isReferenceAccountActive(response));
    }

    /**
     * Builds the mandate request. The snapshot id comes from preferences, where
     * parseIdentificationUpdate stores it. The holder name is first and last name joined by one
     * space, so "Anna" and "Berg" give "Anna Berg".
     */
    public static SingleSource<String> requestReferenceAccount(String iban, String overdraftNumber,
                                                      String creditLineNumber, Person person) {
        SolarisPreferences solarisPrefs = SolarisPreferences.getInstance();
        String snapshotId = solarisPrefs.getSnapshotId();
        ReferenceAccountReq referenceAccountReq = new ReferenceAccountReq();
        referenceAccountReq.iban = iban;
        referenceAccountReq.snapshotId = snapshotId;
        referenceAccountReq.name = person.firstName + " " + person.lastName;
        referenceAccountReq.mandate = new ReferenceAccountReq.Mandate();
        // Optional mandate numbers are set only when non-empty, so the fields keep their defaults
        // otherwise.
        if (!TextUtils.isEmpty(overdraftNumber)) {
            referenceAccountReq.mandate.overdraftNumber = overdraftNumber;
        }
        if (!TextUtils.isEmpty(creditLineNumber)) {
            referenceAccountReq.mandate.creditLineNumber = creditLineNumber;
        }
        // The mandate is signed with today's date in UTC
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Formatting in UTC rather than the device zone means that shortly after local midnight in
        // a zone ahead of UTC, the previous day's date is written.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        referenceAccountReq.mandate.signatureDate = dateFormat.format(new Date());
        // Both ids in the request path come from the person object and stored preferences, and the
        // request object is sent as a JSON string.
        return SolarisClient.getInstance().submitThreeFor(person.id, solarisPrefs.getAccountId(),
                new JsonConverter().toJson(referenceAccountReq));
    }

    /**
     * Returns TRUE only when the body parses and referenceAccount.status is exactly "ACTIVE".
     * Malformed JSON or a missing referenceAccount object is caught and turned into FALSE, not an
     * error.
     */
    public static Boolean isReferenceAccountActive(String response) {
        try {
            return "ACTIVE".equals(new JsonConverter().fromJson(response, ReferenceAccountResp.class).referenceAccount.status);
        } catch (JsonSyntaxException | NullPointerException e) {
            WpLogger.logVerboseWithThrowable(TAG, "JsonSyntaxException | NullPointerException", e);
            return Boolean.FALSE;
        }
    }

    @Override
    public AbstractSingle<Bank> getBank(String bankCode) {
        // The bankCode argument goes straight to requestByIban, and the body is parsed into a
        // Bank.
        return SolarisClient.getInstance().requestByIban(bankCode)
                .map(response -> parseBank(response));
    }

    /**
     * Parse exceptions are not caught here, so they are thrown from inside the map step of
     * getBank.
     */
    public static Bank parseBank(String response) {
        return new JsonConverter().fromJson(response, Bank.class);
    }

    @Override
    public AbstractSingle<CreatePersonResp> createPerson(final Person person) {
        // The caller's Person object is mutated by savePersonResponse, which writes the
        // server-assigned id into it.
        return SolarisClient.getInstance().createPerson(person)
                .map(response -> savePersonResponse(person, response));
    }

    /**
     * The in-memory person is cleared first so that getPerson cannot return a previously cached
     * person after a new one is created. Only fromJson can throw the caught exception, and it runs
     * before any preference write. A malformed body therefore leaves preferences unchanged and
     * yields an empty CreatePersonResp.
     */
    private CreatePersonResp savePersonResponse(Person person, String response) {
        this.person = null;
        try {
            final CreatePersonResp resp = new JsonConverter()
                    .fromJson(response, CreatePersonResp.class);
            SolarisPreferences.getInstance().setPersonId(resp.person.id);
            SolarisPreferences.getInstance().setPhoneNum(person.mobileNumber);
            // Copying the id into the request object means the JSON stored on the next line is the
            // submitted person plus its new id. getPerson later reads this JSON when there is no
            // memory cache.
            person.id = resp.person.id;
            SolarisPreferences.getInstance().setPersonInfo(new JsonConverter().toJson(person));
            if (null != person.identification) {
                SolarisPreferences.getInstance().setIdentificationId(person.identification.id);
                SolarisPreferences.getInstance().setIdentificationCompleted(person.identification.completed);
                // Same mapping as parseCheckExistCard: a completed identification is stored as
                // "SUCCESS" and an incomplete one as "TBD".
                SolarisPreferences.getInstance().setIdentStatus(person.identification.completed ? "SUCCESS" : "TBD");
                WpLogger.logVerbose(TAG, "<createPerson> identification completed? " + person.identification.completed);
            }
            WpLogger.logVerbose(TAG, "save person info");
            return resp;
        } catch (JsonSyntaxException e) {
            WpLogger.logDebug(TAG, "can't save person info (" + e.getMessage() + ")");
            return new CreatePersonResp();
        }
    }

    @Override
    public AbstractSingle<IdentificationResp> reportIdentificationCreation(IdentificationCreationReportReq request) {
        String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // The request is serialized to JSON, and the response goes through the empty-tolerant
        // parser.
        return SolarisClient.getInstance().deactivatePairFor(personId, new JsonConverter().toJson(request))
                .map(response -> parseIdentificationOrEmpty(response));
    }

    /**
     * An empty body yields a blank IdentificationResp instead of parsing, so a success with no
     * content still maps to a non-null object.
     */
    public static IdentificationResp parseIdentificationOrEmpty(String response) {
        final JsonConverter jsonParser = new JsonConverter();
        if (TextUtils.isEmpty(response))
            return new IdentificationResp();

        return jsonParser.fromJson(response, IdentificationResp.class);
    }

    @Override
    public AbstractSingle<IdentificationAuthorizeRequestResp> authorizeIdentificationRequest(String id) {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // id is the identification to authorize, scoped to the stored person.
        return SolarisClient.getInstance().fetchPairInfoFor(personId, id)
                .map(response -> parseIdentificationAuthorizeRequest(response));
    }

    public static IdentificationAuthorizeRequestResp parseIdentificationAuthorizeRequest(String response) {
        return new JsonConverter().fromJson(response, IdentificationAuthorizeRequestResp.class);
    }

    @Override
    public AbstractSingle<GetContractListResp> getContractList(String identificationId) {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // Lists contracts for one identification of the stored person.
        return SolarisClient.getInstance().lockPairFor(personId, identificationId)
                .map(response -> parseContractList(response));
    }

    public static GetContractListResp parseContractList(String response) {
        return new JsonConverter().fromJson(response, GetContractListResp.class);
    }

    @Override
    public AbstractSingle<ContractFile> getContractFile(String identificationId,
                                             GetContractZipReq getContractZip) {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // The zip request object is passed through unchanged, and the body is parsed into a
        // ContractFile.
        return SolarisClient.getInstance().downloadContractFor(personId, identificationId, getContractZip)
                .map(response -> parseContractFile(response));
    }

    public static ContractFile parseContractFile(String response) {
        return new JsonConverter().fromJson(response, ContractFile.class);
    }

    @Override
    public AbstractSingle<IdentificationListResp> getIdentificationList() {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }
        // Fetches all identifications of the stored person.
        return SolarisClient.getInstance().closeForId(personId)
                .map(response -> parseIdentificationList(response));
    }

    public static IdentificationListResp parseIdentificationList(String response) {
        IdentificationListResp identificationListResp = new JsonConverter().fromJson(response, IdentificationListResp.class);
        // When the converter returns null, a wrapper around an empty list is returned instead, so
        // callers always get an object.
        return (null != identificationListResp) ? identificationListResp : new IdentificationListResp(new ArrayList<>());
    }

    @Override
    public AbstractSingle<IdentificationResp> getIdentification(String identificationId) {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // Parsing also stores identification and snapshot ids as a side effect.
        return SolarisClient.getInstance().unlinkPairFor(personId, identificationId)
                .map(response -> parseIdentificationUpdate(response));
    }

    /**
     * Stores the identification id and status, and the snapshot id, only when each part is present
     * in the body. The snapshot id stored here is what requestReferenceAccount later puts in the
     * mandate request.
     */
    public static IdentificationResp parseIdentificationUpdate(String response) {
        IdentificationResp r = new JsonConverter().fromJson(response, IdentificationResp.class);
        if (null != r.identification) {
            SolarisPreferences.getInstance().setIdentificationId(r.identification.id);
            SolarisPreferences.getInstance().setIdentStatus(r.identification.status);
        }
        if (null != r.snapshot) {
            SolarisPreferences.getInstance().setSnapshotId(r.snapshot.id);
        }
        return r;
    }

    @Override
    public AbstractSingle<IdentificationSessionResp> getIdentificationSession() {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // Fetches the identification session, and the parser stores its url.
        return SolarisClient.getInstance().revokeById(personId)
                .map(response -> parseIdentificationSession(response));
    }

    /**
     * identification.session.url is read without null checks, so the body must contain both nested
     * objects. The url is stored in preferences before the response is returned.
     */
    public static IdentificationSessionResp parseIdentificationSession(String response) {
        IdentificationSessionResp r = new JsonConverter().fromJson(response, IdentificationSessionResp.class);
        SolarisPreferences.getInstance().setIdentificationSessionUrl(r.identification.session.url);
        return r;
    }

    @Override
    public AbstractSingle<IdentificationResp> updateIdentification(String identificationId, Number snapshotId) {
        final String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        // Sends the snapshot id for this identification, and the parser stores the identification
        // id and status from the reply.
        return SolarisClient.getInstance().setTncSignedAtForIban(personId, identificationId, snapshotId)
                .map(response -> parseIdentificationSnapshot(response));
    }

    /**
     * Same preference writes as parseIdentificationUpdate, but the identification object must be
     * present and no snapshot id is stored.
     */
    public static IdentificationResp parseIdentificationSnapshot(String response) {
        IdentificationResp r = new JsonConverter().fromJson(response, IdentificationResp.class);
        SolarisPreferences.getInstance().setIdentificationId(r.identification.id);
        SolarisPreferences.getInstance().setIdentStatus(r.identification.status);
        return r;
    }

    @Override
    public Observable2<Boolean> authorizationCompletedObservable() {
        // Only pushes for the stored identification that carry a terminal status pass the filter.
        // concatMap turns SUCCESS into true and FAILED into an IDENTIFICATION_FAILED error, which
        // ends the stream for that subscriber.
        return getAuthorizationPushes()
                .filter(solarisPushData -> isAuthorizationCompleted(solarisPushData))
                .concatMap(solarisPushData -> authorizationCompletedResult(solarisPushData));
    }

    /**
     * Logs shortened ids, then matches on identical ids (TextUtils.equals treats two nulls as
     * equal) and a status of SUCCESS or FAILED. For example, a matching id with status "PENDING"
     * gives false.
     */
    public static boolean isAuthorizationCompleted(SolarisPushData solarisPushData) {
        WpLogger.logVerbose(TAG, "AuthrizationCompletedPush :" + shortId(SolarisPreferences.getInstance().getIdentificationId()) + "," + shortId(solarisPushData.entity.id));
        boolean compareResult = TextUtils.equals(SolarisPreferences.getInstance().getIdentificationId(), solarisPushData.entity.id)
                && (TextUtils.equals("SUCCESS", solarisPushData.entity.status)
                || TextUtils.equals("FAILED", solarisPushData.entity.status));
        return compareResult;
    }

    /**
     * Shortens an id for logs to at most five characters: "abcdefgh" becomes "abcde", "abc" stays
     * "abc" and null stays null.
     */
    private static String shortId(String id) {
        return id == null ? null : id.substring(0, Math.min(5, id.length()));
    }

    /**
     * Reached only for pushes that passed isAuthorizationCompleted, so any status other than
     * FAILED is taken as success.
     */
    public static ObservableSource authorizationCompletedResult(SolarisPushData solarisPushData) {
        WpLogger.logVerbose(TAG, "AuthrizationCompletedPush :" + solarisPushData.entity.status);
        if (TextUtils.equals("FAILED", solarisPushData.entity.status)) {
            return Observable2.error(new ApiErrorException(0, "IDENTIFICATION_FAILED"));
        } else {
            return Observable2.just(true);
        }
    }

    @Override
    public void pushAuthorization(SolarisPushData solarisPushData) {
        // Emits synchronously to current subscribers of authPushSubject.
        this.authPushSubject.onNext(solarisPushData);
    }

    @Override
    public void pushSolarisData(SolarisPushData solarisPushData) {
        // Emits synchronously to current subscribers of pushSubject.
        this.pushSubject.onNext(solarisPushData);
    }

    @Override
    public Observable2<SolarisPushData> getAuthorizationPushes() {
        return this.authPushSubject;
    }

    /**
     * In-memory person cache. savePersonResponse clears it, while emitStoredPerson and
     * parsePersonInfo fill it.
     */
    public Person person;

    @Override
    public AbstractSingle<Person> getPerson(boolean refresh) {
        // A refresh is forced by the argument or by the stored flag that markAuthorizationDone
        // sets after confirmChangePerson.
        boolean personRefresh = SolarisPreferences.getInstance().isPersonRefresh()
                || refresh;

        // The memory cache answers only when it holds a person with a non-empty id. emitPerson
        // reads the field when the single is subscribed, not when it is built.
        if (null!= person && !TextUtils.isEmpty(person.id) && !personRefresh) {
            return AbstractSingle.create(this::emitPerson);
        }

        final String savedPersonInfo = SolarisPreferences.getInstance().getPersonInfo();
        final JsonConverter jsonParser = new JsonConverter();
        // The network is used when nothing is stored or a refresh is forced, so stored JSON is
        // ignored on refresh.
        if (TextUtils.isEmpty(savedPersonInfo) || personRefresh) {
            return SolarisClient.getInstance().fetchByIdentityFor(SolarisPreferences.getInstance().getPersonId())
                    .map(response -> parsePersonInfo(jsonParser, response));
        }

        // The stored JSON is parsed only when the single is subscribed, and parsing also fills the
        // memory cache.
        return AbstractSingle.create(e -> emitStoredPerson(jsonParser, savedPersonInfo, e));
    }

    /**
     * Parses the stored person JSON into the memory field and emits that same object.
     */
    private void emitStoredPerson(JsonConverter jsonParser, String savedPersonInfo, ResultEmitter e) {
        this.person = jsonParser.fromJson(savedPersonInfo, Person.class);
        e.onSuccess(this.person);
    }

    private void emitPerson(ResultEmitter emitter) {
        emitter.onSuccess(person);
    }

    /**
     * On a successful parse, clears the refresh flag, stores the nested person as JSON and caches
     * it. A null result or syntax error returns a blank Person and updates nothing, so the refresh
     * flag stays set and the next getPerson call goes to the network again.
     */
    private Person parsePersonInfo(JsonConverter jsonParser, String response) {
        try {
            GetPersonInfoResp r = jsonParser.fromJson(response, GetPersonInfoResp.class);
            if (null != r) {
                SolarisPreferences.getInstance().setPersonRefresh(false);
                SolarisPreferences.getInstance().setPersonInfo(jsonParser.toJson(r.getPerson()));
                person = r.getPerson();
                return person;
            }
        } catch (JsonSyntaxException e) {
            WpLogger.logVerboseWithThrowable(TAG, "JsonSyntaxException", e);
        }
        return new Person();
    }

    @Override
    public AbstractSingle<ChangePersonInfoResp> changePersonInfo(String phoneNumber) {
        // Validates the stored id before requesting an OTP for the new phone number.
        if (TextUtils.isEmpty(SolarisPreferences.getInstance().getPersonId())) {
            return AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        }

        return SolarisClient.getInstance().requestOtpForMobile(SolarisPreferences.getInstance().getPersonId(),
                phoneNumber).map(response -> parseChangePersonInfo(response));
    }

    public static ChangePersonInfoResp parseChangePersonInfo(String response) {
        return new JsonConverter().fromJson(response, ChangePersonInfoResp.class);
    }

    @Override
    public AbstractSingle<String> confirmChangePerson(String otp, ConfirmChangeReq confirmChangeReq) {
        // No person-id check is done here. The refresh flag is set only after a successful
        // response, so a failed confirmation leaves the cached person in use.
        return SolarisClient.getInstance().confirmChangeFor(SolarisPreferences.getInstance().getPersonId(),
                otp, confirmChangeReq)
                .doAfterSuccess(response -> markAuthorizationDone(response));
    }

    /**
     * The response is ignored. Setting the flag makes the next getPerson call refetch the person
     * from the network.
     */
    public static void markAuthorizationDone(String response) {
        SolarisPreferences.getInstance().setPersonRefresh(true);
    }

    @Override
    public AbstractSingle<ValidateAddressResp> validateAddress(ValidateAddressReq validateAddressReq) {
        return SolarisClient.getInstance().validateAddressFor(validateAddressReq).map(response -> parseValidateAddress(response));
    }

    /**
     * A syntax error is caught and becomes a wrapper around an empty list, so address validation
     * never fails on a malformed body.
     */
    public static ValidateAddressResp parseValidateAddress(String response) {
        ValidateAddressResp validateAddressResp;
        try {
            validateAddressResp = new JsonConverter().fromJson(response, ValidateAddressResp.class);
        } catch (JsonSyntaxException e) {
            validateAddressResp = new ValidateAddressResp(new ArrayList<>());
        }

        return validateAddressResp;
    }

    @Override
    public AbstractSingle<RegisterTaxInfoResp> registerTaxInfo(Person person) {
        // Wraps the person in CreatePersonReq, the same wrapper updatePerson uses, but the request
        // goes through updatePersonFor.
        CreatePersonReq createPersonReq = new CreatePersonReq(person);
        return SolarisClient.getInstance().updatePersonFor(SolarisPreferences.getInstance().getPersonId(), createPersonReq)
                .map(response -> parseRegisterTaxInfo(response));
    }

    public static RegisterTaxInfoResp parseRegisterTaxInfo(String response) {
        return new JsonConverter().fromJson(response, RegisterTaxInfoResp.class);
    }

    @Override
    public AbstractSingle<Object> checkExistedCard() {
        WpLogger.logAsVerbose(TAG, "checkExistedCard");
        // Fetches the account list, and the parser records any ids it finds.
        return SolarisClient.getInstance().fetchAccountListFor().map(response -> parseCheckExistCard(response));
    }

    /**
     * Returns "" for an empty body and a CheckExistCard otherwise, so callers must check the
     * runtime type of the result.
     */
    public static Object parseCheckExistCard(String response) {

        Object r = "";
        if (TextUtils.isEmpty(response)) {
            return r;
        }

        // The raw body is stored before parsing, so it is saved even if fromJson then throws.
        SolarisPreferences.getInstance().setExistcardInfo(response);
        r = new JsonConverter().fromJson(response, CheckExistCard.class);
        CheckExistCard testR = (CheckExistCard) r;

        // Each part is recorded only when present with a non-empty id. Otherwise values stored
        // earlier in preferences remain.
        if (null != testR.identification && !TextUtils.isEmpty(testR.identification.id)) {
            SolarisPreferences.getInstance().setIdentificationId(testR.identification.id);
            SolarisPreferences.getInstance().setIdentificationCompleted(testR.identification.completed);
            SolarisPreferences.getInstance().setIdentStatus(testR.identification.completed ? "SUCCESS" : "TBD");
        }

        if (null != testR.person && !TextUtils.isEmpty(testR.person.id)) {
            SolarisPreferences.getInstance().setPersonId(testR.person.id);
        }

        if (null != testR.account && !TextUtils.isEmpty(testR.account.id)) {
            SolarisPreferences.getInstance().setAccountId(testR.account.id);
            SolarisPreferences.getInstance().setAccStatus(testR.account.status);
        }

        if (null != testR.card && !TextUtils.isEmpty(testR.card.id)) {
            SolarisPreferences.getInstance().setCardId(testR.card.id);
            SolarisPreferences.getInstance().setCardStatus(testR.card.status);
        }
        r = testR;

        return r;
    }

    @Override
    public String getAccountId() {
        return SolarisPreferences.getInstance().getAccountId();
    }

    @Override
    public AbstractSingle<String> requestEmailVerification(String authenticationType,
                                                String emailAddress) {
        // Builds {"type": ..., "email": ...}. A JSONException is only logged, and the request is
        // still sent with whatever fields were put.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", authenticationType);
            jsonObj.put("email", emailAddress);
        } catch (JSONException e) {
            WpLogger.logVerboseWithThrowable(TAG, "JSONException ", e);
        }

        return SolarisClient.getInstance().fetchStateForId(jsonObj.toString());
    }

    @Override
    public AbstractSingle<ChangePersonInfoResp> getPersonInfo() {
        // The raw type lets the error single and the mapped single share one variable.
        AbstractSingle ret;
        String personId = SolarisPreferences.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            ret = AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        } else {
            // Fetches the stored person's info, which the parser maps into a ChangePersonInfoResp.
            ret = SolarisClient.getInstance().activateForId(personId)
                    .map(response -> parsePersonInfoRefresh(response));
        }
        return ret;
    }

    public static ChangePersonInfoResp parsePersonInfoRefresh(String response) {
        return new JsonConverter().fromJson(response, ChangePersonInfoResp.class);
    }

    @Override
    public AbstractSingle<ChangePersonInfoResp> updatePerson(Person mPerson) {
        CreatePersonReq createPersonReq = new CreatePersonReq(mPerson);
        // Unlike registerTaxInfo, this goes through updatePersonRecord, and the stored person id
        // is not checked first.
        return SolarisClient.getInstance().updatePersonRecord(SolarisPreferences.getInstance().getPersonId(), createPersonReq)
                .map(response -> parsePersonInfoUpdate(response));
    }

    public static ChangePersonInfoResp parsePersonInfoUpdate(String response) {
        return new JsonConverter().fromJson(response, ChangePersonInfoResp.class);
    }

    @Override
    public AbstractSingle<ArrayList<GetSeizuresResp.Seizures>> getSeizures2() {
        // Both ids are needed. Unlike readSeizures, a missing id yields an empty list rather than
        // an error, and in that case seizuresCache is not updated.
        final String personId = SolarisPreferences.getInstance().getPersonId();
        final String accountId = SolarisPreferences.getInstance().getAccountId();

        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId)) {
            return AbstractSingle.just(new ArrayList<>());
        }

        return SolarisClient.getInstance().fetchPairStatusFor(personId, accountId)
                .map(respStr -> parseSeizures(respStr));
    }

    /**
     * Seizures that are not FULFILLED are always kept, while FULFILLED ones are kept only if
     * updated within the last seven days. updatedAt must be an epoch-millisecond string, because
     * Long.parseLong throws on anything else. The query time is recorded and the list is pushed to
     * the cache even when it is empty.
     */
    public final ArrayList<GetSeizuresResp.Seizures> parseSeizures(String respStr) {
        GetSeizuresResp getSeizuresResp = new JsonConverter().fromJson(respStr, GetSeizuresResp.class);
        ArrayList<GetSeizuresResp.Seizures> filteredSeizureList = new ArrayList<GetSeizuresResp.Seizures>();
        if (null != getSeizuresResp) {
            for (GetSeizuresResp.Seizures seizures : getSeizuresResp.seizures) {
                if ("FULFILLED".equals(seizures.status)) {
                    // Fulfilled seizures are only kept for a week after their last update
                    if (isSeizureWithinWeek(Long.parseLong(seizures.updatedAt))) {
                        filteredSeizureList.add(seizures);
                    }
                } else {
                    filteredSeizureList.add(seizures);
                }
            }
        }

        SolarisPreferences.getInstance().setPreviousSeizureQueryTime(System.currentTimeMillis());
        seizuresCache.onNext(filteredSeizureList);
        return filteredSeizureList;
    }

    public final boolean isSeizureWithinWeek(long updatedAt) {
        // 604800000 ms is 7 × 24 × 3600 × 1000. A seizure updated six days ago has a cutoff one
        // day ahead and is kept, while one updated eight days ago has a cutoff a day past and is
        // dropped.
        Date seizureUpdatedDate = new Date(updatedAt + 604800000L);
        return seizureUpdatedDate.after(new Date());
    }

    @Override
    public AbstractSingle<List<ReadSeizure>> readSeizures(String id) {
        AbstractSingle ret;
        String personId = SolarisPreferences.getInstance().getPersonId();
        String accountId = SolarisPreferences.getInstance().getAccountId();

        // The person id is checked first, so when both ids are empty the error is
        // PERSON_ID_NOT_EXIST.
        if (TextUtils.isEmpty(personId)) {
            ret = AbstractSingle.error(new ApiErrorException(0, ID_NOT_EXIST_ERROR_KEY));
        } else if (TextUtils.isEmpty(accountId)) {
            ret = AbstractSingle.error(new ApiErrorException(0, ACCOUNT_NOT_EXIST_ERROR_KEY));
        } else {
            // Marks one seizure by sending a single-entry list with readAt left null.
            ReadSeizure readSeizure = new ReadSeizure(id, null);
            List<ReadSeizure> seizuresList = new ArrayList<ReadSeizure>();
            seizuresList.add(readSeizure);
            ReadSeizuresReqResp readSeizuresReqResp = new ReadSeizuresReqResp(seizuresList);

            ret = SolarisClient.getInstance().readSeizuresFor(personId, accountId, readSeizuresReqResp)
                    .map(response -> mergeReadSeizures(response));
        }

        return ret;
    }

    /**
     * The reply is expected to echo the one requested entry. The cached seizure with the same id
     * gets that entry's readAt in string form, and the same list instance is emitted again so
     * subscribers see the change. With no cached list, only the reply is returned.
     */
    private List mergeReadSeizures(String response) {
        ReadSeizuresReqResp readSeizuresReqResp = new JsonConverter().fromJson(response, ReadSeizuresReqResp.class);
        List<ReadSeizure> perseizuresList = readSeizuresReqResp.getSeizures();
        ArrayList<GetSeizuresResp.Seizures> seizuresList = seizuresCache.getValue();
        if (seizuresList != null) {
            for (GetSeizuresResp.Seizures seizures : seizuresList) {
                // Only index 0 is examined because the request carried exactly one id.
                if (perseizuresList.get(0).getId().equals(seizures.id)) {
                    seizures.readAt = String.valueOf(perseizuresList.get(0).getReadAt());
                    seizuresCache.onNext(seizuresList);
                    break;
                }
            }
        }

        return perseizuresList;
    }

    @Override
    public AbstractSingle<String> createPayout(Amount amount) {
        SolarisPreferences solarisPrefs = SolarisPreferences.getInstance();
        String personId = solarisPrefs.getPersonId();
        String accountId = solarisPrefs.getAccountId();

        String tempDeviceMasterId = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
        // The reference is the device master id from CommonPreferences, a dash and a 36-character
        // UUID. With a 10-character id that is 47 characters, which the cut below reduces to the
        // id, the dash and the first 17 UUID characters.
        String tempPayoutReference = tempDeviceMasterId + "-" + UUID.randomUUID().toString();
        // The payout reference is capped at 28 characters
        if (tempPayoutReference.length() > 28) {
            tempPayoutReference = tempPayoutReference.substring(0, 28);
        }

        PayoutReq payoutReq = new PayoutReq(tempPayoutReference, amount);
        CreatePayoutReq createPayoutReq = new CreatePayoutReq(payoutReq);

        // Stored ids are used here without emptiness checks.
        return SolarisClient.getInstance().createPayoutFor(personId, accountId, createPayoutReq)
                .map(response -> parsePayoutId(response));
    }

    /**
     * Returns the payout id only for status ACCEPTED or EXECUTED. Any other status, malformed JSON
     * or a missing payout object yields "".
     */
    public static String parsePayoutId(String response) {
        String ret = "";
        try {
            CreatePayoutResp resp = new JsonConverter().fromJson(response, CreatePayoutResp.class);
            if (TextUtils.equals("ACCEPTED", resp.getPayout().getStatus())
                    || TextUtils.equals("EXECUTED", resp.getPayout().getStatus())) {
                ret = resp.getPayout().getId();
            }
        } catch (JsonSyntaxException | NullPointerException e) {
            WpLogger.logVerboseWithThrowable(TAG, "JsonSyntaxException | NullPointerException", e);
        }
        return ret;
    }

    private  AccountInformation getAccountInformation() {
        return this.accountInformation;
    }


    /**
     * Returns the stored value so a caller can assign and read it in one expression.
     */
    private  AccountInformation setAccountInformation(
            AccountInformation accountInformation) {
        this.accountInformation = accountInformation;
        return this.accountInformation;
    }

    /**
     * Memory is used when a reload is not forced and the cache is filled. Otherwise the network is
     * used if there is no stored JSON or a reload is forced, and the stored JSON is parsed in
     * every other case. On the network path, cancelB picks cancelByKeyFor with the person id;
     * otherwise fetchPairFor is used, which needs a stored account id and errors without one.
     */
    private void fetchAccountInformation(boolean forceReload, boolean cancelB, ValueEmitter emitter) {
        if(!forceReload && getAccountInformation()!=null){
            emitter.onNext(getAccountInformation());
            emitter.onComplete();
            return;
        }
        final String accountInfo = SolarisPreferences.getInstance().getAccountInfo();
        if (TextUtils.isEmpty(accountInfo) || forceReload) {
            String accountId = SolarisPreferences.getInstance().getAccountId();
            AbstractSingle<String> stringSingle = null;
            if (cancelB) {
                stringSingle = SolarisClient.getInstance().cancelByKeyFor(SolarisPreferences.getInstance().getPersonId());
            } else {
                if (TextUtils.isEmpty(accountId)) {
                    stringSingle = AbstractSingle.error(new ApiErrorException());
                } else {
                    SolarisPreferences.getInstance().setAccountId(accountId);
                    stringSingle =SolarisClient.getInstance().fetchPairFor(
                            SolarisPreferences.getInstance().getPersonId(),
                            accountId);
                }
            }
            stringSingle.subscribeWith(
                            new DisposableObserver<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // The query time is recorded before parsing, so even a failed parse
                            // restarts the 24-hour window checked by
                            // getAccountInformation(boolean).
                            SolarisPreferences.getInstance()
                                    .setAccountInformationQueryTime(System.currentTimeMillis());

                            try {
                                final AccountInformation accountInformation = new JsonConverter().fromJson(response,
                                        AccountInformation.class);
                                if (accountInformation != null) {
                                    if (cancelB) {
                                        // The cancelB path did not need a stored account id, so
                                        // the id is taken from the response here.
                                        SolarisPreferences.getInstance().setAccountId(accountInformation.account.id);
                                    }
                                    // Stores the raw body for later stored-JSON reads and clears
                                    // the refresh flag, so getAccountInformation(boolean) stops
                                    // forcing reloads.
                                    SolarisPreferences.getInstance().setAccountInfo(response);
                                    SolarisPreferences.getInstance().setAccRefresh(false);
                                    SolarisPreferences.getInstance().setAccStatus(accountInformation.account.status);
                                    SolarisPreferences.getInstance().setAccLockStatus(accountInformation.account.lockStatus);
                                    // DateUtil parses the createdAt string, and the result is
                                    // stored as epoch milliseconds.
                                    SolarisPreferences.getInstance().setAccountCreatedAt(DateUtil.parseDate(accountInformation.account.createdAt).getTime());
                                    if (null != accountInformation.creditLine) {
                                        SolarisPreferences.getInstance().setCreditlineId(accountInformation.creditLine.id);
                                    }
                                    // The memory cache is set before emitting, so a later call
                                    // without forceReload is answered from memory.
                                    setAccountInformation(accountInformation);
                                    emitter.onNext(getAccountInformation());
                                    emitter.onComplete();
                                } else {
                                    WpLogger.logVerbose(TAG, "accountInformation is null");
                                    emitter.onError(new ApiErrorException());
                                }
                            } catch (JsonSyntaxException e) {
                                WpLogger.logWarningWithThrowable(TAG, "account syntax error ", e);
                                emitter.onError(new ApiErrorException());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network errors pass to the emitter unchanged.
                            emitter.onError(e);
                        }
                    });

        } else {
            // The stored-JSON path does not change the query time or the refresh flag.
            try {

                final AccountInformation accountInformation = new JsonConverter().fromJson(accountInfo,
                        AccountInformation.class);
                setAccountInformation(accountInformation);
                emitter.onNext(getAccountInformation());
                emitter.onComplete();
            } catch (JsonSyntaxException e) {
                WpLogger.logWarningWithThrowable(TAG, "saved account syntax error ", e);
                emitter.onError(new ApiErrorException());
            }
        }

    }

    @SuppressLint("CheckResult")
    public final Observable2<AccountInformation> observeAccountInformation(boolean cancelB, boolean forceReload) {
        // The work runs again for each subscription. The two flags are passed to
        // fetchAccountInformation in the reverse order of this method's parameters.
        return Observable2.create(emitter -> fetchAccountInformation(forceReload, cancelB, emitter));

    }

    public static Account getAccount(AccountInformation accountInformation) {
        return accountInformation.account;
    }
    @Override
    @SuppressLint("CheckResult")
    public Observable2<Account> getAccountObservable(){
        // Passes cancelB true and forceReload false. A filled memory cache or stored JSON answers
        // first, and cancelByKeyFor is called only when nothing is stored.
        return observeAccountInformation(true, false)
                .map(SolarisRepository::getAccount);
    }

    @Override
    @SuppressLint("CheckResult")
    public Observable2<AccountInformation> getAccountInformation(boolean forceReload){
        // A reload is forced by the refresh flag, the argument, or more than 86400000 ms (24
        // hours) since the last network query. For example, a query 25 hours ago is 90000000 ms,
        // so the reload happens.
        boolean condition = SolarisPreferences.getInstance().isAccRefresh()
                || forceReload
                || (System.currentTimeMillis() - SolarisPreferences.getInstance().getAccountInformationQueryTime()
                > 86400000L);
        // cancelB is false, so a network fetch goes through fetchPairFor and needs a stored
        // account id.
        return observeAccountInformation(false,condition);
    }

    @Override
    public AbstractSingle<String> getAuthorizationId() {
        // The id is read when this method is called, not when the single is subscribed.
        return AbstractSingle.just(SolarisPreferences.getInstance().getIdentificationId());
    }
}
