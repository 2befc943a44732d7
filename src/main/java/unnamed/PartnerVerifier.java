/*
 * Decides whether the calling app may use a partner service and reports the result through a
 * listener. verify records the caller's uid, package name, version and signature, then starts a
 * worker thread that first checks a locally saved, encrypted access key and otherwise hands the
 * check to a server request run on that thread's looper. A saved key decrypts to eight
 * colon-separated fields: service ID, package, version name, uid, card type, signature, '@'-joined
 * issuer names and a millisecond timestamp. generateAccessKey writes that layout,
 * PartnerData.parse reads it back, and verifyAccessKey compares it with the caller, returning 0,
 * -308 or -309.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.serverinterface.CMNServerNetworkManager;
import com.samsung.android.samsungpay.gear.database.manager.AccessKeyManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IssuerAccessKeyVO;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

public class PartnerVerifier {
    private static final String TAG = "PartnerVerifier";
    public String cardType;
    /**
     * Passed to PartnerVerifierListener when the server check starts.
     */
    public final PartnerVerifier self;
    /**
     * True when the partner data names a service type; then cardType holds that type,
     * cardTypeOrdinal stays 0, and card types are compared by name rather than by ordinal bits.
     */
    public boolean isServicetypeExists;
    public Context mContext;
    public ResultCallback4 mListener;
    public final PackageManager mPm;
    /**
     * When false, the saved key is never checked and every verification goes to the server.
     */
    public final boolean useSavedAccessKey;
    public PartnerInfo partnerInfo;
    public String packageName;
    public final String serviceId;
    public String signature;
    public String uid;
    /**
     * Ordinal of the requested card type, masked against the stored type's ordinal when no service
     * type exists.
     */
    public int cardTypeOrdinal;
    public int versionCode;
    public String versionName;

    public static class PartnerData {
        public String cardType;
        public String[] certNames;
        public String packageName;
        public String signature;
        public String timeStamp;
        public String uid;
        public String versionName;
        public String serviceId;

        public PartnerData() {
        }

        /**
         * Splits on ':' and accepts exactly eight fields in generateAccessKey's order, so a field
         * containing ':' changes the count and gives null, as does null input. For example
         * "s:p:1.0:10001:APP2APP:sig:a@b@:123" yields issuer names [a, b], the trailing empty
         * piece being dropped by split.
         */
        public PartnerData parse(String decryptedAccessKey) {
            if (decryptedAccessKey == null) {
                WpLogger.logDebug(PartnerVerifier.TAG, "invalid input to build partnerData");
                return null;
            }
            String[] strArray = decryptedAccessKey.split(":");
            if (strArray.length != 0 && strArray.length == 8) {
                this.serviceId = strArray[0];
                this.packageName = strArray[1];
                this.versionName = strArray[2];
                this.uid = strArray[3];
                this.cardType = strArray[4];
                this.signature = strArray[5];
                this.certNames = strArray[6].split("@");
                this.timeStamp = strArray[7];
                return this;
            }
            WpLogger.logDebug(PartnerVerifier.TAG, "Partnerdata from accesskey : length = " + strArray.length);
            return null;
        }
    }

    /**
     * A non-empty PartnerServiceType string in the partner data takes precedence over the cardType
     * argument. Only without it is cardType looked up as a CardManager.CardType constant, where
     * valueOf throws IllegalArgumentException for an unknown name.
     */
    public PartnerVerifier(Context context, PartnerInfo partnerInfo, String cardType, boolean useSavedAccessKey, ResultCallback4 listener) {
        this.self = this;
        this.mContext = context;
        this.partnerInfo = partnerInfo;
        this.serviceId = partnerInfo.getServiceId();
        this.mListener = listener;
        this.mPm = this.mContext.getPackageManager();
        this.useSavedAccessKey = useSavedAccessKey;
        String serviceType = this.partnerInfo.getData().getString("PartnerServiceType", "");
        if (serviceType == null || serviceType.isEmpty()) {
            this.isServicetypeExists = false;
            this.cardType = cardType;
            CardManager.CardType type = CardManager.CardType.valueOf(cardType);
            this.cardTypeOrdinal = type.ordinal();
        } else {
            this.isServicetypeExists = true;
            this.cardType = serviceType;
        }
    }

    /**
     * Only APP2APP stores a key: the saved record for the service ID is reused or a new one
     * created, its key replaced by a freshly generated one, and -1 returned if saving fails. Every
     * other outcome, including other types, returns 0.
     */
    public int updatePartnerInfo(Bundle result) {
        int ret = 0;
        if ("APP2APP".equals(this.cardType)) {
            AccessKeyManager aManager = AccessKeyManager.getInstance();
            IssuerAccessKeyVO savedIssuerAccessKeyVO = aManager.getAccessKey(this.serviceId);
            IssuerAccessKeyVO accessKeyVO;
            if (savedIssuerAccessKeyVO == null) {
                accessKeyVO = new IssuerAccessKeyVO(this.serviceId);
            } else {
                accessKeyVO = savedIssuerAccessKeyVO;
            }
            accessKeyVO.accessKey = generateAccessKey(result);
            if (!aManager.saveAccessKey(accessKeyVO)) {
                WpLogger.logDebug(TAG, "updatePartnerInfo failed:  ");
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Writes the six caller fields, each issuer name from the bundle followed by '@', and the
     * current time in milliseconds, all separated by ':'; issuers [a, b] give a seventh field of
     * "a@b@". The encrypted text is returned, or null if encryption throws.
     */
    public final String generateAccessKey(Bundle result) {
        String timeInMillis = Long.toString(System.currentTimeMillis());
        StringBuilder serviceInfoBuf = new StringBuilder();
        serviceInfoBuf.append(this.serviceId)
                .append(':')
                .append(this.packageName)
                .append(':')
                .append(this.versionName)
                .append(':')
                .append(this.uid)
                .append(':')
                .append(this.cardType)
                .append(':')
                .append(this.signature)
                .append(':');

        String[] certNames = result.getStringArray("issuerNames");
        // Without issuer names the seventh field stays empty but delimited, so parse still counts
        // eight fields.
        if (certNames != null) {
            int length = certNames.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    serviceInfoBuf.append(certNames[i] + "@");
                }
            }
        }
        String serviceInfo = serviceInfoBuf.append(':')
                .append(timeInMillis).toString();
        WpLogger.logInfo(TAG, "accessKeyRaw created");
        String encryptedAccessKey = null;
        try {
            encryptedAccessKey = AccessKeyCrypto.encrypt(TAG, serviceInfo);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "generateAccessKey is failed " + e.getMessage());
        }
        WpLogger.logInfo(TAG, "accessKey created: " + (encryptedAccessKey != null));
        return encryptedAccessKey;
    }

    /**
     * Returns -308 unless the type is APP2APP and a key is saved for the service ID; then the
     * decrypted key is checked by verifyAccessKey, which may add issuer names to result.
     */
    public final int verifySavedAccessKey(Bundle result) {
        if (!"APP2APP".equals(this.cardType)) {
            WpLogger.logDebug(TAG, "Partner type is not APP2APP_SERVICE_TYPE.");
            return -308;
        }
        int ret = -308;
        AccessKeyManager aManager = AccessKeyManager.getInstance();
        IssuerAccessKeyVO savedIssuerAccessKeyVO = aManager.getAccessKey(this.serviceId);
        if (savedIssuerAccessKeyVO != null) {
            return verifyAccessKey(decryptAccessKey(savedIssuerAccessKeyVO.accessKey), result);
        }

        WpLogger.logDebug(TAG, "No Local partnerInfo found in saved accessKey.");
        return ret;
    }

    /**
     * A decryption failure is logged and gives null, which verifyAccessKey turns into -308 through
     * parse.
     */
    public static String decryptAccessKey(String encryptedAccessKey) {
        String decryptedAccessKey = null;
        try {
            decryptedAccessKey = AccessKeyCrypto.decrypt(TAG, encryptedAccessKey);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "decryptAccessKey is failed " + e.getMessage());
        }
        WpLogger.logInfo(TAG, "accessKey decrypted: " + (decryptedAccessKey != null));
        return decryptedAccessKey;
    }

    /**
     * Binder.getCallingUid reports the IPC caller only on the thread handling that call, so the
     * identity is read here before the worker starts. If the package is not found, uid and package
     * name stay set but the version fields keep their previous values.
     */
    public void verify() {
        WpLogger.logInfo(TAG, " verify() ");

        try {
            this.uid = Integer.toString(Binder.getCallingUid());
            this.packageName = PackageUtils.getPackageNameForUid(this.mContext, Binder.getCallingUid());
            this.versionName = this.mContext.getPackageManager().getPackageInfo(this.packageName, 0).versionName;
            this.versionCode = this.mContext.getPackageManager().getPackageInfo(this.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            WpLogger.logDebug(TAG, "verify is failed " + e.getMessage());
        }

        PartnerDebugInfo.PackageHolder pkgHolder = new PartnerDebugInfo.PackageHolder(this.mPm, this.packageName, this.mContext.getPackageName());
        PartnerDebugInfo partnerDebugInfo = new PartnerDebugInfo(pkgHolder);
        String debugMode = partnerDebugInfo.getDebugMode();
        // Debug mode "Y" uses the trimmed debug API key as the signature, any other mode the
        // partner app's signature; a null value leaves signature unchanged.
        if ("Y".equals(debugMode)) {
            String debugApiKey = partnerDebugInfo.getDebugApiKey();
            if (debugApiKey != null) {
                this.signature = debugApiKey.trim();
            }
        } else {
            String partnerAppSignature = partnerDebugInfo.getPartnerAppSignature();
            if (partnerAppSignature != null) {
                this.signature = partnerAppSignature.trim();
            }
        }
        final String str = debugMode;

        // The check runs on a new thread, so listener callbacks from it arrive off the calling
        // thread.
        new Thread(()-> {this.verifyAndNotify(str);}).start();
    }

    /**
     * A saved key that verifies calls onSuccess directly. Otherwise this fresh thread prepares a
     * Looper, starts the server check, and enters Looper.loop, which blocks the thread and
     * processes its message queue until the looper quits.
     */
    private void verifyAndNotify(String debugMode) {
        int ret;
        Bundle issuerInfoBundle = new Bundle();
        if (useSavedAccessKey) {
            ret = verifySavedAccessKey(issuerInfoBundle);
        } else {
            WpLogger.logInfo(TAG, "saved accessKey is false.");
            // -308 here only routes the check to the server.
            ret = -308;
        }
        if (ret == 0) {
            WpLogger.logInfo(TAG, "saved accessKey verification is success");
            mListener.onSuccess(ret, issuerInfoBundle, isServicetypeExists);
        } else {
            WpLogger.logInfo(TAG, "saved accessKey verification is fail : " + ret + ", or no savedAccessKey.");
            Looper.prepare();
            CMNServerNetworkManager cmmnServerMgr = new CMNServerNetworkManager();
            cmmnServerMgr.verifyPartner(new PartnerVerifierListener(self), this.packageName, this.serviceId, debugMode, this.versionName, this.versionCode, this.signature);
            Looper.loop();
        }
    }

    /**
     * Fields are compared in order, stopping at the first mismatch: service ID, package name and
     * uid return -308, card type -309, signature -308. An unparsable or null record also gives
     * -308. Issuer names are copied out only when a service type exists.
     */
    public final int verifyAccessKey(String decryptedAccessKey, Bundle issuerInfoBundle) {
        PartnerData profileInfoHolder = new PartnerData().parse(decryptedAccessKey);
        if (profileInfoHolder != null) {
            if (!profileInfoHolder.serviceId.equals(this.serviceId)) {
                WpLogger.logDebug(TAG, "PartnerId are not matching. stored: " + profileInfoHolder.serviceId + "caller: " + this.serviceId);
                return -308;
            } else if (!profileInfoHolder.packageName.equals(this.packageName)) {
                WpLogger.logDebug(TAG, "PackageNames are not matching. stored: " + profileInfoHolder.packageName + " caller: " + this.packageName);
                return -308;
            } else if (!profileInfoHolder.uid.equals(this.uid)) {
                WpLogger.logDebug(TAG, "UIDs are not matching. stored: " + profileInfoHolder.uid + " caller: " + this.uid);
                return -308;
            } else {
                if (!this.isServicetypeExists) {
                    // Types match when their ordinals share a set bit: ordinals 3 and 1 match
                    // since 3 & 1 = 1, while 2 and 1 do not, and a requested ordinal of 0 never
                    // matches.
                    if ((CardManager.CardType.valueOf(profileInfoHolder.cardType).ordinal() & this.cardTypeOrdinal) == 0) {
                        WpLogger.logDebug(TAG, "RequestType are not matching. stored: " + profileInfoHolder.cardType + " caller: " + this.cardType);
                        return -309;
                    }
                } else if (!this.cardType.equals(profileInfoHolder.cardType)) {
                    WpLogger.logDebug(TAG, "RequestType are not matching. stored: " + profileInfoHolder.cardType + " caller: " + this.cardType);
                    return -309;
                }
                if (!profileInfoHolder.signature.equals(this.signature)) {
                    WpLogger.logDebug(TAG, "Signatures are not matching. stored: " + profileInfoHolder.signature + " caller: " + this.signature);
                    return -308;
                }
                if (this.isServicetypeExists && profileInfoHolder.certNames != null && profileInfoHolder.certNames.length > 0) {
                    issuerInfoBundle.putStringArray("issuerNames", profileInfoHolder.certNames);
                }
                long storedTime = 0;
                // An unparsable timestamp leaves storedTime at 0, so the key is treated as
                // expired.
                try {
                    storedTime = Long.parseLong(profileInfoHolder.timeStamp);
                } catch (NumberFormatException e) {
                }
                // A key stored at 1,000 ms passes while the clock reads up to 86,401,000 ms,
                // boundary included.
                long currentTime = System.currentTimeMillis();
                WpLogger.logInfo(TAG, "storedTime : " + storedTime + ", currentTime : " + currentTime);
                // a saved access key stays valid for one day
                if (currentTime > storedTime + 86400000L) {
                    return -308;
                }
                return 0;
            }
        }
        WpLogger.logDebug(TAG, "verifyAccessKey failed ");
        return -308;
    }
}
