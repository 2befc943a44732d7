/*
 * A card-registration screen where the user enters an identity-verification (IDV) code.
 * onCreateView picks a layout from the scenario manager's IDV type, and setupViews fills in the
 * description, code field, submit button and "try another" link. Submitting does one of two
 * things. If the stored IDV status is 2 or 3, it moves on to the next IDV method and shows a
 * dialog that steps back. Otherwise it sends a VALIDATE_IDV request through
 * RegistrationController, and onError reacts to an invalid-data error code. A delayed handler
 * message shows the keyboard after resume, and with the auto-OTP flag an SMS code can fill and
 * submit the field by itself.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.cardoperation.SelectIDV;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import java.util.Formatter;

import unnamed.SDialog;
import unnamed.ActionBarHelper;
import unnamed.Analytics;
import unnamed.CardUtils;
import unnamed.CardValidator2;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.Logger2;
import unnamed.TtsLinkHelper;
import unnamed.WeakHandler;

/**
 * The fragment needs its host to be a RegistrationActivity, because most methods go through
 * activity.scenarioManager.
 */
public class RegCardVerifyFragment extends Fragment {
    private static final String TAG = "RegCardVerifyFragment";
    /**
     * The message code that SoftInputHandler acts on; it ignores any other code.
     */
    private static final int SHOW_SOFT_INPUT_METHOD = 100;
    /**
     * Delay in milliseconds between onResume and the keyboard appearing.
     */
    private static final long SHOW_KEYBOARD_DELAY_TIME = 250;

    /**
     * Set in onAttach by casting the host activity, so a host of any other class throws
     * ClassCastException there.
     */
    public RegistrationActivity activity = null;
    public EditText codeEditText;
    public TextView invalidCodeText;
    public TextView tryAnotherText;
    public Button submitButton;
    /**
     * Read once in onCreateView; the try-another path and the expired or max-trial path of
     * submitCode use it to pick and store the next IDV index.
     */
    public String enrollmentId;
    public View rootView;
    /**
     * Created in onCreate, so it already exists when onResume posts the keyboard message.
     */
    public Handler softInputHandler;

