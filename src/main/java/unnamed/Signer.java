package unnamed;

/**
 * Signs the strings the bank asks to be signed during card tokenization. The restricted
 * additional key of the bound device signs them (CardRepository.addKey registers it).
 */
public class Signer {

    public static final String TAG = "Signer";

    public Signer() {
    }

    /**
     * Returns the Base64 signature of stringToSign made with the additional device key.
     */
    public String sign(String stringToSign) {
        WpLogger.logVerbose(TAG, "sign");
        return SolarisDeviceKeys.sign(SolarisDeviceKeys.ADDITIONAL_KEY_ALIAS, stringToSign);
    }
}
