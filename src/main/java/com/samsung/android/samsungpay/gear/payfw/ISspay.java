/*
 * ISspay, the binder interface of the watch build's own payment framework service: Sspay
 * implements it through Stub and SspayService hands that binder to the watch app's screens and
 * services. Only in-process callers use it (asInterface returns the local object).
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Every method declares RemoteException, as binder interfaces do, but callers get the local object
 * from asInterface, so each call is a plain Java call with no binder transaction.
 */
public interface ISspay extends IInterface {
    /**
     * initialize returns nothing, so apart from an exception it can only report back through the
     * IInitializationCallback it is given.
     */
    void initialize(IInitializationCallback callback) throws RemoteException;

    int deinitialize() throws RemoteException;

    /**
     * startPay takes a long authenticationId of the same type that doAuthentication and
     * cleanupAuthentication take, plus an int protocol.
     */
    int startPay(long authenticationId, int protocol) throws RemoteException;

    int stopPay() throws RemoteException;

    int registerWallet(String appId, String serviceId, String key, String reserved) throws RemoteException;

    int setServerEndpoint(ServerEndpoint endpoint) throws RemoteException;

    /**
     * Eleven String parameters in a row: callers must pass them in exactly the declared order,
     * because the compiler cannot catch two swapped arguments.
     */
    int setUserInformation(String userId, String emailId, String phoneNumber, String countryCode, String displayName, String generalZipCode, String specificPlaceCode, String requestDate, String cardAddDate, String ntName, String deviceModel) throws RemoteException;

    int processPushMessage(String pushMessage) throws RemoteException;

    int selectCard(String cardId, ISelectCardCallback callback) throws RemoteException;

    /**
     * Six String parameters come before the boolean, so the same care with argument order applies
     * as for setUserInformation.
     */
    int setParentInformation(String parentAppId, String deviceModel, String MBRId, String serviceCode, String companionAppId, String companionAppDeviceModel, boolean isProvisioned) throws RemoteException;

    int setPaymentAccessToken(String accessToken) throws RemoteException;

    int doAuthentication(long authenticationId, IAuthenticationCallback callback) throws RemoteException;

    int cleanupAuthentication(long authenticationId) throws RemoteException;

    int getSupportedPressentationMode() throws RemoteException;

    int wsmProcessRequest(String request, IWsmCallback callback) throws RemoteException;

    int notifyDeviceInitialized(InitializeType type, INotifyDeviceInitializedCallback callback) throws RemoteException;

    int initializeApp() throws RemoteException;

    int finalizeApp() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getGearDeviceId() throws RemoteException;

    int getWarrantyBitStatus() throws RemoteException;

    int setTapNGoDefaultCard(String cardId, ITapNGoCallback callback) throws RemoteException;

    void clearTapNGoDefaultCard(ITapNGoCallback callback) throws RemoteException;

    void sendSignInStatusToPMS(boolean isSignedIn) throws RemoteException;

    long getLastUnlockTime() throws RemoteException;

    int tokenNotifyClientConnected(ITokenNotifyClientConnectedCallback callback) throws RemoteException;

    /**
     * This setter returns int, while its counterpart tokenUnsetNotificationCallback returns void
     * and takes no argument, so unsetting does not name a particular callback.
     */
    int tokenSetNotificationCallback(ITokenNotificationCallback callback) throws RemoteException;

    void tokenUnsetNotificationCallback() throws RemoteException;

    int tokenGetUserCards(ITokenGetUserCardsCallback callback) throws RemoteException;

    int tokenGetCardData(String serviceId, ITokenGetCardDataCallback callback) throws RemoteException;

    /**
     * Takes an array of service ids, where tokenGetCardData takes a single one.
     */
    int tokenGetCacheCardData(String[] serviceIds, ITokenGetCacheCardDataCallback callback) throws RemoteException;

    int tokenEnrollEncryptedCard(String serviceId, String dataPackage, ITokenEnrollCallback callback) throws RemoteException;

    int tokenSelectIdv(String serviceId, String selectedMethod, ITokenSelectIdvCallback callback) throws RemoteException;

    int tokenVerifyIdv(String serviceId, String dataPackage, IdvType type, ITokenVerifyIdvCallback callback) throws RemoteException;

    int tokenAcceptTnc(String serviceId, boolean accepted, ITokenAcceptTncCallback callback) throws RemoteException;

    int tokenRefreshIdvMethods(String serviceId, ITokenRefreshIdvMethodsCallback callback) throws RemoteException;

    /**
     * Takes no callback, so its int return is all the caller gets back from this call.
     */
    int tokenChangeTokenStatus(String serviceId, TokenStatus status, String reason) throws RemoteException;

    int tokenDeleteCard(String serviceId, ITokenDeleteCardCallback callback) throws RemoteException;

    int tokenExcludeCard(String serviceId, String serviceListString, ITokenExcludeCardCallback callback) throws RemoteException;

    int rewardsSendMutualRequest(String mutualType, String requestId, String providerId, String providerData, IRewardsCallback callback) throws RemoteException;

    void setLocationPermission(boolean isPermitted) throws RemoteException;

    int syncCardList(String[] serviceIds, ISyncCardListCallback callback) throws RemoteException;

    PayReadyState getPayReadyState(String serviceId) throws RemoteException;

    int tokenSetPaymentEventCallback(ITokenPaymentEventCallback callback) throws RemoteException;

    /**
     * Like tokenUnsetNotificationCallback, it takes no argument and returns nothing, so it names
     * no callback.
     */
    void tokenUnsetPaymentEventCallback() throws RemoteException;

    /**
     * This pair mirrors startPay and stopPay but is keyed by a card id, and the start call also
     * takes a callback.
     */
    int startPayForCard(String cardId, IStartPayForCardCallback callback) throws RemoteException;

    int stopPayForCard() throws RemoteException;

    int cmnUpdatePolicy(ICmnCallback callback) throws RemoteException;

    int retryPay() throws RemoteException;

    int setCurrentCountryCode(String countryCode) throws RemoteException;

    /**
     * Stub gives an implementation its binder identity: the constructor attaches it under
     * DESCRIPTOR, and asBinder returns the object itself.
     */
    abstract class Stub extends Binder implements ISspay {
        /**
         * Both attachInterface and queryLocalInterface look the object up by this key, so the two
         * must use the same string or asInterface finds nothing.
         */
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ISspay";

        public Stub() {
            // Registers this object under DESCRIPTOR; without this step queryLocalInterface would
            // return null and asInterface would give callers null.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISspay asInterface(IBinder obj) {
            // A null binder gives null rather than an exception.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only for a Stub in this process; a
            // binder from another process yields null here, and asInterface then returns null
            // because it builds no proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISspay) {
                return (ISspay) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so passing asBinder's result to asInterface gives back
            // this same object.
            return this;
        }
    }
}
