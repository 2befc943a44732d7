/*
 * Supplies the partner list and the terms-info list, each as a Single, serving the copy cached as
 * JSON in SolarisPreferences unless a refresh is forced or nothing is cached. Fresh data comes
 * from SolarisClient or ProvApiManager and is written back to the same preferences, so later
 * unforced calls can use it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.ProvApiManager;
import com.samsung.android.samsungpay.gear.common.provisioning.callbacks.ProvTermsInfoCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList;
import com.samsung.android.samsungpay.gear.solaris.model.Partners;

import java.util.List;

public class PartnerDataModel implements TermsDataSource {
    public ProvTermsInfoList termsInfo;

    @Override
    public Single<List<Partners.Partner>> getPartners(boolean isForce) {
        String partnerInfo = SolarisPreferences.getInstance().getPartnerInfo();
        // Example: isForce false with cached JSON parses it locally; an empty cache fetches even
        // when isForce is false.
        if (isForce || TextUtils.isEmpty(partnerInfo)) {
            return SolarisClient.getInstance().fetchDefaultStateFor()
                    .map(PartnerDataModel::parsePartnerList);
        } else {
            List<Partners.Partner> list = new JsonConverter().fromJson(partnerInfo,
                    Partners.class).partners;
            // Cached JSON that yields no partners is reported as ApiErrorException rather than an
            // empty list.
            if (list != null && !list.isEmpty()) {
                return Single.just(list);
            } else {
                WpLogger.logDebug("PartnerDataModel", "Can't retrieve partner info");
                return Single.error(new ApiErrorException());
            }
        }
    }

    @Override
    public Single<ProvTermsInfoList> fetchTermsInfo(Context context, boolean from) {
        String savedTnc = SolarisPreferences.getInstance().getSolarisTnc();
        // The from flag forces a fresh request, as does an empty saved copy.
        if (from || savedTnc.isEmpty()) {
            return Single.create(info -> requestTermsInfo(context, info));
        } else {
            // The parsed copy is kept in termsInfo and reused by later unforced calls without
            // reparsing the preference.
            if (termsInfo == null) {
                termsInfo = new JsonConverter().fromJson(savedTnc,
                        ProvTermsInfoList.class);
            }
            return Single.just(termsInfo);
        }
    }

    /**
     * Adapts the callback-based ProvApiManager call to the Single's callback: success saves the
     * list as JSON before emitting it, and any failure becomes ApiErrorException.
     */
    private void requestTermsInfo(Context context,
            ResultCallback5<ProvTermsInfoList> callback) {
        ProvTermsInfoCBInterface callbackInterface =
                new ProvTermsInfoCBInterface() {
                    @Override
                    public void onComplete(Object response) {
                        if (response instanceof ProvTermsInfoList) {
                            ProvTermsInfoList termsInfoList =
                                    (ProvTermsInfoList) response;
                            JsonConverter parser = new JsonConverter();
                            SolarisPreferences.getInstance().setSolarisTnc(
                                    parser.toJson(termsInfoList));
                            callback.onSuccess(termsInfoList);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, Object response) {
                        callback.onError(new ApiErrorException());
                    }
                };
        ProvApiManager apiManager = new ProvApiManager(context);
        apiManager.getTermsInfoList(callbackInterface, "01", "58");
    }

    public static List<Partners.Partner> parsePartnerList(String response) {
        // The raw response is cached before parsing so getPartners can serve it later without a
        // fetch.
        SolarisPreferences.getInstance().setPartnerInfo(response);
        List<Partners.Partner> partners = new JsonConverter().fromJson(response,
                Partners.class).partners;
        // Only the first partner's attributes are scanned; a DUMMY_CARD_IMAGE attribute stores its
        // first value as the dummy image.
        for (Partners.Partner.Attribute attribute : partners.get(0).attributes) {
            if ("DUMMY_CARD_IMAGE".equals(attribute.name)) {
                String image = attribute.values[0];
                SolarisPreferences.getInstance().setDummyImg(image);
            }
        }
        return partners;
    }
}
