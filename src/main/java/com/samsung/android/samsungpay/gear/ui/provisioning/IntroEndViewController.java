/*
 * Manages the last intro screen: it binds a logo area, an account area and a start button from a
 * root view, then switches them between a sign-in state and a signed-in state. Account-dependent
 * text is updated only in refreshAccountView, which is always posted through mainHandler, so
 * refresh, showViews and start can be called off the main thread. The constructor binds every
 * view, so the fields are set before any other method runs. A start click passes a double-click
 * filter, calls the external listener, then runs startOrSignIn. For a member-pay user with a
 * registered account, startOrSignIn marks token sync done and sends the stored auth token to
 * PaymentOperation as a JWT.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import unnamed.AccessTokenManager;
import unnamed.ClickGuard;
import unnamed.CommonPreferences;
import unnamed.GearPreferences;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.ServiceTypeHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class IntroEndViewController
{
    private static final String TAG = "IntroEndViewController";
    public Button startButton;
    public final View rootView;
    public SamsungAccountHelper accountHelper;
    public LinearLayout logoWrapper;
    public LinearLayout samsungAccountLayout;
    /**
     * Bound to the main looper, so every posted refresh touches views on the UI thread whatever
     * thread posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional outside hook; when null, a click only runs startOrSignIn.
     */
    public View.OnClickListener startClickListener;

    public IntroEndViewController(View view) {
        this.rootView = view;
        bindViews();
    }

    /**
     * The external listener runs before startOrSignIn, so it sees the click before any JWT request
     * is sent.
     */
    private void onStartClicked(View view) {
        // ignore repeated clicks
        if (ClickGuard.isDoubleClick(view))
            return;

        if (this.startClickListener != null) {
            this.startClickListener.onClick(view);
        }
        startOrSignIn();
    }

    /**
     * A non-empty access token counts as signed in: the account id is shown, the button reads
     * start and the id layout is visible. Either branch picks which of two notice TextViews gets
     * the permission text; the other one is not touched here.
     */
    private void refreshAccountView() {
        TextView accountEmailTextView = (TextView) this.rootView.findViewById(R.id.samsung_account_email);
        String accessToken = SamsungAccountHelper.getInstance(this.rootView.getContext()).getAccessToken();

        int noticeTextViewId;
        if (!TextUtils.isEmpty(accessToken))
        {
            accountEmailTextView.setText(AccessTokenManager.getInstance().getAccountId());
            updateStartButtonText(false);
            toggleAccountLayout(false);
            noticeTextViewId = R.id.intro_this_service_notice_id;
        }
        else {
            updateStartButtonText(true);
            toggleAccountLayout(true);
            noticeTextViewId = R.id.intro_this_service_notice_signin;
        }

        TextView permissionNoticeTextView = (TextView) this.rootView.findViewById(noticeTextViewId);
        permissionNoticeTextView.setText(buildPermissionNotice());
    }

    /**
     * The button text is recomputed from registration status whether or not enabled is true.
     * startOrSignIn runs only when enabling.
     */
    public void setStartEnabled(boolean enabled) {
        WpLogger.logInfo(TAG, "enableStart++ : " + enabled);
        updateStartButtonText(!this.accountHelper.isAccountRegistered());
        this.startButton.setEnabled(enabled);
        if (enabled)
            startOrSignIn();
    }

    /**
     * Joins the camera, phone and contacts labels with ", " and formats them into the notice
     * resource with the storage label as the second argument. For example, labels Camera, Phone,
     * Contacts give the first argument "Camera, Phone, Contacts".
     */
    public final String buildPermissionNotice() {
        String permissionCameraString = this.rootView.getResources().getString(R.string.permission_camera);
        String permissionPhoneString = this.rootView.getResources().getString(R.string.permission_phone);
        String permissionContactsString = this.rootView.getResources().getString(R.string.permission_contacts);

        StringBuilder contactInfoBuilder = new StringBuilder();
        contactInfoBuilder.append(permissionCameraString).append(", ")
                .append(permissionPhoneString).append(", ")
                .append(permissionContactsString);

        String permissionList = contactInfoBuilder.toString();

        // For the CN service type the camera label is dropped, so the first argument becomes
        // "Phone, Contacts".
        if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType()))
        {
            permissionList = this.rootView.getResources().getString(R.string.permission_phone) + ", " +
                    this.rootView.getResources().getString(R.string.permission_contacts);
        }

        String permissionStorageString = this.rootView.getResources().getString(R.string.permission_storage);
        // The notice resource must hold two format slots in this order: permission list, then
        // storage label.
        return String.format(this.rootView.getResources().getString(R.string.intro_this_service_notice), permissionList, permissionStorageString);
    }

    /**
     * The start button begins disabled and is enabled only through setStartEnabled.
     */
    public final void bindViews() {
        this.logoWrapper = (LinearLayout) this.rootView.findViewById(R.id.intro_logo_wrapper);
        this.samsungAccountLayout = (LinearLayout) this.rootView.findViewById(R.id.intro_end_samsung_account);
        // The account area stays hidden until showViews.
        this.samsungAccountLayout.setVisibility(View.GONE);
        this.startButton = (Button) this.rootView.findViewById(R.id.start_button);
        this.startButton.setEnabled(false);
        // The click goes through onStartClicked so the double-click filter runs before any
        // listener.
        this.startButton.setOnClickListener(v -> IntroEndViewController.this.onStartClicked(v));
        this.accountHelper = SamsungAccountHelper.getInstance(this.rootView.getContext());
    }

    /**
     * true sets the sign-in label; false sets the start label by resource id.
     */
    public final void updateStartButtonText(boolean showSignIn) {
        if (showSignIn) {
            this.startButton.setText(this.rootView.getResources().getString(R.string.sign_in));
        }
        else
        {
            this.startButton.setText(R.string.start_button);
        }
    }

    /**
     * The button text is set now from registration status, then the posted refresh can replace it
     * later based on the access token.
     */
    public void showViews() {
        this.logoWrapper.setVisibility(View.VISIBLE);
        this.samsungAccountLayout.setVisibility(View.VISIBLE);
        updateStartButtonText(!this.accountHelper.isAccountRegistered());
        this.startButton.setVisibility(View.VISIBLE);
        postRefresh();
    }

    /**
     * Logs the analytics event before the root view is made visible.
     */
    public void show() {
        SpayCommonUtils.logBigDataEvent("205");
        this.rootView.setVisibility(View.VISIBLE);
        showViews();
    }

    /**
     * refresh posts one account refresh and show posts another through showViews; both run later
     * on the main thread in posting order.
     */
    public void start() {
        refresh();
        show();
    }

    public final void startOrSignIn()
    {
        WpLogger.logAsVerbose(TAG , "startOrSignin : ");
        // Does nothing unless member pay is on and an account is registered.
        if (PropertyStore2.getInstance().isMemberPay() && this.accountHelper.isAccountRegistered())
        {
            // The sync flag is set to "done" before the JWT result is known, and it stays set even
            // if setJwtToken later fails.
            GearPreferences.getInstance().setAccTokenSync("done");
            PaymentOperation.ResultListener setJwtResultListener = new PaymentOperation.ResultListener()
            {
                @Override
                public void onSuccess(PaymentOperationStatus.EResult resultCode, PaymentOperationStatus.EStatus status, int i, RequestState requestState) {
                    WpLogger.logInfo(IntroEndViewController.TAG, "onSuccess setJWTToken");
                }

                @Override
                public void onFail(PaymentOperationStatus.EResult resultCode, PaymentOperationStatus.EStatus status, int i, RequestState requestState) {
                    // requestState may be null on failure; the code is logged only when it is
                    // present.
                    if (requestState != null) {
                        WpLogger.logInfo(IntroEndViewController.TAG, "onFail setJWTToken = [" + requestState.getCode() + "]");
                    }
                }
            };

            // The token sent here comes from CommonPreferences, not from the account helper's
            // token that refreshAccountView checks.
            String accessToken = CommonPreferences.getInstance().getUserAuthAccessToken();

            PaymentOperation.getInstance().setJwtToken(accessToken, setJwtResultListener);
        }
    }

    /**
     * true shows the sign-in layout and hides the id layout; false does the reverse.
     */
    public final void toggleAccountLayout(boolean toggleOn) {
        this.rootView.findViewById(R.id.samsung_account_id_layout).setVisibility(toggleOn ?  View.GONE : View.VISIBLE);
        this.rootView.findViewById(R.id.samsung_account_signin_layout).setVisibility(toggleOn ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        this.rootView.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    public boolean isShown() {
        boolean shown = true;
        if (this.rootView.getVisibility() != View.VISIBLE) {
            shown = false;
        }
        return shown;
    }

    public void refresh() {
        postRefresh();
    }

    public final void postRefresh() {
        // Even when called on the main thread, the refresh is deferred to a later message-loop
        // pass.
        this.mainHandler.post(() -> IntroEndViewController.this.refreshAccountView());
    }

    public void setOnStartClickListener(View.OnClickListener onClickListener) {
        this.startClickListener = onClickListener;
    }
}
