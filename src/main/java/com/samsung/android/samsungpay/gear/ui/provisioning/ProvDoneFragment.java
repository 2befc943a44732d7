/*
 * Builds the setup-complete screen and starts several independent background flows when the view
 * is created. These flows are a policy-check broadcast when no policy version is stored, an
 * optional country-config-then-BMS chain, an optional rewards chain and an optional direct
 * bin-table update. The rewards chain runs checkPolicy2, then checkRegistered2 on success, then
 * enrollGlobalRewards if allowed. A failure at any step ends the chain. Each step shows the
 * activity's progress dialog only if it is not already showing and hides it in both callbacks, so
 * the chain reuses one dialog. The chain's final outcome is stored in RewardsPrefs as the enrolled
 * flag.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import unnamed.AppFeatureLog;
import unnamed.BinTableManager;
import unnamed.BmsConfig;
import unnamed.FeatureFlags;
import unnamed.LocalBroadcastHelper;
import unnamed.PageInfo;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.RewardsApi2;
import unnamed.RewardsPrefs;
import unnamed.WpLogger;

public class ProvDoneFragment extends ProvDoneBaseFragment
{
    public ProvDoneFragment()
    {
    }

    /**
     * First rewards step: it lists policies, then moves on to the registration check on success;
     * on failure the chain stops after the dialog is hidden.
     */
    public final void checkPolicy2()
    {
        if ((mainActivity.progressDialog != null) && (!mainActivity.progressDialog.isShowing()))
        {
            mainActivity.progressDialog.showProgress(true, R.string.progress);

        }

        RewardsApi2.getInstance().listingPolicies2(new RewardsApi2.MainThreadListener() {
            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo response)
            {
                // The response's title and url are logged under the labels codeString and
                // devMessage.
                WpLogger.logInfo("ProvDoneFragment", "checkPolicy() onFail api: " + request.name() + " codeString: " + response.getTitle() + " devMessage: " + response.getUrl());

                if ((mainActivity.progressDialog != null) && (mainActivity.progressDialog.isShowing())) {
                    mainActivity.progressDialog.showProgress(false, R.string.progress);

                }

            }

            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo response)
            {
                WpLogger.logInfo("ProvDoneFragment", "checkPolicy() onSuccess api: " + request.name());

                if ((mainActivity.progressDialog != null) && (mainActivity.progressDialog.isShowing())) {
                    mainActivity.progressDialog.showProgress(false, R.string.progress);

                }

                // Goes to the next step through a static helper because this runs inside an
                // anonymous listener.
                startRegistrationCheck(ProvDoneFragment.this);

            }
        }, false);
    }

    /**
     * Asks only for the membership and point-info fields of the user.
     */
    public final void checkRegistered2()
    {
        if ((mainActivity.progressDialog != null) && (!mainActivity.progressDialog.isShowing()))
        {
            mainActivity.progressDialog.showProgress(true, R.string.progress);

        }

        RewardsApi2.getInstance().retrievingUserInformation2(MediatorHolder.getApplicationContext(), new RewardsApi2.MainThreadListener() {
            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo response)
            {
                WpLogger.logInfo("ProvDoneFragment", "checkRegistered() onFail api: " + request.name() + " codeString: " + response.getTitle() + " devMessage: " + response.getUrl());

                if ((mainActivity.progressDialog != null) && (mainActivity.progressDialog.isShowing())) {
                    mainActivity.progressDialog.showProgress(false, R.string.progress);

                }
            }

            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo response)
            {
                WpLogger.logInfo("ProvDoneFragment", "checkRegistered() onSuccess api: " + request.name());

                if ((mainActivity.progressDialog != null) && (mainActivity.progressDialog.isShowing())) {
                    mainActivity.progressDialog.showProgress(false, R.string.progress);

                }

                // With the auto-enroll-home flag off, enrollment always runs. With it on,
                // enrollment runs only when RewardsPrefs allows auto-enroll; for example, flag on
                // and not allowed leaves enrollment untouched and the dialog already hidden.
                if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS_AUTO_ENROLL_HOME")) {
                    startGlobalRewardsEnroll(ProvDoneFragment.this);
                    return;
                }
                if (RewardsPrefs.getInstance(ProvDoneFragment.this.getActivity()).isAutoEnrollAllowed()) {
                    startGlobalRewardsEnroll(ProvDoneFragment.this);
                }
            }
        }, RewardsApi2.UserInfoField.IS_MEMBER, RewardsApi2.UserInfoField.POINT_INFO);
    }

    /**
     * Final rewards step; its result is written to RewardsPrefs as the enrolled flag.
     */
    public final void enrollGlobalRewards()
    {
        if ((mainActivity.progressDialog != null) && (!mainActivity.progressDialog.isShowing()))
        {
            mainActivity.progressDialog.showProgress(true, R.string.progress);

        }

        RewardsApi2.getInstance().enroll2(new RewardsApi2.MainThreadListener() {
            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo response)
            {
                WpLogger.logInfo("ProvDoneFragment", "enrollGlobalRewards() onFail api: " + request.name() + " codeString: " + response.getTitle() + " devMessage: " + response.getUrl());

                if ((mainActivity.progressDialog != null) && (mainActivity.progressDialog.isShowing())) {
                    mainActivity.progressDialog.showProgress(false, R.string.progress);

                }

                // Failure writes false, so an earlier true is overwritten.
                RewardsPrefs.getInstance(ProvDoneFragment.this.getContext()).setEnrolled(false);
            }

            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo response)
            {
                WpLogger.logInfo("ProvDoneFragment", "enrollGlobalRewards() onSuccess api: " + request.name());

                if ((mainActivity.progressDialog != null) && (mainActivity.progressDialog.isShowing())) {
                    mainActivity.progressDialog.showProgress(false, R.string.progress);

                }

                RewardsPrefs.getInstance(ProvDoneFragment.this.getContext()).setEnrolled(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        WpLogger.logAsVerbose("ProvDoneFragment", "ProvDoneFragment onCreateView");
        AppFeatureLog.insertLog(this.getActivity(), "CPRM");
        // With no host activity, no view is built and none of the requests below is started.
        this.mainActivity = (SpayMainActivity) this.getActivity();
        if (this.mainActivity == null) {
            return null;
        } else {
            this.customizeActionBar();
            this.rootView = layoutInflater.inflate(R.layout.provisioning_done, viewGroup, false);
            // Every occurrence of the SPay app name within the message is replaced by the app
            // name.
            String setupDoneMsg = this.mainActivity.getString(R.string.setup_done_msg).replace(this.mainActivity.getString(R.string.spay_app_name), this.mainActivity.getString(R.string.app_name));
            ((TextView)this.rootView.findViewById(R.id.setup_complete_text)).setText(setupDoneMsg);
            ((Button)this.rootView.findViewById(R.id.later)).setOnClickListener(this);
            ((Button)this.rootView.findViewById(R.id.add_card)).setOnClickListener(this);
            // A null or empty policy version sends the check broadcast and carries on without
            // waiting for a reply.
            if (TextUtils.isEmpty(PropertyStore2.getInstance().getPolicyUpdateVersion())) {
                WpLogger.logInfo("ProvDoneFragment", "Policy Update is required for register card");
                LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.CHECK_APPPOLICY"));
            }

            if (FeatureFlags.isEnabled("FEATURE_ENABLE_MULTI_CSC")) {
                // The BMS chain runs only after the provisioned country's ISO code is set
                // successfully; a failed set is silently dropped.
                PaymentOperation.getInstance().requestSetConfig("CONFIG_COUNTRY_ISO", PropertyStore2.getInstance().getPROVEDCountry().countryIso, new PaymentOperation.ResultListener() {
                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus requestState, int i, RequestState resultCode)
                    {
                        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
                            String bmsTable = BmsConfig.getBmsTable();
                            String bmsColumn = BmsConfig.getBmsColumn();
                            // The chain proceeds when at least one of column or table is
                            // non-empty, so either value may still be empty.
                            if (!TextUtils.isEmpty(bmsColumn) || !TextUtils.isEmpty(bmsTable)) {
                                PaymentOperation.getInstance().getConfig("CONFIG_ENABLE_BMS", new PaymentOperation.ResultListener() {
                                    @Override
                                    public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus requestState, int i, RequestState resultCode)
                                    {
                                        // String.valueOf turns a null payload into "null"; only
                                        // the exact, case-sensitive "TRUE" counts as enabled.
                                        String bms = String.valueOf(resultCode.getPayload());
                                        if ("TRUE".equals(bms)) {
                                            WpLogger.logInfo("ProvDoneFragment", "BMS feature is enabled in PF, start setBinAttribute ");
                                            BinTableManager.updateBinAttribute(bmsTable, bmsColumn, binTableResult -> ProvDoneFragment.onBinTableResult(binTableResult));
                                        } else {
                                            // When BMS is not enabled, it is set to TRUE first,
                                            // and the bin attribute is updated only if that set
                                            // succeeds.
                                            PaymentOperation.getInstance().requestSetConfig("CONFIG_ENABLE_BMS", "TRUE", new PaymentOperation.ResultListener() {
                                                @Override
                                                public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus requestState, int i, RequestState resultCode)
                                                {
                                                    WpLogger.logInfo("ProvDoneFragment", "BMS feature is enabled in PF, start setBinAttribute ");
                                                    BinTableManager.updateBinAttribute(bmsTable, bmsColumn, binTableResult -> onBinTableResult(binTableResult));
                                                }

                                                @Override
                                                public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus requestState, int i, RequestState resultCode)
                                                {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus requestState, int i, RequestState resultCode) {
                                        WpLogger.logDebug("ProvDoneFragment", "ProvDoneFragment, getConfig CONFIG_TYPE_ENABLE_BMS is failed");
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus requestState, int i, RequestState resultCode)
                    {

                    }
                });
            }

            if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
                checkPolicy2();
            }

            // This runs independently of the country-config chain, so with both flags on
            // updateBinAttribute can run here and again from that chain's callback.
            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
                String bmsTable = BmsConfig.getBmsTable();
                String bmsColumn = BmsConfig.getBmsColumn();
                if (!TextUtils.isEmpty(bmsColumn) || !TextUtils.isEmpty(bmsTable)) {
                    BinTableManager.updateBinAttribute(bmsTable, bmsColumn, binTableResult -> onBinTableResult(binTableResult));
                }
            }

            return this.rootView;
        }
    }

    /**
     * Only RESULT_OK is logged; any other result is ignored.
     */
    public static void onBinTableResult(String result) {
        if ("RESULT_OK".equals(result)) {
            WpLogger.logVerbose("ProvDoneFragment", "BinTable is updated");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 triggers the add-card check whatever the grant results are, and super is
        // called afterwards.
        if (requestCode == 0)
        {
            this.mainActivity.checkAddCard();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lets anonymous listeners start enrollment on the fragment passed in.
     */
    public static void startGlobalRewardsEnroll(ProvDoneFragment paramProvDoneFragment)
    {
        paramProvDoneFragment.enrollGlobalRewards();
    }

    /**
     * Lets anonymous listeners start the registration check on the fragment passed in.
     */
    public static void startRegistrationCheck(ProvDoneFragment paramProvDoneFragment)
    {
        paramProvDoneFragment.checkRegistered2();
    }
}
