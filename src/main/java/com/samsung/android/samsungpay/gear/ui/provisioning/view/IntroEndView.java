/*
 * Shows the final intro page: it inflates a layout with a start button and a sign-in message, and
 * a click on the button leads to startOrSignin. That method checks whether member pay is on and an
 * account is registered. If both hold, it records analytics, marks token sync as done and sends
 * the stored user access token to PaymentOperation as a JWT. Otherwise it only logs a different
 * analytics event. The activity field must be set before a click, because startOrSignin reads it.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import unnamed.ActivityReporter;
import unnamed.ClickGuard;
import unnamed.CommonPreferences;
import unnamed.GearPreferences;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.ServiceTypeHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class IntroEndView extends RelativeLayout {
    public LinearLayout samsungAccountLayout;
    public LinearLayout logoWrapper;
    public TextView signInMessage;
    public Button startButton;
    public Activity activity;

    public IntroEndView(Context context) {
        super(context);
        initViews(context);
    }

    public IntroEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IntroEndView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Builds the service notice. The permission list is normally camera, phone and contacts, but
     * for service type SERVICE_TYPE_CN camera is left out. The storage permission fills the second
     * placeholder.
     */
    private String getIntroThisServiceText() {
        Resources res = getResources();
        String allText = res.getString(R.string.permission_camera) + ", " + res.getString(R.string.permission_phone) + ", " + res.getString(R.string.permission_contacts);
        String permission = "SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType()) ? res.getString(R.string.permission_phone) + ", " + res.getString(R.string.permission_contacts) : allText;
        String storage = res.getString(R.string.permission_storage);
        return String.format(res.getString(R.string.intro_this_service_notice), permission, storage);
    }

    private void onStartClick(View view) {
        if (ClickGuard.isClickBlocked(view)) return;

        startOrSignin();
    }

    private void setButtonText(boolean isLollipopAndPlayServiceNecessity) {
        if (isLollipopAndPlayServiceNecessity) {
            startButton.setText(getResources().getString(R.string.sign_in));
        } else {
            startButton.setText(R.string.start_button);
        }
    }

    @SuppressLint("StringFormatInvalid")
    public final void initViews(Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(layoutInflater.inflate(R.layout.intro_end, this, false));
        this.logoWrapper = findViewById(R.id.intro_logo_wrapper);
        samsungAccountLayout = findViewById(R.id.intro_end_samsung_account);
        // The account section starts hidden and the start button starts disabled, so no click
        // reaches onStartClick until the button is enabled.
        samsungAccountLayout.setVisibility(GONE);
        signInMessage = findViewById(R.id.intro_end_signin_message);
        // Fills the sign-in message format with the app name.
        signInMessage.setText(String.format(context.getString(R.string.intro_end_signin_message), context.getString(R.string.app_name)));
        startButton = findViewById(R.id.start_button);
        startButton.setEnabled(false);
        startButton.setOnClickListener(v -> onStartClick(v));
    }

    public final void startOrSignin() {
        WpLogger.logAsVerbose("IntroEndView", "startOrSignin : ");
        // Both checks must pass. The account check reads activity, so a null activity here throws.
        if (PropertyStore2.getInstance().isMemberPay()
                && SamsungAccountHelper.getInstance(activity.getApplicationContext()).isAccountRegistered()) {
            SpayCommonUtils.logBigData("205", "2007", -1L, null);
            ActivityReporter.report(activity);
            CommonPreferences.getInstance().isEseDataResetFlag();
            // Token sync is recorded as done before the JWT call, whatever that call's outcome.
            GearPreferences.getInstance().setAccTokenSync("done");
            // The listener only logs: a failure reports the request code when a request state is
            // given, and a success leaves no other trace.
            PaymentOperation.ResultListener listener = new PaymentOperation.ResultListener() {
                @Override
                public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                    if (requestState != null) {
                        WpLogger.logInfo("IntroEndView", "onFail setJWTToken = [" + requestState.getCode() + "]");
                    }
                }

                @Override
                public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                    WpLogger.logInfo("IntroEndView", "onSuccess setJWTToken");
                }
            };
            // Sends the user access token currently stored in CommonPreferences.
            PaymentOperation.getInstance().setJwtToken(CommonPreferences.getInstance().getUserAuthAccessToken(), listener);
        } else {
            // Without member pay or a registered account, only this analytics event is logged and
            // no token is sent.
            SpayCommonUtils.logBigData("205", "2006", -1L, null);
        }
    }
}