    public RegCardVerifyFragment() {
        // Required empty default constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() already returns the attached host here, so later lifecycle methods can use
        // activity without looking it up again.
        activity = (RegistrationActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        softInputHandler = new SoftInputHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logInfo(TAG, "onCreateView");
        // With no activity, nothing is inflated and null is returned, so the fragment has no view.
        if (null != activity) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            customizeActionBar();
            activity.setTitle(R.string.reg_verify_actionbar_title);
            // The online-banking type gets its own layout, because setupViews looks up the
            // retrieve layout, expire-code view and support-number view that only that branch
            // uses.
            IdvInfoVO idvInfoCache = this.activity.scenarioManager.getIdvInfo();
            if (idvInfoCache != null && idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING) {
                rootView = inflater.inflate(R.layout.register_cardverify_4cent, container, false);
            } else {
                rootView = inflater.inflate(R.layout.register_cardverify, container, false);
            }

            // setupViews assigns codeEditText, so it must run before the listener is added on the
            // next lines.
            setupViews();

            enrollmentId = RegistrationController.getInstance().getEnrollmentId();
            codeEditText.addTextChangedListener(codeWatcher);

            // SMS auto-retrieval starts only when the feature flag is on and the current IDV type
            // is SMS.
            if (FeatureFlags.isEnabled("FEATURE_AUTO_OTP_FOR_SMS_IDV")
                    && idvInfoCache != null && idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_SMS) {
                observeOtp();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Retrieval is stopped whenever the flag is on, whatever the IDV type was.
        if (FeatureFlags.isEnabled("FEATURE_AUTO_OTP_FOR_SMS_IDV")) {
            activity.stopSmsAutoRetrieve();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.logAsVerbose(TAG, "onHiddenChanged : " + hidden);
    }

    @Override
    public void onPause() {
        Logger2.logInfo(TAG, "onPause()");
        // The keyboard is hidden before the fragment leaves the foreground.
        hideIme();
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.logBigDataEvent("156");

        Logger2.logAsVerbose(TAG, "onResume : ");
        // The keyboard is shown through a delayed message instead of at once; the handler focuses
        // the code field when the message arrives.
        Handler handler = this.softInputHandler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(SHOW_SOFT_INPUT_METHOD, SHOW_KEYBOARD_DELAY_TIME);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the text for the current IDV type and wires the input controls; it dereferences
     * rootView, so it only works after inflation.
     */
    public void setupViews() {
        SelectIdvResponseApp idvResponse = RegistrationController.getInstance().getSelectIdvResult();
        TextView verifyDesc = (TextView) rootView.findViewById(R.id.verify_idnv_desc);
        verifyDesc.setVisibility(View.VISIBLE);
        // Stays empty when there is no activity, no cached IDV info, or an IDV type with no branch
        // below, so the description is then shown blank.
        String desc = "";

        if (activity != null) {
            IdvInfoVO idvInfoCache = this.activity.scenarioManager.getIdvInfo();
            if (null != idvInfoCache) {
                if (idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_EMAIL) {
                    String descStr = activity.getResources().getString(R.string.reg_verify_type_email);
                    // For email, the resource string is a format whose argument is idvDetail.
                    desc = String.format(descStr, activity.scenarioManager.getIdvInfo().idvDetail);
                } else if (idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_SMS) {
                    // In right-to-left languages the text is built from two resource parts around
                    // the detail. Each U+200E left-to-right mark keeps the parenthesised detail
                    // and the text after it from being reordered by the RTL layout.
                    if (Analytics.isRtlLanguage()) {
                        desc = this.activity.getResources().getString(R.string.reg_verify_main_desc_first);
                        desc += "(\u200E" + this.activity.scenarioManager.getIdvInfo().idvDetail + ")" + " \u200E"
                                + this.activity.getResources().getString(R.string.reg_verify_main_desc_second);
                    } else {
                        Formatter formatt = new Formatter();
                        formatt.format(this.activity.getResources().getString(R.string.reg_verify_main_desc),
                                this.activity.scenarioManager.getIdvInfo().idvDetail);
                        desc = formatt.toString();
                    }

                    // Under this flag the SMS case also shows a contact block, filled with the
                    // issuer name and the phone number from CardUtils.
                    if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                        View solarisCsLayout = rootView.findViewById(R.id.solaris_verify_cs_layout);
                        solarisCsLayout.setVisibility(View.VISIBLE);
                        TextView solarisCsDesc1 = (TextView) rootView.findViewById(R.id.solaris_verify_cs_desc1);
                        solarisCsDesc1.setText(getString(R.string.solaris_device_bind_contact_customer,
                                getString(R.string.solaris_card_issuer_name), CardUtils.getPartnerPhone()));
                    }
                } else if (idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CALL_INCOMINGCALL) {
                    desc = activity.getResources().getString(R.string.reg_verify_type_incommingcall);
                } else if (idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_INCOMINGCALL) {
                    // Both incoming-call types show the same description.
                    desc = activity.getResources().getString(R.string.reg_verify_type_incommingcall);
                } else if (idvInfoCache.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING) {
                    TextView exDateTv = (TextView) rootView.findViewById(R.id.verify_idnv_4cent_expire_code);
                    Logger2.logInfo(TAG, "mMode : " + idvInfoCache.label);
                    // Label "01" shows the retrieve link, which opens idvDetail as a URL. Any
                    // other label, including null, hides the link and uses the second description.
                    if (android.text.TextUtils.equals(idvInfoCache.label, "01")) {
                        Logger2.logInfo(TAG, "VACAT_MODE_1");
                        rootView.findViewById(R.id.verify_retrieve_for_4cent_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.verify_retrieve_for_4cent_layout).setOnClickListener((v) -> {
                            openUrl(idvInfoCache, v);
                        });
                        desc = activity.getResources().getString(R.string.reg_verify_type_4cent_desc_regular);
                    } else {
                        Logger2.logInfo(TAG, "VACAT_MODE_2");
                        rootView.findViewById(R.id.verify_retrieve_for_4cent_layout).setVisibility(View.GONE);
                        desc = activity.getResources().getString(R.string.reg_verify_type_4cent_mode2);
                    }
                    // The expire-code view is hidden in both modes.
                    exDateTv.setVisibility(View.GONE);
                    // The support number is shown only when the enrolled card exists and has a
                    // non-empty issuerContactNumber; otherwise the view keeps its layout defaults.
                    CardInfoVO card = com.samsung.android.samsungpay.gear.database.manager.SpayCardManager.getInstance().getCardInfo(RegistrationController.getInstance().getEnrollmentId());
                    if (card != null && !android.text.TextUtils.isEmpty(card.issuerContactNumber)) {
                        String csNumber = card.issuerContactNumber;
                        SpannableString codeString = new SpannableString(csNumber);
                        codeString.setSpan(new UnderlineSpan(), 0, codeString.length(), 0);
                        TextView csNumberTextView = (TextView) rootView.findViewById(R.id.reg_verify_cs_number);
                        // Dashes are dropped and a space follows every digit for the content
                        // description. For example, "12-34" becomes "1 2 3 4 ", so a screen reader
                        // reads single digits. The visible text keeps its dashes.
                        String digits = csNumber.replace("-", "");
                        StringBuilder sb = new StringBuilder();
                        int len = digits.length();

                        // Spell the number digit by digit for accessibility
                        for (int i = 0; i < len; ++i) {
                            sb.append(digits.charAt(i));
                            sb.append(' ');
                        }

                        csNumberTextView.setContentDescription(sb.toString());
                        csNumberTextView.setText(codeString);
                        csNumberTextView.setOnClickListener((v) -> {
                            // The dialer receives the number as stored, dashes included.
                            dialNumber(csNumber, v);
                        });
                    }

                }
            }
        }
        // desc is parsed as HTML, so markup in the resource strings takes effect, and an empty
        // desc gives empty text.
        verifyDesc.setText(Html.fromHtml(desc));

        codeEditText = (EditText) rootView.findViewById(R.id.validCode);
        InputFilter[] FilterArray = new InputFilter[1];
        // By default the code may be at most 10 characters. When the IDV selection result gives a
        // positive request code, that value becomes the limit, e.g. 6 allows at most 6 characters.
        FilterArray[0] = new InputFilter.LengthFilter(10);
        codeEditText.setFilters(FilterArray);
        if (idvResponse != null && idvResponse.getRequestCode() > 0) {
            FilterArray[0] = new InputFilter.LengthFilter(idvResponse.getRequestCode());
            codeEditText.setFilters(FilterArray);
        }
        codeEditText.setOnEditorActionListener((v, id, event) -> {
            // Pressing Done on the keyboard submits directly; submitCode still checks the field is
            // non-empty and the button is enabled.
            if (id == EditorInfo.IME_ACTION_DONE) {
                submitCode();
                return true;
            }
            return false;
        });
        codeEditText.addTextChangedListener(codeWatcher);

        invalidCodeText = (TextView) rootView.findViewById(R.id.verify_code_invalid);
        invalidCodeText.setVisibility(View.GONE);

        submitButton = (Button) rootView.findViewById(R.id.completion_submit);
        // The button starts disabled and is enabled by codeWatcher once the field holds text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener((v) -> {
            submitCode();
        });

        tryAnotherText = (TextView) rootView.findViewById(R.id.try_another);
        final TtsLinkHelper link = new TtsLinkHelper(tryAnotherText, 6);
        // A click on the "try another" link goes to onTryAnotherClick.
        link.setClickListener((v) -> {
            onTryAnotherClick(v);
        });
        link.setTrackingInfo("156", "1554", -1L, null);
    }

    /**
     * Keeps the submit button enabled only while the field is non-empty, and hides the
     * invalid-code message on any edit.
     */
    public final TextWatcher codeWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(codeEditText.getText().length() > 0 ? true : false);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            invalidCodeText.setVisibility(View.GONE);
        }
    };
    /**
     * Opens idvDetail as a URL in whatever app handles ACTION_VIEW. If no app handles it, the
     * failure is only logged.
     */
    private void openUrl(IdvInfoVO idvInfoCache, View v) {
        // Returns early when Analytics.isAvailableAfterDelay() is false; the other click handlers
        // and submitCode start with the same check.
        if (!Analytics.isAvailableAfterDelay()) {
            return;
        }

        Analytics.logBigData("155", "1559", -1L, null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(idvInfoCache.idvDetail));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logDebug(TAG, "ActivityNotFoundException :" + e.toString());
        }
    }

    private void dialNumber(String csNumber, View v) {
        if (!Analytics.isAvailableAfterDelay()) {
            return;
        }

        Analytics.logBigData("155", "1557", -1L, null);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call.
        Uri number = Uri.fromParts("tel", csNumber, null);
        Logger2.logInfo(TAG, "csNumberTextView onclick = " + csNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, number);
        activity.startActivity(intent);
    }

    /**
     * Switches to the next IDV method. It stores the next index, clears the stored IDV value and
     * returns the scenario to the IDnV step, where the user picks again.
     */
    private void onTryAnotherClick(View v) {
        if (!Analytics.isAvailableAfterDelay()) {
            return;
        }

        hideIme();
        int nextIdvIndex = SelectIDV.getNextIdvIndex(enrollmentId);
        SpayCardManager.getInstance().setSelectedIdvIndex(enrollmentId, nextIdvIndex);
        SpayCardManager.getInstance().setIdvValue(enrollmentId, "");
        activity.scenarioManager.goToStep(RegistrationScenarioManagerBase.RegStep.IDnV);
    }

    /**
     * Sends the typed code for validation, unless the stored status already makes it pointless.
     */
    public void submitCode() {
        if (!Analytics.isAvailableAfterDelay()) {
            return;
        }

        // A false result from checkWithDialog stops the submit; the dialog itself is left to that
        // helper.
        if (!Analytics.checkWithDialog(activity)) {
            return;
        }

        Analytics.logBigData("156", "1555", -1L, null);

        // IDV status 2: code expired, 3: maximum trials reached
        int idvStatus = SpayCardManager.getInstance().getIdvStatus(RegistrationController.getInstance().getEnrollmentId());
        if (idvStatus == 2 || idvStatus == 3) {
            // The next IDV index is stored and the value cleared before the dialog, so when the
            // dialog steps back the next method is already selected.
            int nextIdvIndex = SelectIDV.getNextIdvIndex(enrollmentId);
            SpayCardManager.getInstance().setSelectedIdvIndex(enrollmentId, nextIdvIndex);
            SpayCardManager.getInstance().setIdvValue(enrollmentId, "");
            showErrorDialog(idvStatus);
        } else {
            // Both checks are needed because Done, the submit button and SMS auto-fill all call
            // this method. Done can fire while the button is disabled.
            if (codeEditText.getText().length() > 0 && submitButton.isEnabled()) {
                hideIme();
                // The request is built from a new IdvInfoVO made from the cached info, with the
                // typed code in idvDetail.
                IdvInfoVO idvInfoCache = new IdvInfoVO(this.activity.scenarioManager.getIdvInfo());
                idvInfoCache.idvDetail = codeEditText.getText().toString();

                VerifyIdvInfoApp verifyIDVInfo = new VerifyIdvInfoApp(idvInfoCache, null);
                RegistrationController.getInstance().requestOperation(EStatus.VALIDATE_IDV, verifyIDVInfo);
                invalidCodeText.setVisibility(View.GONE);
            } else if (codeEditText.getText().length() == 0) {
                Logger2.logInfo(TAG, "validation code is null");
            } else if (!submitButton.isEnabled()) {
                Logger2.logInfo(TAG, "submit btn is disabled");
            } else {
                Logger2.logAsVerbose(TAG, "validation code is null or submit btn is disabled");
            }
        }
    }

    /**
     * Only ERROR_IDV_DATA_INVALID is handled; any other code is ignored.
     */
    public void onError(int errorCode) {
        if (errorCode == ErrorCode2.ERROR_IDV_DATA_INVALID.getCode()) {
            int idvStatus = SpayCardManager.getInstance().getIdvStatus(RegistrationController.getInstance().getEnrollmentId());

            // The invalid-code message replaces the description, and a dialog follows only when
            // the stored status is 3 or 2.
            invalidCodeText.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.verify_idnv_desc).setVisibility(View.GONE);

            if (idvStatus == 3) {
                showErrorDialog(3);
            } else if (idvStatus == 2) {
                showErrorDialog(2);
            }
        }
    }

    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = this.activity.getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.reg_verify_actionbar_title);
        }
    }

    /**
     * Uses codeEditText's window token, so it needs setupViews to have run.
     */
    public final void hideIme() {
        Logger2.logAsVerbose(TAG, "hideIMM : ");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
    }

    public void setCodeFocusable(boolean focusable) {
        // Lets callers turn off focus on the code field, e.g. while a request is pending, without
        // disabling the submit button.
        codeEditText.setFocusable(focusable);
    }

    public final void showErrorDialog(int idvStatus) {
        // No dialog is built when CardValidator2 judges the activity invalid.
        if (CardValidator2.isActivityInvalid(activity)) {
            return;
        }

        final SDialog builder = new SDialog(activity);

        // OK and cancel run the same steps: log the status-specific event, then move the scenario
        // back one step.
        builder.setTitleRes(R.string.reg_verify_dialog_title).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (idvStatus == 3) {
                        Analytics.logBigData("156", "1561", -1L, null);
                    } else if (idvStatus == 2) {
                        Analytics.logBigData("156", "1560", -1L, null);
                    }

                    activity.scenarioManager.moveToPreviousStep();
                })
                .setOnCancelListener((dialog) -> {
                    if (idvStatus == 3) {
                        Analytics.logBigData("156", "1561", -1L, null);
                    } else if (idvStatus == 2) {
                        Analytics.logBigData("156", "1560", -1L, null);
                    }

                    activity.scenarioManager.moveToPreviousStep();
                });

        // Statuses other than 3 and 2 get a dialog with a title and no message.
        if (idvStatus == 3) {
            builder.setMessageRes(R.string.otp_dialog_maximum_trial);
        } else if (idvStatus == 2) {
            builder.setMessageRes(R.string.otp_dialog_expired);
        }

        builder.show();
    }

    public final void observeOtp() {
        // Fill in and submit codes retrieved from SMS while the view exists
        activity.startSmsAutoRetrieve();
        // The observer is tied to the view's lifecycle owner, so it stops with the view.
        // onDestroyView stops the retrieval itself.
        activity.getOtpLiveData().observe(getViewLifecycleOwner(),
                this::onSmsCodeRetrieved);
    }

    private void onSmsCodeRetrieved(String otpCode) {
        Logger2.logAsVerbose(TAG, "getSmsAutoRetrievedCode : " + otpCode);
        // A non-empty code is written into the field. That fires codeWatcher and enables the
        // button before submitCode runs. Retrieval is then stopped, so one retrieved code is
        // submitted once.
        if (!TextUtils.isEmpty(otpCode)) {
            codeEditText.setText(otpCode);
            submitCode();
            activity.stopSmsAutoRetrieve();
        }
    }

    /**
     * Runs the delayed keyboard request posted in onResume. It only acts when the handler still
     * has a fragment and that fragment has an activity, and otherwise it just logs.
     */
    public static class SoftInputHandler extends WeakHandler<RegCardVerifyFragment> {
        public SoftInputHandler(RegCardVerifyFragment fragment) {
            super(fragment);
        }

        @Override
        public void onMessage(RegCardVerifyFragment fragment, Message msg) {
            if (null != fragment) {
                if (msg.what == SHOW_SOFT_INPUT_METHOD) {
                    Activity activity = fragment.getActivity();
                    if (null != activity) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The field gets focus first, then the soft keyboard is shown for that
                        // field.
                        fragment.codeEditText.requestFocus();
                        imm.showSoftInput(fragment.codeEditText, 0);
                    } else {
                        Logger2.logDebug(TAG, "Soft input handler : activity is null.");
                    }
                }
            } else {
                Logger2.logDebug(TAG, "SoftInputHandler, activity is null");
            }
        }
    }
}
