/*
 * Opens one of two screens from an action name and a JSON string passed as args[0] and args[1].
 * launch starts the screen at once when the country check returns TRUE and the enable property is
 * 1. Otherwise it runs DeviceConditionChecker first, starting the screen only on success and
 * reporting failure code 6601 on failure. startGearActivity turns the JSON into intent extras and
 * starts the activity from the application context.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.independent.AboutGearActivity;
import com.samsung.android.samsungpay.gear.ui.independent.RemotePaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GearActivityLauncher extends BaseAccessoryService {
    public static final String TAG = "n8";

    @Override
    public void launch(Context context, String... args) {
        if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            // Fewer than two args throws ArrayIndexOutOfBoundsException here, or later inside the
            // success callback on the other path.
            startGearActivity(args[0], args[1]);
        } else {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onSuccess() {
                    startGearActivity(args[0], args[1]);
                }

                @Override
                public void onFail(String errorMessage) {
                    sendFailure("startCAActivity", 6601, errorMessage);
                }
            });
        }
    }

    public void startGearActivity(String action, String strJsonData) {
        try {
            JSONObject jsonData = new JSONObject();
            // A null or empty string, or one that fails to parse, leaves jsonData as an empty
            // object.
            if (!TextUtils.isEmpty(strJsonData)) {
                try {
                    jsonData = new JSONObject(strJsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Intent i = null;
            switch (action) {
                case "aboutGear":
                    i = new Intent(MediatorHolder.getApplicationContext(), AboutGearActivity.class);
                    break;
                case "remorePayment":
                    i = new Intent(MediatorHolder.getApplicationContext(), RemotePaymentActivity.class);
                    // Extras are added in order until the first missing key throws; for example,
                    // without cardArtURL only registeredCardIssuerName is set.
                    try {
                        i.putExtra("registeredCardIssuerName", jsonData.getString("registeredCardIssuerName"));
                        i.putExtra("cardArtURL", jsonData.getString("cardArtURL"));
                        i.putExtra("supportedCardIssuers", jsonData.getString("supportedCardIssuers"));
                    } catch (JSONException e) {
                        WpLogger.logDebug(TAG, "JSONException : " + e);
                    }
                    break;
            }
            // Any other action leaves i null, so nothing starts; a null action throws
            // NullPointerException from the switch, which this catch does not handle.
            if (i != null) {
                // NEW_TASK is needed because the start comes from the application context rather
                // than from an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                MediatorHolder.getApplicationContext().startActivity(i);
            }
        } catch (ActivityNotFoundException e) {
            WpLogger.logDebug(TAG, "ActivityNotFoundException : " + e);
        }
    }

}
