/*
 * Handles confirmation of the drawn signature: a confirm click calls submitSignature, which does
 * nothing unless BtConnectionChecker reports Bluetooth online, then shows a progress indicator,
 * installs resultListener and hands the container's drawing cache to saveSignature. The listener
 * closes the progress UI in both outcomes. On failure it shows an error whose retry runs
 * submitSignature again; on success it caches the bytes and finishes the activity when editing, or
 * advances the registration scenario otherwise.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;

import java.util.Objects;

import unnamed.BtConnectionChecker;
import unnamed.ProgressDialog2;
import unnamed.RequestState;
import unnamed.SignatureManager;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Signature fragment only for US
 */
public class RegSignatureFragmentUS extends RegSignatureBaseFragment {
    public static final String fragmentTag = RegSignatureFragmentUS.class.getSimpleName();
    /**
     * Only used in registration mode; editing relies on the host activity's own progress dialog.
     */
    public ProgressDialog2 mProgressDialog;

    @Override
    public void onClick(View view) {
        if (Objects.equals(view, confirmButton)) {
            submitSignature();
        }
    }

    public static String logTag() {
        return fragmentTag;
    }

    public static ProgressDialog2 getProgressDialog(RegSignatureFragmentUS fragment) {
        return fragment.mProgressDialog;
    }

    public static void retrySubmit(RegSignatureFragmentUS fragment) {
        fragment.submitSignature();
    }

    /**
     * The enrollment id comes from signatureId when editing and from RegistrationController
     * otherwise. initResultListener must run before saveSignature, because the background store
     * reads resultListener.
     */
    public final void submitSignature() {
        SpayCommonUtils.logBigData("153", "1536", -1, null);

        if (BtConnectionChecker.isBTOnline(hostActivity)) {
            String enrollmentId;
            if (isEditing) {
                enrollmentId = signatureId;
                ((AddSignatureActivity) (hostActivity)).showProgressDialog(true);
            } else {
                enrollmentId = RegistrationController.getInstance().getEnrollmentId();
                // A new dialog is created on each submit, replacing any earlier reference.
                mProgressDialog = new ProgressDialog2(getActivity(), R.style.Common_ProgressDialog);
                mProgressDialog.setContentLayout(R.layout.progress_dialog);
                if (!mProgressDialog.isShowing())
                    SpayCommonUtils.startActivityCheck(getActivity(), mProgressDialog, true, R.string.progress);
            }

            initResultListener();

            saveSignature(enrollmentId, signatureContainer.getDrawingCache());
        }
    }

    public final void initResultListener() {
        resultListener = new PaymentOperation.ResultListener() {
            @Override
            public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                WpLogger.logInfo(RegSignatureFragmentUS.logTag(), "storeUserSignature OnFAIL : " + i);

                // During registration a failure leaves the flow on this step, so a retry resubmits
                // here.
                if (isEditing) {
                    // Skips the dialog call when the activity is already finishing.
                    if (!hostActivity.isFinishing()) {
                        ((AddSignatureActivity) (hostActivity)).showProgressDialog(false);
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }

                // Retry goes back through submitSignature, so the Bluetooth check, progress UI and
                // a fresh listener all apply again.
                SignatureManager.RetryCallback retryCallback = new SignatureManager.RetryCallback() {
                    @Override
                    public void onRetry() {
                        retrySubmit(RegSignatureFragmentUS.this);
                    }
                };
                SignatureManager.getInstance().showSignatureError(hostActivity, requestState, retryCallback);
            }

            @Override
            public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                WpLogger.logInfo(RegSignatureFragmentUS.logTag(), "storeUserSignature OnSuccess");

                if (isEditing) {
                    // signatureBytes was set by storeSignature before the request was sent.
                    SignatureManager.getInstance().cacheSignature(signatureId, signatureBytes);

                    ((AddSignatureActivity) (hostActivity)).showProgressDialog(false);
                    hostActivity.finish();
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    ((RegistrationActivity) hostActivity).scenarioManager.proceed();
                }
            }
        };
    }
}
