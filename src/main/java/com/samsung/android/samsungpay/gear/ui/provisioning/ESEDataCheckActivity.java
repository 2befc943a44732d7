/*
 * Runs a chained check-and-initialize sequence for the secure element before provisioning, with
 * every step posted as an InitHandler message to a main-thread Handler. For the China service
 * type, onStart fetches or reuses the CPLC, then clearInboxMessage clears the inbox. After that,
 * the ESE check, card status, check result, card response and init result LiveData are observed in
 * turn; each success posts the next step code, and each failure posts 5, 7, 9 or 11. The chain
 * ends in startEseInit, whose feature-set request leads to observing the finish result and
 * returning RESULT_OK. The first failure retries once automatically through the static autoRetry
 * flag; later failures show the retry button.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.ActivityUtils;
import unnamed.CardPreferences;
import unnamed.CardPreviewViewModel;
import unnamed.CommonPreferences;
import unnamed.DeviceSupportUtils;
import unnamed.FeatureChecker;
import unnamed.FeatureFlags;
import unnamed.GearHelloDispatcher;
import unnamed.GearPreferences;
import unnamed.InboxManager;
import unnamed.NoticeManager;
import unnamed.ResultListener;
import unnamed.ServiceTypeHelper;
import unnamed.TransitCardTopUpViewModel;
import unnamed.TransitCardViewModelFactory;
import unnamed.ViewModelFactory;
import unnamed.WpLogger;

public class ESEDataCheckActivity extends SpayBaseActivity {
    // Set once the automatic retry after a failed initialization has been used
    public static boolean autoRetry = false;
    /**
     * Compared with Message.arg1 in the failure branch to choose the network-error text over the
     * generic retry text.
     */
    public static int networkErrorCode = 1;
    private static final String TAG = "ESEDataCheckActivity";
    public Button retryButton;
    public TextView descriptionView = null;
    public CardPreviewViewModel eseViewModel = null;
    public Context context = null;
    public LinearLayout retryContainer = null;
    public View progressView = null;
    public TransitCardTopUpViewModel initViewModel = null;
    public ProvisioningController provisioningController = null;
    /**
     * Keeps clearInboxMessage from starting a second pass while one is running; only the failure
     * branch of InitHandler sets it back to false.
     */
    public boolean inboxClearing = false;
    /**
     * Bound to the main looper, so every InitHandler step, including those posted from library
     * callbacks, runs on the UI thread and can touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runnable carrying one step code in Message.what. The codes are: 1 hardware error, 2 clear
     * inbox, 3 and 4 finish setup, 5/7/9/11 failure, 6 observe ESE check, 8 observe card response,
     * 10 observe card status, and 12 start initialization.
     */
    public class InitHandler implements Runnable {
        public final Message message;

        public InitHandler(int i) {
            Message message = new Message();
            this.message = message;
            message.what = i;
        }

        @Override
        public void run() {
            Message message = this.message;
            WpLogger.logVerbose(ESEDataCheckActivity.TAG, "msg is : " + this.message.what);
            int i = message.what;
            // Code 12 skips the switch and falls through to startEseInit; any unlisted code does
            // nothing.
            if (i != 12) {
                switch (i) {
                    case 1:
                        ESEDataCheckActivity.showHardwareErrorFor(ESEDataCheckActivity.this, i);
                        return;
                    case 2:
                        ESEDataCheckActivity.this.clearInboxMessage();
                        return;
                    default:
                        switch (i) {
                            case 3:
                            case 4:
                                // Codes 3 (feature-set request failed) and 4 (device supported)
                                // take the same path: reset notices, set the ESE data reset flag,
                                // refresh the init view model and wait for its finish result.
                                NoticeManager.getInstance().reset();
                                ESEDataCheckActivity.this.enableEseAccess();
                                ESEDataCheckActivity.this.refreshViewModel();
                                ESEDataCheckActivity.this.observeFinish();
                                return;
                            case 5:
                            case 7:
                            case 9:
                            case 11:
                                ESEDataCheckActivity.setInboxClearing(ESEDataCheckActivity.this, false);
                                // autoRetry is static, so the single automatic retry is used up
                                // for the loaded class rather than per activity instance; any
                                // later failure shows the manual retry UI.
                                if (!ESEDataCheckActivity.isAutoRetry()) {
                                    ESEDataCheckActivity.this.descriptionView.setText(R.string.auto_retry_after_init_fail);
                                    ESEDataCheckActivity.setAutoRetry(true);
                                    // Restarts the chain from the inbox step; inboxClearing was
                                    // just reset, so the guard in clearInboxMessage lets the call
                                    // through.
                                    ESEDataCheckActivity.this.clearInboxMessage();
                                    return;
                                } else {
                                    ESEDataCheckActivity.this.progressView.setVisibility(View.GONE);
                                    ESEDataCheckActivity.this.retryContainer.setGravity(Gravity.CENTER);
                                    ESEDataCheckActivity.this.retryButton.setVisibility(View.VISIBLE);
                                    if (message.arg1 == ESEDataCheckActivity.networkErrorCode) {
                                        ESEDataCheckActivity.this.descriptionView.setText(R.string.init_fail_due_to_network_error);
                                        return;
                                    } else {
                                        ESEDataCheckActivity.this.descriptionView.setText(ESEDataCheckActivity.this.getString(R.string.init_fail_due_to_unknow_error_retry, "555-0100"));
                                        return;
                                    }
                                }
                            case 6:
                                ESEDataCheckActivity.this.observeEseCheck();
                                return;
                            case 8:
                                ESEDataCheckActivity.this.observeCardResponse();
                                return;
                            case 10:
                                ESEDataCheckActivity.this.observeCardStatus();
                                return;
                            default:
                                return;
                        }
                }
            }
            ESEDataCheckActivity.this.startEseInit();
        }
    }

    public static boolean isAutoRetry() {
        return autoRetry;
    }

    /**
     * Last check in the chain: true moves on to initialization (12), and false joins the failure
     * path (11).
     */
    private void onInitResult(Boolean result) {
        if (result.booleanValue()) {
            this.handler.post(new InitHandler(12));
        } else {
            this.handler.post(new InitHandler(11));
        }
    }

    public static boolean setAutoRetry(boolean value) {
        autoRetry = value;
        return value;
    }

    public static boolean setInboxClearing(ESEDataCheckActivity activity, boolean value) {
        activity.inboxClearing = value;
        return value;
    }

    public static void showHardwareErrorFor(ESEDataCheckActivity activity, int i) {
        activity.showHardwareError(i);
    }

    /**
     * Entry point of the chain after the CPLC step and on every retry. It returns early while a
     * pass is running or while the retry button is visible, so the button must be hidden first, as
     * onRetryClicked does.
     */
    public void clearInboxMessage() {
        WpLogger.logVerbose(TAG, "clearInBoxMessage");
        if (this.inboxClearing || this.retryButton.getVisibility() == View.VISIBLE) {
            return;
        }
        this.inboxClearing = true;
        if (FeatureFlags.isEnabled("INBOX_MANAGER")) {
            // The inbox is deleted only once: success is recorded in CardPreferences, and later
            // passes go straight to the ESE check (6).
            if (!CardPreferences.isClearInboxDone()) {
                InboxManager.getInstance().requestDeleteInboxAll(new ResultListener() {
                    @Override
                    public void onFail() {
                        // A failed deletion posts code 5 after a 2000 ms delay and so enters the
                        // failure branch.
                        ESEDataCheckActivity.this.handler.postDelayed(ESEDataCheckActivity.this.new InitHandler(5), 2000L);
                    }

                    @Override
                    public void onSuccess() {
                        CardPreferences.setClearInboxDone(true);
                        ESEDataCheckActivity.this.handler.post(ESEDataCheckActivity.this.new InitHandler(6));
                    }
                });
            } else {
                this.handler.post(new InitHandler(6));
            }
        }
    }

    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.app_name);
            actionBarHelper.hideUpButton();
            actionBarHelper.showActionBar();
        }
        // Forces a non-fullscreen window so the action bar configured above, with no up button,
        // stays visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void enableEseAccess() {
        CommonPreferences.getInstance().setEseDataResetFlag(true);
    }

    public void observeCardResponse() {
        // Each observe call uses this activity as the lifecycle owner, so the callbacks stop once
        // it is destroyed.
        this.eseViewModel.getCardResponse().observe(this, response -> onCardResponse(response));
    }

    public void observeCardStatus() {
        this.initViewModel.getCardStatus().observe(this, response -> onCardStatus(response));
    }

    public void observeEseCheck() {
        this.eseViewModel.getEseCheckResult().observe(this, result -> onEseCheck(result));
    }

    public void observeFinish() {
        this.initViewModel.getFinishResult().observe(this, result -> onFinishResult(result));
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity together with those below it in the task that share
        // its affinity, instead of returning to a previous screen.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = MediatorHolder.getApplicationContext();
        // initViewModel supplies the CPLC, card status, check result and finish result;
        // eseViewModel supplies the ESE check, card response and init result.
        this.initViewModel = new ViewModelProvider(this, new TransitCardViewModelFactory(this)).get(TransitCardTopUpViewModel.class);
        this.eseViewModel = new ViewModelProvider(this, new ViewModelFactory(this)).get(CardPreviewViewModel.class);
        customizeActionBar();
        setContentView(R.layout.ese_data_check);
        this.retryContainer = (LinearLayout) findViewById(R.id.ese_data_check_retry_container);
        Button button = (Button) findViewById(R.id.retry_button);
        this.retryButton = button;
        // The screen starts in the progress state: retry button gone, progress visible and content
        // pinned to the top. The failure branch switches to centered content with the button
        // shown.
        button.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.completion_desc_common);
        this.descriptionView = textView;
        textView.setText(R.string.ese_data_check_init_text);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.descriptionView.getLayoutParams();
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.ese_data_check_common_desc_margin_start_end));
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.ese_data_check_common_desc_margin_start_end));
        this.descriptionView.setLayoutParams(layoutParams);
        View progressView = findViewById(R.id.ese_data_check_progress_view);
        this.progressView = progressView;
        progressView.setVisibility(View.VISIBLE);
        this.retryContainer.setGravity(Gravity.TOP);
        this.retryButton.setOnClickListener(view -> onRetryClicked(view));
        if (FeatureFlags.isEnabled("FOLDER_WITH_DUAL_LCD")) {
            findViewById(R.id.pay_setting_initialize).setBackgroundResource(R.drawable.veyron_pay_setting_initialize);
        }
        ActivityUtil.setupWindow(getWindow(), this.handler, this);
    }

    /**
     * True advances to the card status step (10); false posts failure 9.
     */
    private void onEseCheck(Boolean result) {
        if (result.booleanValue()) {
            this.handler.post(new InitHandler(10));
        } else {
            this.handler.post(new InitHandler(9));
        }
    }

    /**
     * The Boolean value is ignored; any emitted finish result completes the activity with
     * RESULT_OK.
     */
    private void onFinishResult(Boolean bool) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        WpLogger.logVerbose(TAG, "onStart of ESE Data Fragament");
        // Only the China service type starts the chain here; for other types, onStart begins no
        // check.
        if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
            initCplc();
        }
    }

    public void refreshViewModel() {
        this.initViewModel.refresh();
    }

    /**
     * Only code 1 shows the toast and closes the activity; other codes are ignored.
     */
    public final void showHardwareError(int i) {
        if (1 == i) {
            Toast.makeText(this.context, getString(R.string.fail_to_initialise_due_to_hardware, "555-0100"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void startEseInit() {
        CardPreferences.setFeatureSetCheckTimestamp(0L);
        CardPreferences.setFeatureSetVersion("");
        // The request's outcome decides the ending. Failure posts 3; a supported device posts 4
        // and sends a hello whose result is only logged; an unsupported device shows an error
        // dialog that cancels and closes the task.
        FeatureChecker.getInstance().requestFeatureSet(new FeatureChecker.Callback() {
            private void onErrorDismissed(DialogInterface dialogInterface, int i) {
                ESEDataCheckActivity.this.setResult(RESULT_CANCELED);
                ESEDataCheckActivity.this.finishAffinity();
            }

            @Override
            public void onFail(String msg) {
                WpLogger.logWarning(ESEDataCheckActivity.TAG, "onFail: " + msg);
                ESEDataCheckActivity.this.handler.post(ESEDataCheckActivity.this.new InitHandler(3));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (WearableProviderManager.getInstance().isSupportedPluginActive()) {
                    // When a supported plugin is active, success returns here without posting any
                    // step.
                    return;
                }
                if (DeviceSupportUtils.isSupported()) {
                    ESEDataCheckActivity.this.handler.post(ESEDataCheckActivity.this.new InitHandler(4));
                    GearHelloDispatcher.getInstance().sendHello(new GearHelloDispatcher.HelloCallback() {
                        @Override
                        public void onFail(String msg) {
                            WpLogger.logInfo(ESEDataCheckActivity.TAG, "onFail " + msg);
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            WpLogger.logInfo(ESEDataCheckActivity.TAG, "onSuccess" + msg);
                        }
                    });
                } else {
                    ActivityUtils.showErrorDialog(MediatorHolder.getActivity(), 0, R.string.error_unsupported_watch,
                            (dialogInterface, i) -> onErrorDismissed(dialogInterface, i));
                }
            }
        });
    }

    public void initCplc() {
        WpLogger.logVerbose(TAG, "initCPLC");
        // A stored CPLC skips the view-model fetch and goes straight to clearing the inbox (2).
        if (TextUtils.isEmpty(GearPreferences.getInstance().getGearInfoCplc())) {
            this.initViewModel.getCplc().observe(this, cplc -> onCplcReceived(cplc));
        } else {
            WpLogger.logVerbose(TAG, "CPLC is Existed");
            this.handler.post(new InitHandler(2));
        }
    }

    /**
     * On SUCCESS the init result is observed next; any other status posts failure 11.
     */
    private void onCardResponse(BaseCardResponse baseCardResponse) {
        if (ECardStatus.SUCCESS.equals(baseCardResponse.getStatus())) {
            this.eseViewModel.getInitResult().observe(this, result -> onInitResult(result));
        } else {
            this.handler.post(new InitHandler(11));
        }
    }

    private void onCplcReceived(String cplc) {
        WpLogger.logVerbose(TAG, "CPLC: " + cplc);
        // An empty CPLC is treated as a hardware error (code 1), which shows a toast and finishes.
        if (!TextUtils.isEmpty(cplc)) {
            GearPreferences.getInstance().setGearInfoCplc(cplc);
            this.handler.post(new InitHandler(2));
        } else {
            this.handler.post(new InitHandler(1));
        }
    }

    /**
     * Hides the button before calling clearInboxMessage, because that method returns early while
     * the button is visible.
     */
    private void onRetryClicked(View view) {
        view.setVisibility(View.GONE);
        this.progressView.setVisibility(View.VISIBLE);
        clearInboxMessage();
    }

    /**
     * True advances to observing the card response (8); false posts failure 7.
     */
    private void onCheckResult(Boolean result) {
        if (result.booleanValue()) {
            this.handler.post(new InitHandler(8));
        } else {
            this.handler.post(new InitHandler(7));
        }
    }

    /**
     * SUCCESS moves on to the check result; any other status posts failure 7.
     */
    private void onCardStatus(BaseCardResponse baseCardResponse) {
        if (ECardStatus.SUCCESS.equals(baseCardResponse.getStatus())) {
            this.initViewModel.getCheckResult().observe(this, result -> onCheckResult(result));
        } else {
            this.handler.post(new InitHandler(7));
        }
    }
}
