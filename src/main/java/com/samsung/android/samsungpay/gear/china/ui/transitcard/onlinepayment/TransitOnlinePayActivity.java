/*
 * Runs the online payment step for a transit card. It loads the card template and price from the
 * intent extras into a TransitPaymentViewModel and shows the pay fragment. After startPayment, it
 * dispatches the order from the model to the selected channel: free, a UnionPay SDK flow, Alipay,
 * or the WeChat SDK. Results come back by different routes: onActivityResult for UnionPay, an
 * observed map for Alipay, and onNewIntent for WeChat. Each is turned into a PayResult for
 * handleResult, which either returns the order to the caller and finishes, or cancels the payment
 * through the model. Error strings returned in place of an order open dialogs, and one of them can
 * lead to a real-name auth web page.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.error.ETransitCardError;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.ui.setting.WebViewsActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityCallbacks;
import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.ErrorMapper;
import unnamed.PayResult;
import unnamed.ProgressDialog2;
import unnamed.SDialog;
import unnamed.TransitCardViewModelFactory;
import unnamed.TransitOnlinePayFragment;
import unnamed.TransitPaymentViewModel;
import unnamed.WpLogger;

public class TransitOnlinePayActivity extends FragmentActivity {
    public static final String TAG = "TransitOnlinePayActivity";
    /**
     * Created in onCreate through getModel; every payment step below reads from or calls into it.
     */
    public TransitPaymentViewModel model;
    public TransitOnlinePayFragment payFragment;
    /**
     * At most one error dialog is tracked; showError and showTransitError dismiss a showing one
     * before building a new one.
     */
    public SDialog alertDialog;
    public ProgressDialog2 progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        model = getModel();
        progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);

        setContentView(R.layout.transit_card_online_payment_view);

        model.fetchMaintenanceInfo();
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onCreate");
        ActivityCallbacks.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WpLogger.logVerbose(TAG, "on new intent");
        if (intent != null) {
            // The WeChat payment result returns to this activity as a new intent.
            onWechatResult(intent);
        }
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();

        if (!DeviceSupportUtils.isWatchSupported()) {
            // The dialog's button closes the task's activities, but onResume still goes on to set
            // up the fragment.
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, this::onUnsupportedClick);
        }

        Fragment fragment = findPayFragment();
        // The model is set up only when the container is empty, so resuming after an external
        // payment app or the web view keeps the existing channel selection.
        if (fragment == null) {
            WpLogger.logVerbose(TAG, "onResume, fragment is null");
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    model.setTransitCardTemplate((TransitCardTemplate) extras.getSerializable(
                            "EXTRA_TRANSIT_CARD_TEMPLATE"));
                    model.setTransitPrice((TransitPrice) extras.getSerializable("EXTRA_TRANSIT_PRICE"));
                }
                model.initPaymentChannels();
                // Defaults to the first channel in the list built just above.
                model.selectPaymentType(0);
            }

            // The fragment is shown even when there is no intent.
            showPayFragment();
        }

        if (WearableProviderManager.getInstance().isWearOsOnly()) {
            WpLogger.logVerbose(TAG, "CN Tizen CA Download");
            SpayUpdateManager.getTizenOsCa(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            WpLogger.logDebug(TAG, "onActivityResult, data is null");
            return;
        }

        // Assumes extras are present; the string is matched case-insensitively, and any other
        // value stays UNKNOWN, which cancels the payment.
        String payResult = data.getExtras().getString("pay_result");
        WpLogger.logVerbose(TAG, "UP Result: " + payResult);
        PayResult result = PayResult.PAY_RESULT_UNKNOWN;
        if ("success".equalsIgnoreCase(payResult)) {
            result = PayResult.PAY_RESULT_SUCCESS;
        } else if ("fail".equalsIgnoreCase(payResult)) {
            result = PayResult.PAY_RESULT_FAIL;
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            result = PayResult.PAY_RESULT_CANCEL;
        }

        handleResult(result);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        ActivityCallbacks.unregister(this);
        // Replaces the existing fragment with a fresh instance after the configuration change.
        showPayFragment();
    }

    public TransitPaymentViewModel getModel() {
        if (model == null) {
            TransitCardViewModelFactory factory = new TransitCardViewModelFactory(this);
            // ViewModelProvider returns the same instance for this activity across configuration
            // changes.
            model = new ViewModelProvider(this, factory).get(TransitPaymentViewModel.class);
        }

        return model;
    }

    public final Fragment findPayFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.transit_online_pay_container);
    }

    public final void showPayFragment() {
        // Always creates a new fragment and replaces whatever is in the container.
        payFragment = new TransitOnlinePayFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.transit_online_pay_container, payFragment)
                .commit();
    }

    private void onUnsupportedClick(DialogInterface dialogInterface, int i) {
        finishAffinity();
    }

    public void startPayment() {
        showProgressDialog(true);

        // onPaymentInfo hides the progress dialog shown above, whatever the outcome.
        model.startPayment(false).observe(this, this::onPaymentInfo);
    }

    public void handlePayment(TransitPaymentInfo info) {
        WpLogger.logVerbose(TAG, "handlePayment");
        if (model == null) {
            WpLogger.logDebug(TAG, "handlePayment, mModel is null");
            return;
        }

        switch (model.getPaymentType()) {
            case TRANSIT_PAYMENT_CHANNEL_FREE:
                handleResult(PayResult.PAY_RESULT_SUCCESS);
                break;
            case TRANSIT_PAYMENT_CHANNEL_SAMSUNGPAY:
            case TRANSIT_PAYMENT_CHANNEL_UNIONPAY:
                int serverMode = model.getAppVersion();
                WpLogger.logVerbose(TAG, "Server Mode:" + serverMode);
                // Mode 4 first queries SE pay info and starts SE payment with the returned seType;
                // mode 3 starts a normal UnionPay payment directly. Either outcome is read in
                // onActivityResult. Any other mode starts nothing and reports no result.
                if (serverMode == 4) {
                    UPQuerySEPayInfoCallback callback = new UPQuerySEPayInfoCallback() {
                        @Override
                        public void onResult(String seName, String seType, int status, Bundle extData) {
                            WpLogger.logVerbose(TAG, " seType=" + seType + "\uff0c cardCount=" + status);
                            UPPayAssistEx.startSEPay(TransitOnlinePayActivity.this, null, null, info.getTnData(),
                                    "00",
                                    seType);
                        }

                        @Override
                        public void onError(String seName, String seType, String errorCode, String errorDesc) {
                            WpLogger.logDebug(TAG, " seType=" + seType + " errorCode=" + errorCode + " errorDesc="
                                    + errorDesc);
                            ActivityUtils.showErrorDialog(TransitOnlinePayActivity.this, "",
                                    getResources().getString(R.string.setup_se_payment_reminder,
                                            getString(R.string.spay_app_name)), this::dismissDialog);
                            // Reporting ERROR makes handleResult cancel the payment after the
                            // reminder dialog appears.
                            handleResult(PayResult.PAY_RESULT_ERROR);
                        }

                        private void dismissDialog(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    UPPayAssistEx.getSEPayInfo(this, callback);
                } else if (serverMode == 3) {
                    UPPayAssistEx.startPay(this, null, null, info.getTnData(), "01");
                }

                break;
            case TRANSIT_PAYMENT_CHANNEL_ALIPAY:
                // The result map arrives in onAlipayResult.
                model.startAliPay(this, info.getTnData()).observe(this, this::onAlipayResult);
                break;
            case TRANSIT_PAYMENT_CHANNEL_WECHATPAY:
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                // The payment result comes back through onNewIntent
                msgApi.sendReq(buildPayReq(info.getTnData()));
                break;
            default:
                //Do nothing
                break;
        }
    }

    /**
     * Each field is read in order from the JSON in tnData. A missing key throws JSONException,
     * which is caught, so fields read before it stay set, later ones keep their defaults, and the
     * request is returned anyway.
     */
    public final PayReq buildPayReq(String info) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(info);
            req.appId = json.getString("appid");
            WpLogger.logAsVerbose(TAG, "appid:" + req.appId);
            req.partnerId = json.getString("partnerid");
            WpLogger.logAsVerbose(TAG, "partnerId:" + req.partnerId);
            req.prepayId = json.getString("prepayid");
            WpLogger.logAsVerbose(TAG, "prepayId:" + req.prepayId);
            req.packageValue = json.getString("package");
            WpLogger.logAsVerbose(TAG, "packageValue:" + req.packageValue);
            req.nonceStr = json.getString("noncestr");
            WpLogger.logAsVerbose(TAG, "nonceStr:" + req.nonceStr);
            req.timeStamp = json.getString("timestamp");
            WpLogger.logAsVerbose(TAG, "timeStamp:" + req.timeStamp);

            req.sign = json.getString("sign");
            WpLogger.logAsVerbose(TAG, "sign:" + req.sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return req;
    }

    public void showError(Throwable e, final boolean finishActivity) {
        if (isDialogShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new SDialog(this, R.style.Dialog);

        // Callers pass null; the first two entries are handed to the dialog.
        int[] errorCodes = ErrorMapper.getTransitCardErrorCodes(e);

        ActivityUtils.showErrorDialog(this, alertDialog, errorCodes[0], errorCodes[1],
                ((dialog, which) -> onErrorDialogClick(finishActivity, dialog, which)));
    }

    public boolean isDialogShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    private void onErrorDialogClick(boolean finishActivity, DialogInterface dialog, int which) {
        // Nothing is dismissed or finished once the activity is destroyed.
        if (!ActivityUtils.isActivityDestroyed(TransitOnlinePayActivity.this)) {
            dialog.dismiss();
            if (finishActivity) {
                finish();
            }
        }
    }

    public void showTransitError(String error) {
        if (isDialogShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = new SDialog(this, R.style.Dialog);

        // A string that matches no ETransitCardError shows no dialog.
        ETransitCardError err = ETransitCardError.getEnum(error);

        if (err != null) {
            // When the card is ready, the dialog offers upgrade and cancel buttons; otherwise it
            // offers only OK, which also goes through onUpgradeClick.
            ActivityUtils.showAlertDialog(this, alertDialog, -1, err.getMessage(),
                    model.isCardReady() ? R.string.transit_card_upgrade : R.string.ok,
                    model.isCardReady() ? R.string.cancel : -1,
                    ((dialog, which) -> onUpgradeClick(dialog, which)),
                    model.isCardReady() ? (dialog, which) -> onCancelClick(dialog, which) : null);
        }
    }

    private void onUpgradeClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The auth URL is fetched only when the card is ready, but the pay button is re-enabled
        // either way.
        if (model.isCardReady()) {
            getAuthUrl();
        }

        Fragment fragment = payFragment;
        if (fragment != null && fragment.isAdded()) {
            payFragment.setPayButtonEnabled(true);
        }
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Fragment fragment = payFragment;
        if (fragment != null && fragment.isAdded()) {
            payFragment.setPayButtonEnabled(true);
        }
    }

    private void onPaymentInfo(TransitPaymentInfo info) {
        showProgressDialog(false);

        if (info != null) {
            // An order number means the order was created. Otherwise tnData holds an error code
            // for showTransitError. If both are empty, only the progress dialog is hidden.
            if (!TextUtils.isEmpty(info.getOrderNo())) {
                handlePayment(info);
            } else if (!TextUtils.isEmpty(info.getTnData())) {
                showTransitError(info.getTnData());
            }
        } else {
            // error
            showError(null, true);
        }
    }

    public void cancelPayment() {
        WpLogger.logVerbose(TAG, "cancelPayment");
        model.cancelPayment().observe(this, this::onAuthResult);
    }

    private void onAuthResult(Boolean isSuccess) {
        // Auto-unboxing: a null value would throw here. A false value shows an error and finishes.
        if (!isSuccess) {
            //error
            showError(null, true);
            return;
        }

        Fragment fragment = payFragment;
        if (fragment != null && fragment.isAdded()) {
            payFragment.setPayButtonEnabled(true);
        }
    }

    public final void getAuthUrl() {
        WpLogger.logVerbose(TAG, "getAuthUrl");
        showProgressDialog(true);

        model.getAuthUrl().observe(this, this::onAuthUrlLoaded);
    }

    private void onAuthUrlLoaded(String url) {
        showProgressDialog(false);

        // An empty URL shows an error but keeps the activity open.
        if (!TextUtils.isEmpty(url)) {
            openWebView(url, R.string.transit_card_real_name_auth_upgrade);
        } else {
            //error
            showError(null, false);
        }
    }

    public final void openWebView(String url, int resId) {
        Intent intent = new Intent(this, WebViewsActivity.class);
        intent.putExtra("extra_webviews_fragment_type", 8);
        intent.putExtra("extra_webviews_load_url", url);
        intent.putExtra("extra_webviews_title_res_id", resId);
        startActivity(intent);
    }

    public final void handleResult(PayResult result) {
        WpLogger.logVerbose(TAG, "handleResult: " + result.name());
        switch (result) {
            case PAY_RESULT_SUCCESS:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                TransitOrder order = model.getTransitOrder();
                WpLogger.logVerbose(TAG, "handleResult, order: " + order);
                bundle.putSerializable("EXTRA_TRANSIT_ORDER", order);
                intent.putExtras(bundle);
                // On success, the order goes back to the caller with the result code taken from
                // the PayResult.
                setResult(result.getCode(), intent);
                finish();
                break;
            case PAY_RESULT_FAIL:
            case PAY_RESULT_CANCEL:
                // FAIL and CANCEL fall through after setting their result code, so they also
                // cancel the payment. ERROR and UNKNOWN cancel without setting a code.
                setResult(result.getCode());

                //pass through
            case PAY_RESULT_ERROR:
            case PAY_RESULT_UNKNOWN:
                cancelPayment();
                break;
            default:
                WpLogger.logDebug(TAG, "handleResult, invalid: " + result.name());
                break;
        }
    }

    public final void onAlipayResult(Map<String, String> payResult) {
        // A null map, or one without resultStatus, ends up as FAIL.
        String resultStatus = "";
        if (payResult != null) {
            resultStatus = payResult.get("resultStatus");
        }
        WpLogger.logVerbose(TAG, "AP Result:" + resultStatus);
        PayResult result;
        // Only "9000" maps to success and "6001" to cancel; every other status counts as FAIL.
        if ("9000".equalsIgnoreCase(resultStatus)) {
            result = PayResult.PAY_RESULT_SUCCESS;
        } else if ("6001".equalsIgnoreCase(resultStatus)) {
            result = PayResult.PAY_RESULT_CANCEL;
        } else {
            result = PayResult.PAY_RESULT_FAIL;
        }

        handleResult(result);
    }

    public final void onWechatResult(Intent intent) {

        // Intents without this extra are ignored, which also covers ordinary new intents.
        if (intent.hasExtra("wx_result_code")) {
            int resultCode = intent.getIntExtra("wx_result_code", -1);
            WpLogger.logVerbose(TAG, "WX Result:" + resultCode);
            PayResult result = PayResult.PAY_RESULT_UNKNOWN;
            // Codes other than 0, -2 and -1 stay UNKNOWN, and handleResult then cancels the
            // payment.
            switch (resultCode) {
                case 0:
                    result = PayResult.PAY_RESULT_SUCCESS;
                    break;
                case -2:
                    result = PayResult.PAY_RESULT_CANCEL;
                    break;
                case -1:
                    result = PayResult.PAY_RESULT_FAIL;
                    break;
            }

            handleResult(result);
        }
    }

    public void showProgressDialog(final boolean show) {
        ActivityUtils.showProgressDialog(progressDialog, show);
    }

}
