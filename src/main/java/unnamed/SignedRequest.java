/*
 * Builds signed request parameters. It collects the client private key from CommonAesEncManager
 * and the SPUK and IV from PropertyStore2. It then hands them, with the current service type and
 * spukIvRequired, to the inherited buildDefault.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;

public class SignedRequest extends EncryptedQueryBuilder {
    public SignedRequest(String queryStr) {
        super(queryStr);
    }

    public String buildSignedParams(boolean spukIvRequired) throws java.io.UnsupportedEncodingException {
        String clientPrivateKey = CommonAesEncManager.getInstance().getClientPrivateKey();
        String spuk = PropertyStore2.getInstance().getSPUK();
        String iv = PropertyStore2.getInstance().getIvParam();
        return buildDefault(spukIvRequired, ServiceTypeHelper.getServiceType(), clientPrivateKey, spuk, iv);
    }
}
