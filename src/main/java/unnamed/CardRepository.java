/*
 * Wraps SolarisClient calls for card creation and status, fraud checks, tokenization and device
 * binding, and maps each raw JSON reply to a model. Requests read person, account, card, fraud and
 * binding ids from SolarisPreferences, and several parsers write ids back there, so the order of
 * calls matters. For example, createCard stores the card id that tokenization and fraud calls
 * read, and requestDeviceBinding stores the binding and challenge ids that verifyDeviceBinding and
 * addKey read. Fraud state is published through a lazily created BehaviorSubject. Push data passes
 * through a PublishSubject filtered to risk pushes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.AddAdditionalKeyReq;
import com.samsung.android.samsungpay.gear.solaris.model.AddAdditionalKeyResp;
import com.samsung.android.samsungpay.gear.solaris.model.CreateCardReq;
import com.samsung.android.samsungpay.gear.solaris.model.CreateCardReqPerson;
import com.samsung.android.samsungpay.gear.solaris.model.CreateCardResp;
import com.samsung.android.samsungpay.gear.solaris.model.DeviceBindReq;
import com.samsung.android.samsungpay.gear.solaris.model.DeviceBindResp;
import com.samsung.android.samsungpay.gear.solaris.model.DeviceBindVerificationReq;
import com.samsung.android.samsungpay.gear.solaris.model.ExistKeyInfo;
import com.samsung.android.samsungpay.gear.solaris.model.Key;
import com.samsung.android.samsungpay.gear.solaris.model.GetCardFraudResp;
import com.samsung.android.samsungpay.gear.solaris.model.RequestCardTokenizationResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.UpdateCardFraudReq;
import com.samsung.android.samsungpay.gear.solaris.model.UpdateCardFraudResp;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRepository {

	public static final String TAG = "dw";

	/**
	 * Every push given to emitPushData goes in here; only getPushDataStream applies the risk
	 * filter, so other subscribers to this field see all pushes.
	 */
	public PublishSubject<SolarisPushData> pushDataSubject = PublishSubject.create();
	/**
	 * Null until the first observeFraudStatus; onFraudResult and onFraudError are subscribed only
	 * after it exists, while parseFraudUpdate checks for null itself.
	 */
	public BehaviorSubject<Boolean> fraudResultSubject;

	@SuppressLint("CheckResult")
	public Single<CreateCardResp> createCard(String firstName, String lastName) {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String accountId = SolarisPreferences.getInstance().getAccountId();
		String encodedFamilyName = CardDataEncoder.encode(firstName);
		String encodedGivenName = CardDataEncoder.encode(lastName);
		CreateCardReq request = new CreateCardReq(new CreateCardReqPerson(encodedFamilyName, encodedGivenName));
		// parseCreateCard stores the new card id, which the tokenization and fraud requests later
		// read from SolarisPreferences.
		return SolarisClient.getInstance()
				.createCardFor(personId, accountId, request)
				.map(CardRepository::parseCreateCard);
	}

	public Single<CreateCardResp> queryCardStatus(String cardId) {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String accountId = SolarisPreferences.getInstance().getAccountId();
		// The reply is parsed as a CreateCardResp, and only the card status is saved locally.
		return SolarisClient.getInstance()
				.resetThreeFor(personId, accountId, cardId)
				.map(CardRepository::parseCreateCardStatus);
	}

	/**
	 * Returns the device id kept in GearPreferences, not the account id the request methods read
	 * from SolarisPreferences.
	 */
	public String getAccountId() {
		return GearPreferences.getInstance().getGearDeviceId();
	}

	@SuppressLint("CheckResult")
	public Observable3<Boolean> observeFraudStatus() {
		// Created once with false as its default, so a new subscriber gets false at once; later
		// calls reuse the same subject and keep its last value.
		if (fraudResultSubject == null) {
			fraudResultSubject = BehaviorSubject.createDefault(false);
		}
		String fraudId = SolarisPreferences.getInstance().getFraudId();
		// The server check runs only while a fraud id is stored; otherwise the subject keeps its
		// last value. Its result, or false on any error, is pushed to the subject.
		if (!TextUtils.isEmpty(fraudId)) {
			getCardFraud().map(this::evaluateFraud)
					.subscribe(this::onFraudResult, this::onFraudError);
		}
		return fraudResultSubject;
	}

	public Single<GetCardFraudResp> getCardFraud() {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String accountId = SolarisPreferences.getInstance().getAccountId();
		String cardId = SolarisPreferences.getInstance().getCardId();
		String fraudId = SolarisPreferences.getInstance().getFraudId();
		return SolarisClient.getInstance()
				.transferFourFor(personId, accountId, cardId, fraudId)
				.map(CardRepository::parseFraudCheck);
	}

	private UpdateCardFraudResp parseFraudUpdate(String responseJson) {
		// Resolving a case first pushes false to the subject. It then clears the stored fraud id,
		// so the next observeFraudStatus skips the server check.
		if (fraudResultSubject != null) {
			fraudResultSubject.onNext(false);
		}
		SolarisPreferences.getInstance().setFraudId("");
		return new JsonConverter().fromJson(responseJson, UpdateCardFraudResp.class);
	}

	private void onFraudError(Throwable throwable) {
		fraudResultSubject.onNext(false);
	}

	private Boolean evaluateFraud(GetCardFraudResp response) {
		return isFraudStillValid(response);
	}

	private void onFraudResult(Boolean isFraudSafe) {
		fraudResultSubject.onNext(isFraudSafe);
	}

	public static CreateCardResp parseCreateCard(String responseJson) {
		CreateCardResp response = new JsonConverter().fromJson(responseJson, CreateCardResp.class);
		SolarisPreferences.getInstance().setCardId(response.card.id);
		return response;
	}

	public static CreateCardResp parseCreateCardStatus(String responseJson) {
		CreateCardResp response = new JsonConverter().fromJson(responseJson, CreateCardResp.class);
		SolarisPreferences.getInstance().setCardStatus(response.card.status);
		return response;
	}

	public static GetCardFraudResp parseFraudCheck(String responseJson) {
		// An empty reply is taken to mean no open case: the fraud id is cleared and a
		// default-constructed response is returned, not a parse error.
		if (TextUtils.isEmpty(responseJson)) {
			SolarisPreferences.getInstance().setFraudId("");
			return new GetCardFraudResp();
		}
		return new JsonConverter().fromJson(responseJson, GetCardFraudResp.class);
	}

	public final boolean isFraudStillValid(GetCardFraudResp response) {
		GetCardFraudResp.FraudTransaction fraudTransaction = response.transaction;
		// With no transaction there is nothing pending, so the result is false.
		if (fraudTransaction == null) return false;
		Long millis = CardNumberValidator.currentTimeOffsetMillis();
		// The response deadline is compared in seconds
		return response.transaction.responseUntilTime > millis / 1000;
	}

	public Single<RequestCardTokenizationResp> requestCardTokenization(String deviceId, String walletDeviceId) {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String accountId = SolarisPreferences.getInstance().getAccountId();
		String cardId = SolarisPreferences.getInstance().getCardId();
		JSONObject payload = new JSONObject();
		try {
			payload.put("deviceId", deviceId);
			// bindId is added only when a wallet device id is given. A JSONException is only
			// logged, and the request is still sent with whatever fields were put.
			if (!TextUtils.isEmpty(walletDeviceId)) {
				payload.put("bindId", walletDeviceId);
			}
		} catch (JSONException e) {
			WpLogger.logVerboseWithThrowable(TAG, "requestCardTokenizationData", e);
		}
		return SolarisClient.getInstance()
				.modifyFourFields(personId, accountId, cardId, payload.toString())
				.map(CardRepository::parseTokenization);
	}

	public Single<RequestCardTokenizationResp.TokenizationRespCard> confirmCardTokenization(String activationId, String hash, String walletDeviceId) {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String accountId = SolarisPreferences.getInstance().getAccountId();
		String cardId = SolarisPreferences.getInstance().getCardId();
		JSONObject payload = new JSONObject();
		try {
			payload.put("changeId", activationId);
			payload.put("signature", hash);
			// Unlike the request step, bindId is always put here; with org.json, putting a null
			// value removes the key rather than storing null.
			payload.put("bindId", walletDeviceId);
		} catch (JSONException e) {
			WpLogger.logVerboseWithThrowable(TAG, "confirmCardTokenizationData", e);
		}
		return SolarisClient.getInstance()
				.fetchStatusFourFor(personId, accountId, cardId, payload.toString())
				.map(CardRepository::parseTokenizationCard);
	}

	public static RequestCardTokenizationResp parseTokenization(String responseJson) {
		return new JsonConverter().fromJson(responseJson, RequestCardTokenizationResp.class);
	}

	public static RequestCardTokenizationResp.TokenizationRespCard parseTokenizationCard(String responseJson) {
		RequestCardTokenizationResp response = new JsonConverter().fromJson(responseJson, RequestCardTokenizationResp.class);
		// Only the card part of the tokenization reply is returned to the caller.
		return response.card;
	}

	public Single<UpdateCardFraudResp> updateCardFraud(String resolution) {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String accountId = SolarisPreferences.getInstance().getAccountId();
		String cardId = SolarisPreferences.getInstance().getCardId();
		String fraudId = SolarisPreferences.getInstance().getFraudId();
		UpdateCardFraudReq request = new UpdateCardFraudReq();
		// The stored fraud id is sent as the case id; after the reply, parseFraudUpdate clears it.
		request.fraudCaseId = fraudId;
		request.resolution = resolution;
		return SolarisClient.getInstance()
				.reportFraudFor(personId, accountId, cardId, request)
				.map(this::parseFraudUpdate);
	}

	public Observable3<SolarisPushData> getPushDataStream() {
		return pushDataSubject.filter(CardRepository::isRiskPush);
	}

	public static boolean isRiskPush(SolarisPushData pushData) {
		// Comparing with the literal first is null-safe, and the match is exact: "4" or a null
		// type does not count as a risk push.
		return "04".equals(pushData.pushOptionType);
	}

	public void emitPushData(SolarisPushData pushData) {
		pushDataSubject.onNext(pushData);
	}

	// Device binding, with the keys of SolarisDeviceKeys.

	/**
	 * Registers the device key for the person; the server sends a code by SMS and answers with the
	 * binding id and the challenge that the code confirms.
	 */
	public Single<DeviceBindResp> requestDeviceBinding() {
		String personId = SolarisPreferences.getInstance().getPersonId();
		Context context = MediatorHolder.getApplicationContext();
		// The request carries the device model, the public key of the device key pair (created on
		// first use) marked unrestricted, and the SMS hash for the application context.
		DeviceBindReq request = new DeviceBindReq(Build.MODEL,
				new Key(SolarisDeviceKeys.KEY_TYPE, SolarisDeviceKeys.encodePublicKey(SolarisDeviceKeys.getOrCreateKeyPair(SolarisDeviceKeys.DEVICE_KEY_ALIAS)), "unrestricted"),
				SolarisDeviceKeys.getSmsHash(context));
		return SolarisClient.getInstance()
				.bindDeviceFor(personId, request)
				.map(CardRepository::parseDeviceBinding);
	}

	public static DeviceBindResp parseDeviceBinding(String responseJson) {
		DeviceBindResp response = new JsonConverter().fromJson(responseJson, DeviceBindResp.class);
		// The binding id is always overwritten. The challenge id is updated only when a challenge
		// is present, so an earlier challenge id otherwise stays.
		SolarisPreferences.getInstance().setDeviceBindId(response.id);
		if (response.challenge != null) {
			SolarisPreferences.getInstance().setChallengeId(response.challenge.id);
		}
		return response;
	}

	/**
	 * Answers the binding challenge with the SMS code signed by the device key. A reply without
	 * error means the device is bound.
	 */
	public Single<Boolean> verifyDeviceBinding(String code) {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String deviceId = SolarisPreferences.getInstance().getDeviceBindId();
		// The SMS code is signed with the same key alias that requestDeviceBinding registered,
		// together with the challenge id it stored.
		DeviceBindVerificationReq request = new DeviceBindVerificationReq(
				SolarisPreferences.getInstance().getChallengeId(), SolarisDeviceKeys.sign(SolarisDeviceKeys.DEVICE_KEY_ALIAS, code));
		return SolarisClient.getInstance()
				.verifyBindingFor(personId, deviceId, request)
				.map(CardRepository::isBindingVerified);
	}

	/**
	 * An empty reply or one without an errors list confirms the binding.
	 */
	public static Boolean isBindingVerified(String responseJson) {
		if (TextUtils.isEmpty(responseJson)) {
			return Boolean.TRUE;
		}
		try {
			// Any "errors" key counts, even an empty list: "{}" gives true, while a reply whose
			// errors list is empty gives false.
			return !new JSONObject(responseJson).has("errors");
		} catch (JSONException e) {
			// A reply that isn't JSON counts as not verified rather than failing the Single.
			Logger2.logWarning(TAG, "device binding reply not readable");
			return Boolean.FALSE;
		}
	}

	/**
	 * Adds a second, restricted key to the bound device. The new public key is signed with the
	 * device key, which proves the request comes from the bound device.
	 */
	public Single<Boolean> addKey() {
		String personId = SolarisPreferences.getInstance().getPersonId();
		String deviceId = SolarisPreferences.getInstance().getDeviceBindId();
		// The additional key pair is created under its own alias if absent. Its encoded public key
		// is also the exact text signed with the device key below.
		String publicKey = SolarisDeviceKeys.encodePublicKey(SolarisDeviceKeys.getOrCreateKeyPair(SolarisDeviceKeys.ADDITIONAL_KEY_ALIAS));
		AddAdditionalKeyReq request = new AddAdditionalKeyReq(new Key(SolarisDeviceKeys.KEY_TYPE, publicKey, "restricted"),
				new ExistKeyInfo("unrestricted", SolarisDeviceKeys.sign(SolarisDeviceKeys.DEVICE_KEY_ALIAS, publicKey)));
		return SolarisClient.getInstance()
				.addAdditionalKeyFor(personId, deviceId, request)
				.map(CardRepository::parseAdditionalKey);
	}

	public static Boolean parseAdditionalKey(String responseJson) {
		AddAdditionalKeyResp response = new JsonConverter().fromJson(responseJson, AddAdditionalKeyResp.class);
		// The id is stored even when empty, but only a non-empty id counts as success.
		SolarisPreferences.getInstance().setAdditionalKeyId(response.getId());
		return !TextUtils.isEmpty(response.getId());
	}
}
