/*
 * Turns a deep-link URI into an Intent for one screen, chosen by its subAction query parameter,
 * and DeeplinkUrlBuilder builds such links. resolveDeeplink first logs a screen and event pair
 * from the extras when both are present, then dispatches. detail and registration go through
 * SolarisLauncher, and the other actions target a specific activity with an id copied from the
 * URI. A null uri, an unrecognised subAction or a rejected case returns null, so callers must
 * treat null as nothing to open.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisDeviceBindActivity;
import com.samsung.android.samsungpay.gear.solaris.message.SolarisAccountMessageDetailActivity;
import com.samsung.android.samsungpay.gear.solaris.repayment.RepaymentDetailActivity;
import com.samsung.android.samsungpay.gear.solaris.seizure.SolarisSeizureDetailActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeeplinkRouter {

    public static Intent resolveDeeplink(Uri uri, Bundle extras) {
        if (uri == null) {
            WpLogger.logDebug("SolarisDeeplink", "null uri");
            return null;
        }

        WpLogger.logVerbose("SolarisDeeplink", "uri  :  " + uri.toString());

        if (extras != null) {
            // Both ids default to empty, so a missing key skips the logging call.
            String saScreenId = extras.getString("EXTRA_SA_SCREEN_ID", "");
            String saEventId = extras.getString("EXTRA_SA_EVENT_ID", "");
            if (!TextUtils.isEmpty(saScreenId) && !TextUtils.isEmpty(saEventId)) {
                SpayCommonUtils.logBigData(saScreenId, saEventId, -1L, null);
            }
        }

        String subAction = uri.getQueryParameter("subAction");

        // Comparing from the literal side means an absent subAction matches no branch and ends in
        // the final null.
        if ("detail".equals(subAction)) {
            return SolarisLauncher.getDetailIntent();
        } else if ("registration".equals(subAction)) {

            String deeplinkStep = uri.getQueryParameter("step");

            // Registration opens when no step is given, or when the step equals the label of the
            // current onboarding step; for example, a step that differs from the current label
            // returns null.
            if (TextUtils.isEmpty(deeplinkStep)) {
                return SolarisLauncher.getRegistrationIntent(MediatorHolder.getApplicationContext());
            } else if (OnboardingStepManager.getInstance().getCurrent().getLabel()
                    .equals(deeplinkStep)) {
                return SolarisLauncher.getRegistrationIntent(MediatorHolder.getApplicationContext());
            } else {
                return null;
            }
        } else if ("fraud".equals(subAction)) {
            // The intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
            // is started from the application context used here.
            Intent intent = new Intent(MediatorHolder.getApplicationContext(), ActivityClassProvider.getSpayMainActivityClass());
            intent.setAction("com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardDetailFragment");
            intent.putExtra("extra_parse_from", "deeplink");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fraud_id", uri.getQueryParameter("extra_message_id"));

            // The first stored card supplies the card id. If that card's id is empty, the link is
            // rejected; with no cards at all, the intent is returned without a card id.
            if (!SpayCardManager.getInstance().getCards().isEmpty()) {
                CardInfoVO vo = SpayCardManager.getInstance().getCards().get(0);
                intent.putExtra(ReceiptConstants.cardIdKey, vo.cardId);
                if (TextUtils.isEmpty(vo.cardId)) {
                    return null;
                }
            }
            return intent;
        } else if ("seizure".equals(subAction)) {
            Intent intent = new Intent(MediatorHolder.getApplicationContext(), SolarisSeizureDetailActivity.class);
            intent.putExtra("extra_parse_from", "deeplink");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("seizure_id", uri.getQueryParameter("extra_message_id"));
            return intent;
        } else if ("installmentDetail".equals(subAction)) {
            Intent intent = new Intent(MediatorHolder.getApplicationContext(), RepaymentDetailActivity.class);
            intent.putExtra("extra_parse_from", "deeplink");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("loanId", uri.getQueryParameter("loanId"));
            return intent;
        } else if ("messages".equals(subAction)) {
            Intent intent = new Intent(MediatorHolder.getApplicationContext(), SolarisAccountMessageDetailActivity.class);
            intent.putExtra("extra_parse_from", "deeplink");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_message_id", uri.getQueryParameter("extra_message_id"));
            return intent;
        } else if ("deviceunbind".equals(subAction) && FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_SOLARIS_TEST")) {
            Intent intent = new Intent(MediatorHolder.getApplicationContext(), SolarisDeviceBindActivity.class);
            intent.putExtra("extra_parse_from", "deeplink");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_message_id", uri.getQueryParameter("extra_message_id"));
            return intent;
        } else {
            return null;
        }
    }

    public static class DeeplinkUrlBuilder {
        /**
         * LinkedHashMap keeps insertion order, so subAction always comes first in the built URL,
         * and calling setMessageId again overwrites the id instead of duplicating it.
         */
        public Map<String, String> params = new LinkedHashMap<>();

        public DeeplinkUrlBuilder(String subAction) {
            params.put("subAction", subAction);
        }

        public DeeplinkUrlBuilder setMessageId(String id) {
            params.put("extra_message_id", id);
            return this;
        }

        /**
         * Each entry is appended as "&key=value" after the fixed prefix; for example, subAction
         * "messages" with id "42" adds "&subAction=messages&extra_message_id=42".
         */
        public String build() {
            StringBuilder url = new StringBuilder("gearsamsungpay://launch?action=solaris");
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                url.append('&');
                url.append(entry.getKey());
                url.append('=');
                url.append(entry.getValue());
            }
            return url.toString();
        }
    }
}
