/*
 * Server request that fills the base ServerRequest2 with the application context, the caller's
 * method, path and listener, the stored user access token, the app version type and two stored
 * master IDs. Its body setters pass the client private key, SPUK, IV parameter and service type to
 * the base class. A SignedRequest goes to setEncryptedBody, while E2eEncryptedBodyRequest and
 * JsonRequestBody go to setFormBody. refreshKeys reloads the key, SPUK and IV into the inherited
 * key, spuk and salt fields, so values that changed after construction are picked up.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class HttpRequest extends ServerRequest2 {
	public HttpRequest(int method, String urlPath, ResponseListener response, boolean useElasticKey) {
		super(MediatorHolder.getApplicationContext(),
				method,
				urlPath,
				response,
				useElasticKey,
				CommonPreferences.getInstance().getUserAuthAccessToken(),
				DebugUtil.getAPPVersionType(),
				CommonPreferences.getInstance().getSamsungPayMasterId(),
				CommonPreferences.getInstance().getSamsungPayDeviceMasterId());
	}

	public void sendE2eEncryptedBody(E2eEncryptedBodyRequest bodyReq){
		super.setFormBody(bodyReq, CommonAesEncManager.getInstance().getClientPrivateKey(), PropertyStore2.getInstance().getSPUK(), PropertyStore2.getInstance().getIvParam(), ServiceTypeHelper.getServiceType());
	}

	public void setBody(SignedRequest bodyReq){
		super.setEncryptedBody(bodyReq, CommonAesEncManager.getInstance().getClientPrivateKey(), PropertyStore2.getInstance().getSPUK(), PropertyStore2.getInstance().getIvParam(), ServiceTypeHelper.getServiceType());
	}

	public void setBody(JsonRequestBody bodyReq){
		super.setFormBody(bodyReq, CommonAesEncManager.getInstance().getClientPrivateKey(), PropertyStore2.getInstance().getSPUK(), PropertyStore2.getInstance().getIvParam(), ServiceTypeHelper.getServiceType());
	}

	public void refreshKeys() {
		key = CommonAesEncManager.getInstance().getClientPrivateKey();
		spuk = PropertyStore2.getInstance().getSPUK();
		salt = PropertyStore2.getInstance().getIvParam();
	}

}
