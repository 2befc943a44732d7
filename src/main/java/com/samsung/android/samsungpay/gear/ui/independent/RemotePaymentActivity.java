/*
 * Runs the screen that turns a remote-payment setting on and off with a switch, showing on/off
 * text and an additional-charges notice, and swapping PIN-entry and card-verification fragments
 * into main_layout. Results arrive from three places: the ACTION_RESULT_PIN_AUTH local broadcast,
 * the accessory callbacks in requestConnection, and forwardMessage from fragments. All of them
 * become what == 2 messages on one main-looper handler, where arg1 carries success and arg2
 * carries the requested state. The stored expiry time decides the switch, with a non-negative
 * value meaning on. onCreate registers the receiver and either prepares a progress dialog or opens
 * card verification once the stored expiry plus 48 hours has passed; onDestroy unregisters the
 * receiver.
 */
package com.samsung.android.samsungpay.gear.ui.independent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import java.util.Map;

import unnamed.AccessoryController;
import unnamed.AccessoryHelloSender;
import unnamed.AccessorySetRemotePaymentSender;
import unnamed.BtConnectionChecker;
import unnamed.ErrorCode2;
import unnamed.ErrorDialogHelper;
import unnamed.GearPreferences;
import unnamed.HostManagerRequester;
import unnamed.HostRequestListener;
import unnamed.LocalBroadcastHelper;
import unnamed.MessageKeys;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.SamsungPayRequester;
import unnamed.ToastUtils;
import unnamed.TransportConfig;
import unnamed.VerifyCardFragment;
import unnamed.WpLogger;

/**
 * Acts as the PinEntryFragment listener, so fragments drive progress, forward result messages and
 * report verify or cancel through the overridden methods below.
 */
