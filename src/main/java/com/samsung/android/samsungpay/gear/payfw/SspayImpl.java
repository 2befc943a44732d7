/*
 * Java face of the native payment framework: every method apart from the static initializer is
 * declared native and runs in the JNI library. The static block runs once, on first use of the
 * class. It loads the bundled shared libraries from the application's native library directory
 * before the JNI library itself, so ServiceContext must already hold a context at that point. Many
 * methods also take a callback interface object, which is passed to the native side as it is.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.res.AssetManager;

import unnamed.AppLogger;

public class SspayImpl {
    public static final String TAG = "PF." + SspayImpl.class.getSimpleName();

    static {
        // If ServiceContext was never set, get() throws here; the class then fails to initialize
        // with ExceptionInInitializerError, and later uses of SspayImpl fail with
        // NoClassDefFoundError.
        String dir = ServiceContext.get().getApplicationInfo().nativeLibraryDir;
        AppLogger.debug(TAG, "Manually loading libraries from path " + dir);

        // System.load takes absolute paths under nativeLibraryDir; a missing or unloadable file
        // throws UnsatisfiedLinkError and stops the remaining loads.
        System.load(dir + "/libc++.so");
        System.load(dir + "/libbase.so");
        System.load(dir + "/libicuuc.so");
        System.load(dir + "/libicui18n.so");
        System.load(dir + "/libandroidicu.so");
        System.load(dir + "/libssl.so");
        System.load(dir + "/libcrypto.so");
        System.load(dir + "/libcurl.so");
        System.load(dir + "/libsqlite.so");
        // Loaded by name last, after the nine libraries above are already in the process; moving
        // it earlier changes what is loaded when it is linked.
        System.loadLibrary("sspay-service-jni");

        AppLogger.info(TAG, "loaded jni library");
    }

    /**
     * Native methods are bound when first called; calling one that the JNI library does not
     * provide throws UnsatisfiedLinkError.
     */
    public native void clearTapNGoDefaultCard(ITapNGoCallback iTapNGoCallback);

    public native int cleanupAuthentication(long j);

    public native int cmnUpdatePolicy(ICmnCallback iCmnCallback);

    public native int deinitialize();

    public native int doAuthentication(long j, IAuthenticationCallback iAuthenticationCallback);

    public native int finalizeApp();

    public native int getPayReadyState(String str);

    public native int getSupportedPresentationMode();

    public native int getWarrantyBit();

    /**
     * The only method here that returns boolean; the two strings and the AssetManager object are
     * handed to the native side unchanged.
     */
    public native boolean initialize(String str, String str2, AssetManager assetManager);

    public native int initializeApp();

    public native int notifyDeviceInitialized(int i, INotifyDeviceInitializedCallback iNotifyDeviceInitializedCallback);

    public native int onHceActivated();

    public native int onHceDeactivated();

    /**
     * Takes the raw command APDU bytes and returns the response bytes, with no checks on the Java
     * side.
     */
    public native byte[] processCommandApdu(byte[] bArr);

    public native int processPushMessage(String str);

    public native int registerWallet(String str, String str2, String str3, String str4);

    public native int retryPay();

    public native int rewardsSendMutualRequest(String str, String str2, String str3, String str4, IRewardsCallback iRewardsCallback);

    public native int selectCard(String str, ISelectCardCallback iSelectCardCallback);

    public native int setCurrentCountryCode(String str);

    public native int setParentInformation(String str, String str2, String str3, String str4, String str5, String str6, boolean z);

    public native int setTapNGoDefaultCard(String str, ITapNGoCallback iTapNGoCallback);

    public native int setUserInformation(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11);

    public native int startPay(long j, int i);

    public native int startPayForCard(String str, IStartPayForCardCallback iStartPayForCardCallback);

    public native int stopPay();

    public native int stopPayForCard();

    public native int syncCardList(String[] strArr, ISyncCardListCallback iSyncCardListCallback);

    public native int tokenAcceptTnc(String str, boolean z, ITokenAcceptTncCallback iTokenAcceptTncCallback);

    public native int tokenChangeTokenStatus(String str, int i, String str2);

    public native int tokenDeleteCard(String str, ITokenDeleteCardCallback iTokenDeleteCardCallback);

    public native int tokenEnrollEncryptedCard( String escData, String paytoken, ITokenEnrollCallback iTokenEnrollCallback);

    public native int tokenExcludeCard(String str, String str2, ITokenExcludeCardCallback iTokenExcludeCardCallback);

    public native int tokenGetCacheCardData(String[] strArr, ITokenGetCacheCardDataCallback iTokenGetCacheCardDataCallback);

    public native int tokenGetCardData(String str, ITokenGetCardDataCallback iTokenGetCardDataCallback);

    public native int tokenGetUserCards(ITokenGetUserCardsCallback iTokenGetUserCardsCallback);

    public native int tokenNotifyClientConnected(ITokenNotifyClientConnectedCallback iTokenNotifyClientConnectedCallback);

    public native int tokenRefreshIdvMethods(String str, ITokenRefreshIdvMethodsCallback iTokenRefreshIdvMethodsCallback);

    public native int tokenSelectIdv(String str, String str2, ITokenSelectIdvCallback iTokenSelectIdvCallback);

    public native int tokenSetNotificationCallback(ITokenNotificationCallback iTokenNotificationCallback);

    public native int tokenSetPaymentEventCallback(ITokenPaymentEventCallback iTokenPaymentEventCallback);

    public native void tokenUnsetNotificationCallback();

    public native void tokenUnsetPaymentEventCallback();

    public native int tokenVerifyIdv(String str, String str2, int i, ITokenVerifyIdvCallback iTokenVerifyIdvCallback);

    public native void updateDevice(String str, String str2);

    public native void updateDeviceConnectivity(int i, String str);

    /**
     * The six numeric arguments are passed straight through, with no range checks on the Java
     * side.
     */
    public native void updateLocation(double d, double d2, double d3, long j, float f, float f2);

    public native int wsmProcessRequest(String str, IWsmCallback iWsmCallback);

    public native int setServerEndpoint(int serverEndpoint);

    public native int setPaymentAccessToken(String accessToken);

    /**
     * Returns a String from the native side, so unlike the int-returning methods no status code
     * comes back.
     */
    public native String getDeviceId();

    public native void setLocationPermission(boolean hasPermission);

    public native void onSystemTimeChanged();

    public native String getGearDeviceId();
}