public class RemotePaymentActivity extends FragmentActivity implements PinEntryFragment.PinEntryListener {
    public static final String TAG = "RemotePaymentActivity";
    /**
     * Only created on the non-expired path of onCreate, so it stays null when the verify fragment
     * is shown; showProgress checks for that.
     */
    public ProgressDialog progressDialog;
    /**
     * Bound to the main looper so that switch, text and fragment changes made from broadcast and
     * accessory callbacks run on the UI thread; only what == 2 is handled.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                boolean isResult;
                boolean stayConnected;
                // Every result message, success or failure, first closes the progress dialog
                // opened when a request started.
                RemotePaymentActivity.this.showProgress(false);
                // arg1 == 1 marks success; any other value, including the default 0, is treated as
                // failure.
                if (msg.arg1 == 1) {
                    isResult = true;
                } else {
                    isResult = false;
                }
                // arg2 is the state that was asked for: 1 for turning the setting on, 0 for
                // turning it off.
                if (msg.arg2 == 1) {
                    stayConnected = true;
                } else {
                    stayConnected = false;
                }
                WpLogger.logInfo(RemotePaymentActivity.TAG, "MSG_ON_SET_STAY_CONNECTED_USING_HIPRI - " + isResult + " : " + stayConnected);
                if (isResult) {
                    RemotePaymentActivity.this.remoteSwitch.setChecked(stayConnected);
                    // Sends a log event with the new state as 1 or 0.
                    SamsungPayRequester.getInstance(RemotePaymentActivity.this.getApplicationContext()).sendBigDataLog("GR013", "GR0064", stayConnected ? 1L : 0L, null, 5000);
                    if (stayConnected) {
                        RemotePaymentActivity.this.titleText.setText(R.string.on);
                        RemotePaymentActivity.this.findViewById(R.id.additional_charges_tv).setVisibility(View.VISIBLE);
                        // Once the setting is on, the PIN and verification screens are no longer
                        // needed, so both are removed if visible.
                        RemotePaymentActivity.this.removeFragment(PinEntryFragment.TAG);
                        RemotePaymentActivity.this.removeFragment(VerifyCardFragment.TAG);
                    } else {
                        RemotePaymentActivity.this.titleText.setText(R.string.off);
                        RemotePaymentActivity.this.findViewById(R.id.additional_charges_tv).setVisibility(View.GONE);
                        // Turning off clears the stored stay-connected value to -1 under the
                        // current device's serial number.
                        PropertyStore2.getInstance().setStayConnectedHipri(GearPreferences.getInstance().getGearInfo().serialNumber, -1L);
                    }
                } else {
                    // On failure the switch shows the opposite of the requested state. For example
                    // arg1 = 0 and arg2 = 1 leaves it unchecked with the off title, and arg1 = 0
                    // and arg2 = 0 leaves it checked with the on title.
                    RemotePaymentActivity.this.remoteSwitch.setChecked(!stayConnected);
                    if (stayConnected) {
                        RemotePaymentActivity.this.titleText.setText(R.string.off);
                        RemotePaymentActivity.this.findViewById(R.id.additional_charges_tv).setVisibility(View.GONE);
                        // May be null or hidden; each branch below only touches it when it is
                        // visible.
                        PinEntryFragment pinEntryFragment = (PinEntryFragment) RemotePaymentActivity.this.getSupportFragmentManager().findFragmentByTag(PinEntryFragment.TAG);
                        Bundle data = msg.getData();
                        if (data != null) {
                            String cardIssuerName = data.getString("card_issuer_name");
                            // The failure detail is chosen in order: an issuer name in the bundle
                            // refreshes or shows the card info, then an ErrorCode2 in obj is shown
                            // as an error, and otherwise a generic auth failure is shown.
                            if (!TextUtils.isEmpty(cardIssuerName)) {
                                if (pinEntryFragment != null && pinEntryFragment.isVisible()) {
                                    // If card info was already shown it is overwritten and
                                    // refreshed in place; otherwise it is set and the card info
                                    // view is revealed for the first time.
                                    if (PinEntryFragment.isCardInfoSet()) {
                                        PinEntryFragment.setCardInfo(null, cardIssuerName, "");
                                        if (pinEntryFragment.isVisible()) {
                                            pinEntryFragment.refreshCardInfo();
                                        }
                                    } else {
                                        PinEntryFragment.setCardInfo(null, cardIssuerName, "");
                                        pinEntryFragment.showCardInfo();
                                    }
                                }
                            } else if (msg.obj instanceof ErrorCode2) {
                                ErrorCode2 errorCode = (ErrorCode2) msg.obj;
                                if (pinEntryFragment != null && pinEntryFragment.isVisible()) {
                                    pinEntryFragment.showError(errorCode);
                                }
                                // Returns early, so the verification fragment stays and
                                // super.handleMessage is skipped for this message.
                                return;
                            } else if (pinEntryFragment != null && pinEntryFragment.isVisible()) {
                                pinEntryFragment.showAuthFailed();
                            }
                        }
                        // After a failed attempt to turn on, the verification screen is dropped
                        // while the PIN screen stays to show the failure.
                        RemotePaymentActivity.this.removeFragment(VerifyCardFragment.TAG);
                    } else {
                        // A failed attempt to turn off leaves the setting shown as on.
                        RemotePaymentActivity.this.titleText.setText(R.string.on);
                        RemotePaymentActivity.this.findViewById(R.id.additional_charges_tv).setVisibility(View.VISIBLE);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    public Switch remoteSwitch;
    /**
     * Turns each ACTION_RESULT_PIN_AUTH broadcast into a what == 2 message for the handler, with a
     * result of 0 counted as success.
     */
    public BroadcastReceiver pinAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cardIssuerName = null;
            // A missing result extra defaults to -1 and so counts as failure.
            int result = intent.getIntExtra("result", -1);
            String reason = intent.getStringExtra("reason");
            WpLogger.logInfo(RemotePaymentActivity.TAG, "pinAuthReceiver : " + result + " : " + reason);
            Message finalMsg = new Message();
            finalMsg.what = 2;
            // A stay-connect result asks for the on state; on failure the issuer name is put in
            // the bundle so the handler can update the PIN screen's card info.
            if (TextUtils.equals(reason, "acc_stay_connect")) {
                finalMsg.arg2 = 1;
                if (result == 0) {
                    finalMsg.arg1 = 1;
                } else {
                    finalMsg.arg1 = 0;
                    cardIssuerName = intent.getStringExtra("card_issuer_name");
                    Bundle data = new Bundle();
                    data.putString("card_issuer_name", cardIssuerName);
                    finalMsg.setData(data);
                }
            } else if (TextUtils.equals(reason, "acc_release_scs_expiry")) {
                finalMsg.arg2 = 1;
                if (result == 0) {
                    finalMsg.arg1 = 1;
                } else {
                    finalMsg.arg1 = 0;
                }
            } else {
                // For any other reason, an error extra makes this a failed on-request carrying the
                // error. Without one, only a toast is shown and the message still goes out with
                // arg1 = 0 and arg2 = 0, which the handler treats as a failed off-request and
                // leaves the switch checked.
                ErrorCode2 error = (ErrorCode2) intent.getSerializableExtra(MessageKeys.EXTRA_ERROR);
                if (error == null) {
                    ToastUtils.makeToastFromResource(context, R.string.check_to_gear_continue, 1).show();
                } else {
                    finalMsg.arg2 = 1;
                    finalMsg.arg1 = 0;
                    finalMsg.obj = error;
                }
            }
            RemotePaymentActivity.this.handler.sendMessage(finalMsg);
        }
    };
    public TextView titleText;

    /**
     * Confirms the mobile-data prompt: the switch and texts show on before anything is stored, and
     * the PIN screen opens so the handler can later confirm or revert the state.
     */
    private void onMobileDataConfirmed(DialogInterface dialog, int which) {
        WpLogger.logInfo(TAG, "onClick");
        this.remoteSwitch.setChecked(true);
        this.titleText.setText(R.string.on);
        findViewById(R.id.additional_charges_tv).setVisibility(View.VISIBLE);
        replaceEnterPinFragment();
        dialog.dismiss();
    }

    /**
     * Declining or cancelling the prompt, including by back or an outside touch, puts the switch
     * back to off.
     */
    private void onMobileDataDeclined(DialogInterface dialog, int which) {
        this.remoteSwitch.setChecked(false);
        dialog.dismiss();
    }

    private void onMobileDataCancelled(DialogInterface dialog) {
        this.remoteSwitch.setChecked(false);
        dialog.dismiss();
    }

    /**
     * A click on the switch has already toggled it, so its current checked state is the requested
     * one.
     */
    private void onSwitchClicked(View view) {
        WpLogger.logInfo(TAG, "onClick");
        onRemoteSwitchChanged(view, this.remoteSwitch.isChecked());
    }

    /**
     * A click on the surrounding frame does not toggle the switch, so the requested state is the
     * negation of what it shows now.
     */
    private void onSwitchFrameClicked(View view) {
        WpLogger.logInfo(TAG, "onClick");
        onRemoteSwitchChanged(view, !this.remoteSwitch.isChecked());
    }

    /**
     * Shows the issuer list string under a fixed header, separated by a blank line.
     */
    private void showSupportedIssuers(String issuers, View view) {
        WpLogger.logInfo(TAG, "onClick");
        new AlertDialog.Builder(this).setMessage(getString(R.string.following_card_issuers_are_supported) + "\n\n" + issuers).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Because the progress dialog is not cancelable, a back key-down is the only key that closes
     * it, and it also closes the screen; other keys and key-ups return false and go to the dialog.
     */
    private boolean onProgressKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialog.dismiss();
        finish();
        return true;
    }

    /**
     * Must run after setContentView because it looks up the views. A null or empty issuer string
     * hides the supported-issuer link and attaches no handler to it.
     */
    public void setupViews(String supportedIssuers) {
        WpLogger.logInfo(TAG, "init : " + !TextUtils.isEmpty(supportedIssuers));
        this.titleText = (TextView) findViewById(R.id.settings_switch_title);
        this.remoteSwitch = (Switch) findViewById(R.id.settings_switch);
        this.remoteSwitch.setOnClickListener(view -> onSwitchClicked(view));
        View Switchframe = findViewById(R.id.settings_switch_frame);
        applyRoundedBackground(Switchframe, 0);
        Switchframe.setOnClickListener(view -> onSwitchFrameClicked(view));
        if (TextUtils.isEmpty(supportedIssuers)) {
            findViewById(R.id.supported_issuer_link).setVisibility(View.GONE);
            return;
        }
        TextView supportedIssuerLink = (TextView) findViewById(R.id.supported_issuer_link);
        supportedIssuerLink.setPaintFlags(supportedIssuerLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        supportedIssuerLink.setOnClickListener(view -> showSupportedIssuers(supportedIssuers, view));
    }

    /**
     * The header title is reset whenever a fragment with this tag exists, but it is only removed
     * if it is visible. commitAllowingStateLoss lets this run from handler callbacks after the
     * activity state has been saved.
     */
    public void removeFragment(String tag) {
        WpLogger.logInfo(tag, "removeFragment : " + tag);
        FragmentManager ft = getSupportFragmentManager();
        Fragment fr = ft.findFragmentByTag(tag);
        WpLogger.logInfo(tag, "pre Fragment " + fr);
        if (fr != null) {
            setActionBarTitle(getString(R.string.remote_payment_header));
            if (fr.isVisible()) {
                ft.beginTransaction().remove(fr).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The committed transaction replaces whatever sits in main_layout with a new PinEntryFragment
     * that has empty arguments. It uses commit(), so it must run before the activity state is
     * saved.
     */
    public void replaceEnterPinFragment() {
        WpLogger.logInfo(TAG, "replaceEnterPinFragment : " + PinEntryFragment.TAG);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PinEntryFragment.TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);
        Bundle data = new Bundle();
        Fragment newFr = PinEntryFragment.newInstance();
        newFr.setArguments(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_layout, newFr, PinEntryFragment.TAG);
        transaction.commit();
    }

    /**
     * Only the issuer name reaches the fragment, under the key registeredCardIssuerName; the new
     * fragment replaces main_layout's content under VerifyCardFragment.TAG.
     */
    public void replaceVerifyFragment(String cardArtURL, String cardIssuerName, String logoURL) {
        WpLogger.logInfo(TAG, "replaceVerifyFragment : " + PinEntryFragment.TAG);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VerifyCardFragment.TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);
        Bundle data = new Bundle();
        data.putString("registeredCardIssuerName", cardIssuerName);
        Fragment newFr = VerifyCardFragment.newInstance();
        newFr.setArguments(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_layout, newFr, VerifyCardFragment.TAG);
        transaction.commit();
    }

    /**
     * Only acts when force is false. With transport type 0 it posts an immediate success for the
     * off-request. Otherwise it sends the remote-payment setting as false to the accessory;
     * timeout and failure each show their own toast and post a failed off-request, which the
     * handler turns back into a checked switch.
     */
    public void requestConnection(boolean force) {
        if (!force) {
            if (TransportConfig.hasTransportType(0)) {
                Message finalMsg = new Message();
                finalMsg.what = 2;
                finalMsg.arg1 = 1;
                finalMsg.arg2 = 0;
                this.handler.sendMessage(finalMsg);
            } else {
                AccessorySetRemotePaymentSender.sendRemotePaymentSetting(false, new AccessoryPOCallback() {
                    @Override
                    public void onTimeout(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                        ToastUtils.makeToastFromResource(RemotePaymentActivity.this.getApplicationContext(), R.string.error_gear_not_responding, 1).show();
                        Message finalMsg = new Message();
                        finalMsg.what = 2;
                        finalMsg.arg1 = 0;
                        finalMsg.arg2 = 0;
                        RemotePaymentActivity.this.handler.sendMessage(finalMsg);
                    }

                    @Override
                    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                        ToastUtils.makeToastFromResource(RemotePaymentActivity.this.getApplicationContext(), R.string.error_gear_connection, 1).show();
                        Message finalMsg = new Message();
                        finalMsg.what = 2;
                        finalMsg.arg1 = 0;
                        finalMsg.arg2 = 0;
                        RemotePaymentActivity.this.handler.sendMessage(finalMsg);
                    }

                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                        Message finalMsg = new Message();
                        finalMsg.what = 2;
                        finalMsg.arg1 = 1;
                        finalMsg.arg2 = 0;
                        RemotePaymentActivity.this.handler.sendMessage(finalMsg);
                    }
                });
            }
            // Runs three seconds later in every non-forced case, whatever the outcome above. new
            // Handler() uses the calling thread's looper, so this must be called from a looper
            // thread such as the main thread.
            new Handler().postDelayed(() -> requestScsConnection(), 3000L);
        }
    }

    /**
     * Falls back to the activity title when no framework action bar is present.
     */
    public void setActionBarTitle(String title) {
        WpLogger.logInfo(TAG, "setActionBarTitle " + title);
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    public void showProgress(boolean flagShowProgress) {
        if (!isFinishing() && this.progressDialog != null) {
            if (flagShowProgress) {
                this.progressDialog.show();
                this.progressDialog.setContentView(R.layout.progress_dialog);
                return;
            }
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void forwardMessage(Message message) {
        this.handler.sendMessage(message);
    }

    @Override
    public void onVerified(String tr) {
        WpLogger.logInfo(tr, "onVerified : " + tr);
        removeFragment(tr);
        onResume();
    }

    @Override
    public void onCanceled(String tr, boolean flagCUscs) {
        WpLogger.logInfo(tr, "onCanceled : " + tr + " : " + flagCUscs);
        if (flagCUscs) {
            finish();
            return;
        }
        removeFragment(tr);
        onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kr_remote_payment);
        Bundle extra = getIntent().getExtras();
        AccessoryController.getInstance().unregisterListeners();
        if (BTConnectionUtil.checkBTConnectionWithoutPopup() >= -4001 && TransportConfig.hasTransportType(0)) {
            WpLogger.logInfo(TAG, "check connection by hello");
            AccessoryHelloSender.send(this, new AccessoryPOCallback() {
                @Override
                public void onTimeout(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                }

                @Override
                public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                }

                @Override
                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RESULT_PIN_AUTH");
        // Registered against the application context through the helper; the matching unregister
        // is in onDestroy.
        LocalBroadcastHelper.getInstance(MediatorHolder.getAppContext()).registerReceiver(this.pinAuthReceiver, filter);
        // getString returns null if the key is absent, and setupViews treats null and empty alike.
        String supportedCardIssuers = "";
        if (extra != null) {
            supportedCardIssuers = extra.getString("supportedCardIssuers");
        }
        setupViews(supportedCardIssuers);
        // A zero or negative expiry skips the extension and takes the normal path below, while a
        // positive one is pushed 48 hours later.
        long expiryTime = PropertyStore2.getInstance().getExpiryTime();
        if (expiryTime > 0) {
            // 48 hours after the stored expiry time
            expiryTime += 172800000L;
        }
        // The normal screen is shown when there is no positive expiry or the extended expiry is
        // still in the future. For example, with expiry T and now T + 49h, T + 48h is already
        // past, so the verification fragment opens instead.
        if (expiryTime <= 0 || expiryTime > System.currentTimeMillis()) {
            setActionBarTitle(getString(R.string.remote_payment_header));
            // Non-cancelable and ignoring outside touches, so only onProgressKey's back handling
            // or showProgress(false) closes it.
            this.progressDialog = new ProgressDialog(this, R.style.Common_ProgressDialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setOnKeyListener((dialog, keyCode, event) -> onProgressKey(dialog, keyCode, event));
            return;
        }
        // The default issuer name only survives when there are no extras; with extras, a missing
        // key yields null. cardArtURI is used when cardArtURL is empty or absent.
        String cardArtURL = "";
        String cardIssuerName = "Pay Card";
        if (extra != null) {
            WpLogger.logAsVerbose(TAG, extra.get("registeredCardIssuerName") + " : " + extra.get("cardArtURL") + " : " + extra.get("cardArtURI"));
            cardIssuerName = extra.getString("registeredCardIssuerName");
            cardArtURL = extra.getString("cardArtURL");
            if (TextUtils.isEmpty(cardArtURL)) {
                cardArtURL = extra.getString("cardArtURI");
            }
            WpLogger.logAsVerbose(TAG, cardIssuerName + " : " + cardArtURL + " : " + extra.get("cardArtURI"));
        }
        replaceVerifyFragment("", cardIssuerName, cardArtURL);
    }

    @Override
    public void onDestroy() {
        // The receiver is created with the activity, so it is always unregistered here before the
        // superclass teardown.
        if (this.pinAuthReceiver != null) {
            LocalBroadcastHelper.getInstance(MediatorHolder.getAppContext()).unregisterReceiver(this.pinAuthReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the screen; every other item is left to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        WpLogger.logInfo(TAG, "onResume");
        if (this.remoteSwitch != null) {
            if (PropertyStore2.getInstance().getExpiryTime() >= 0) {
                this.remoteSwitch.setChecked(true);
            } else {
                this.remoteSwitch.setChecked(false);
            }
            if (this.remoteSwitch.isChecked()) {
                this.titleText.setText(R.string.on);
                findViewById(R.id.additional_charges_tv).setVisibility(View.VISIBLE);
            } else {
                this.titleText.setText(R.string.off);
                findViewById(R.id.additional_charges_tv).setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    /**
     * Positions 0, 1, 2 and 3 select the fully rounded, top, middle and bottom backgrounds; any
     * other value leaves the background as it is.
     */
    public final void applyRoundedBackground(View targetView, int itemPosition) {
        WpLogger.logInfo(TAG, "applyRoundedBackgroundAndRippleForSE10X");
        if (itemPosition == 0) {
            targetView.setBackgroundResource(R.drawable.kr_settings_round_corner_with_ripple);
        } else if (itemPosition == 1) {
            targetView.setBackgroundResource(R.drawable.kr_settings_round_corner_up_with_ripple);
        } else if (itemPosition == 3) {
            targetView.setBackgroundResource(R.drawable.kr_settings_round_corner_down_with_ripple);
        } else if (itemPosition == 2) {
            targetView.setBackgroundResource(R.drawable.kr_settings_round_corner_middle_with_ripple);
        }
    }

    /**
     * isChecked is the requested state. Turning on is ignored if a non-negative expiry says it is
     * already on. Otherwise the host is asked for its remote-connection setting and the
     * mobile-data prompt is shown only when both result and value are "1". A value other than "1"
     * shows a prompt to enable the setting, and any other result shows nothing.
     */
    public void onRemoteSwitchChanged(View v, boolean isChecked) {
        WpLogger.logInfo(TAG, "checkRemoteSwitch");
        long expiryTime = PropertyStore2.getInstance().getExpiryTime();
        if (isChecked) {
            if (expiryTime >= 0) {
                return;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Built before the request so the asynchronous callback can show it later.
            builder.setTitle(R.string.pay_using_mobile_data).setMessage(R.string.using_mobile_data).setPositiveButton(R.string.ok, (dialog, which) -> onMobileDataConfirmed(dialog, which)).setNegativeButton(R.string.cancel, (dialog, which) -> onMobileDataDeclined(dialog, which)).setOnCancelListener(dialog -> onMobileDataCancelled(dialog));
            HostManagerRequester.getInstance().requestRemoteConnectionSetting(new HostRequestListener() {
                @Override
                public void onComplete(Object obj) {
                    WpLogger.logInfo(RemotePaymentActivity.TAG, "onComplete");
                    Map<String, String> resultMap = (Map) obj;
                    String result = resultMap.get("result");
                    String value = resultMap.get("value");
                    if (TextUtils.equals(result, "1")) {
                        if (TextUtils.equals(value, "1")) {
                            builder.show();
                        } else {
                            new AlertDialog.Builder(RemotePaymentActivity.this).setTitle(R.string.turn_on_remote_connection).setMessage(R.string.to_use_remote_payment_set_gm_settting).setPositiveButton(R.string.settings_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RemotePaymentActivity.this.remoteSwitch.setChecked(false);
                                    RemotePaymentActivity.this.titleText.setText(R.string.off);
                                    // Reverts the switch and repeats the host request with no
                                    // listener and its flag set to true.
                                    HostManagerRequester.getInstance().requestRemoteConnectionSetting(null, true, 5000);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RemotePaymentActivity.this.remoteSwitch.setChecked(false);
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailed(String reason, Object detailedErrMsg) {
                    WpLogger.logWarning(RemotePaymentActivity.TAG, "onFailed : " + reason + " : " + detailedErrMsg);
                    ToastUtils.makeToastFromResource(RemotePaymentActivity.this.getApplicationContext(), R.string.error_gear_connection, 1).show();
                }
            }, false, 5000);
        } else if (expiryTime >= 0) {
            if (BtConnectionChecker.isBTOnline(this)) {
                if (TransportConfig.hasTransportType(2)) {
                    this.remoteSwitch.setChecked(false);
                    this.titleText.setText(R.string.off);
                    findViewById(R.id.additional_charges_tv).setVisibility(View.GONE);
                    requestConnection(false);
                    // Called after requestConnection, yet the immediate message it may post is
                    // only handled once this click handler returns, so the dismiss still comes
                    // after the show.
                    showProgress(true);
                } else {
                    this.remoteSwitch.setChecked(true);
                    ErrorDialogHelper.showErrorDialog(this, -4001, null);
                }
            } else {
                this.remoteSwitch.setChecked(true);
            }
        }
    }

    /**
     * Asks the wearable provider manager for a connection with argument 1.
     */
    public static void requestScsConnection() {
        WearableProviderManager.getInstance().requestSCSConnection(1);
    }
}
