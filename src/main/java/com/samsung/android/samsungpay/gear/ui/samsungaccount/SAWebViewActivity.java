/*
 * Hosts an account sign-in or password-check web page in a WebView and turns the page's outcome
 * into an activity result. onCreate reads the request type from the intent, builds the page URL
 * with buildLoginUrl and wires two clients. The chrome client's handler shows or dismisses the
 * progress dialog and validates auth responses, and the web view client reacts to redirect URLs
 * and load errors. After the first finished page, the page HTML is sent once through HtmlBridge,
 * whose message to mHandler picks the input field to focus. An accessibility notice naming the
 * default keyboard app is prepared here and shown when loading ends, if accessibility is on and
 * the notice was never accepted.
 */
package com.samsung.android.samsungpay.gear.ui.samsungaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.ConnectionManager;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SAWebChromeClient;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountReqManager;
import com.samsung.android.samsungpay.gear.common.util.AccountUtil;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.RewardUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import unnamed.ActionBarHelper;
import unnamed.ActivityCallbacks;
import unnamed.AccessTokenManager;
import unnamed.AuthResponseParser;
import unnamed.ProgressDialog2;
import unnamed.PropertyStore2;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class SAWebViewActivity extends SpayBaseActivity {
    /**
     * Codes that HtmlBridge puts in Message.arg1; mHandler maps username 1, verification password
     * 2 and plain password 3 to the matching focus script.
     */
    public static int FOCUS_PASSWORD_CODE = 2;
    public static int FOCUS_PLAIN_PASSWORD_CODE = 3;
    public static int FOCUS_USERNAME_CODE = 1;
    /**
     * Run once, after the first finished page; it passes the whole document HTML to handleHTML on
     * the interface registered as "android".
     */
    private static final String REPLACED_TARGET = "javascript:window.android.handleHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
    private static final String SE_FOCUS_USERNAME = "javascript:document.getElementById('iptLgnPlnID').focus();";
    private static final String SE_FOCUS_USER_PASSWORD = "javascript:document.getElementById('iptLgnPlnPD').focus();";
    private static final String SE_FOCUS_VERIFICATION = "javascript:document.getElementById('password').focus();";
    /**
     * Markers that HtmlBridge searches for in the page HTML; the ID marker is checked first.
     */
    private static final String TARGET_ID = "id=\"iptLgnPlnID\" name=\"iptLgnPlnID\"";
    private static final String TARGET_PASSWORD = "name=\"userPassword\" value=\"\"";
    public static final String logTag = "SAWebViewActivity";
    /**
     * Shared by every randomString call and created on the first one.
     */
    public static SecureRandom sr;
    public Button cancelButton;
    public ProgressDialog2 progressDialog;
    public SDialog accessibilityDialog;
    public SAWebChromeClient chromeClient;
    public String loginUrl;
    public Handler mHandler;
    /**
     * Stays true until onPageFinished sends the HTML to the bridge, so that handoff happens at
     * most once per activity.
     */
    public boolean mIsHtmlReplaced = true;
    /**
     * Read from the "request_type" extra. Types 1 and 2 open the sign-in page with the button bar,
     * 3 the password check, and 4 sign-in with a fixed login ID.
     */
    public int mRequestType = 0;
    public WebView webView;

    @Override
    public void customizeActionBar() {
        WpLogger.logInfo(logTag, "customizeActionBar()");
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(RewardUtil.capFirstLetter(getString(R.string.samsung_account_title)));
        }
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the common check fails the activity ends before any view or WebView is set up.
        if (!SpayCommonUtils.checkWithDialog(this)) {
            finish();
            return;
        }
        this.mRequestType = getIntent().getIntExtra("request_type", 0);
        this.mIsAfterSASessionExpired = true;
        // loginUrl must exist before the load further down; buildLoginUrl sets it only for request
        // types 1 to 4.
        buildLoginUrl();
        setContentView(R.layout.webview_dialog);
        this.webView = (WebView) findViewById(R.id.webv);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The injected script calls this bridge by the name "android"; onPageFinished removes it
        // after the single HTML handoff.
        this.webView.addJavascriptInterface(new HtmlBridge(), "android");
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Message codes: 50 shows the progress dialog, 100 dismisses it and may show the
        // accessibility notice, 101 carries an AuthResponseParser to process, and 102 finishes
        // with RESULT_OK. Any other code is ignored.
        this.chromeClient = new SAWebChromeClient(new Handler() {
            @Override
            public void handleMessage(Message message) {
                int i = message.what;
                if (i != 50) {
                    if (i != 100) {
                        if (i != 101) {
                            if (i != 102) {
                                return;
                            }
                            SAWebViewActivity.this.setResult(RESULT_OK);
                            SAWebViewActivity.this.finish();
                            return;
                        }
                        final Intent data = new Intent();
                        // processAuthResponse fills data. On success the token is validated before
                        // the activity finishes; on failure the result is 1.
                        if (new ConnectionManager().processAuthResponse((AuthResponseParser) message.obj, SAWebViewActivity.this.mRequestType, data)) {
                            WpLogger.logInfo(SAWebViewActivity.logTag, "handleMessage, set RESULT_OK, finish");
                            // Receives the validation reply on the main thread. Reply 3 returns
                            // RESULT_OK with the reply bundle merged into data, and any other
                            // reply returns result 1.
                            Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message message) {
                                    if (message.what == 3) {
                                        if (message.getData() != null) {
                                            data.putExtras(message.getData());
                                        }
                                        SAWebViewActivity.this.setResult(RESULT_OK, data);
                                    } else {
                                        SAWebViewActivity.this.setResult(1);
                                    }
                                    SAWebViewActivity.this.finish();
                                }
                            });
                            // The server URL, user ID and access token come from the extras that
                            // processAuthResponse put into data.
                            SamsungAccountReqManager.getInstance().requestValidateAccessToken(messenger, data.getExtras().getString("api_server_url"), data.getExtras().getString("user_id"), data.getExtras().getString("access_token"));
                            return;
                        }
                        SAWebViewActivity.this.setResult(1);
                        SAWebViewActivity.this.finish();
                    } else if (!SAWebViewActivity.this.isFinishing() && !SAWebViewActivity.this.isDestroyed() && SAWebViewActivity.this.progressDialog.isShowing()) {
                        SAWebViewActivity.this.progressDialog.dismiss();
                        int currentAccessibility = 0;
                        try {
                            // If the setting is missing, currentAccessibility stays 0 and the
                            // notice is not shown.
                            currentAccessibility = Settings.Secure.getInt(SAWebViewActivity.this.getContentResolver(), "accessibility_enabled");
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }
                        // An agree time of 0 means OK was never pressed on the notice. The dialog
                        // is null when the enabled input method list was null.
                        if (PropertyStore2.getInstance().getAccessibilityNoticeAgreeTime() == 0 && currentAccessibility == 1 && SAWebViewActivity.this.accessibilityDialog != null && !SAWebViewActivity.this.accessibilityDialog.isShowing()) {
                            SAWebViewActivity.this.accessibilityDialog.show();
                        }
                    }
                } else if (!SAWebViewActivity.this.isFinishing() && !SAWebViewActivity.this.isDestroyed()) {
                    // showProgressDialog creates the dialog without a layout; the progress layout
                    // is applied here each time it is shown.
                    SAWebViewActivity.this.progressDialog.show();
                    SAWebViewActivity.this.progressDialog.setContentView(R.layout.progress_dialog);
                }
            }
        });
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Logs the page HTML to the console on every finished page, before the one-time
                // handoff check.
                view.loadUrl("javascript:console.log(document.getElementsByTagName('html')[0].innerHTML);");
                // Passes the page HTML to HtmlBridge once so it can pick the field to focus
                if (!url.contains("closedAction") && SAWebViewActivity.this.mIsHtmlReplaced) {
                    SAWebViewActivity.this.mIsHtmlReplaced = false;
                    view.loadUrl(SAWebViewActivity.REPLACED_TARGET);
                    SAWebViewActivity.this.webView.removeJavascriptInterface("android");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error ends the activity with result -3.
                SAWebViewActivity.this.setResult(-3);
                SAWebViewActivity.this.finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Success redirects only hide the page; this method does not finish the activity
                // for them.
                if (url.contains("closedAction=passwordCheckSuccess") || url.contains("closedAction=signInSuccess")) {
                    SAWebViewActivity.this.webView.setVisibility(View.INVISIBLE);
                } else if (url.contains("close=true")) {
                    SAWebViewActivity.this.setResult(RESULT_CANCELED);
                    SAWebViewActivity.this.finish();
                } else if (url.contains("idmhybridweb://openpopup?url=")) {
                    String redirectUrl = url.replace("idmhybridweb://openpopup?url=", "");
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setData(Uri.parse(redirectUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        SAWebViewActivity.this.startActivity(intent);
                        SAWebViewActivity.this.setResult(RESULT_OK);
                        SAWebViewActivity.this.finish();
                    } catch (Exception e) {
                        WpLogger.logDebug(SAWebViewActivity.logTag, "shouldOverrideUrlLoading - ERROR : " + e.toString());
                        view.loadUrl(redirectUrl);
                    }
                }
                // Returns false for every URL, so the WebView still loads each one itself,
                // including those handled above.
                return false;
            }
        });
        this.cancelButton = (Button) findViewById(R.id.button_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a usage event and closes. No result is set here, so the caller receives
                // RESULT_CANCELED unless a result was set earlier.
                SpayCommonUtils.logBigData("400", "4003", -1L, null);
                SAWebViewActivity.this.finish();
            }
        });
        View buttonLayout = findViewById(R.id.dialog_button_layout);
        int i = this.mRequestType;
        // Only request types 1 and 2 make the button bar visible here.
        if (i == 1 || i == 2) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        // Posts through the main looper because handleHTML is called on a WebView background
        // thread. It runs the focus script for arg1 and then gives the WebView input focus.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == SAWebViewActivity.FOCUS_USERNAME_CODE) {
                    SAWebViewActivity.this.webView.loadUrl(SAWebViewActivity.SE_FOCUS_USERNAME);
                } else if (msg.arg1 == SAWebViewActivity.FOCUS_PLAIN_PASSWORD_CODE) {
                    SAWebViewActivity.this.webView.loadUrl(SAWebViewActivity.SE_FOCUS_USER_PASSWORD);
                } else if (msg.arg1 == SAWebViewActivity.FOCUS_PASSWORD_CODE) {
                    SAWebViewActivity.this.webView.loadUrl(SAWebViewActivity.SE_FOCUS_VERIFICATION);
                }
                SAWebViewActivity.this.webView.requestFocus();
            }
        };
        this.webView.loadUrl(this.loginUrl);
        // Only creates the progress dialog; chrome client message 50 is what shows it.
        showProgressDialog();
        // Fills the notice message with the app label of the enabled input method whose ID matches
        // the secure "default_input_method" setting. If no method matches, the dialog keeps only
        // its title.
        List<InputMethodInfo> inputMethodInfoList = ((InputMethodManager) getApplicationContext().getSystemService("input_method")).getEnabledInputMethodList();
        if (inputMethodInfoList != null) {
            this.accessibilityDialog = new SDialog(this);
            this.accessibilityDialog.setTitleRes(R.string.accessibility_notice_title);
            for (InputMethodInfo info : inputMethodInfoList) {
                if (info.getId().equals(Settings.Secure.getString(getContentResolver(), "default_input_method"))) {
                    String packageName = info.getPackageName();
                    PackageManager pm = MediatorHolder.getApplicationContext().getPackageManager();
                    try {
                        this.accessibilityDialog.setMessage(getString(R.string.accessibility_notice_description, new Object[]{pm.getApplicationLabel(pm.getPackageInfo(packageName, 128).applicationInfo)}));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.accessibilityDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Once a nonzero agree time is stored, later loads skip the notice.
                    PropertyStore2.getInstance().setAccessibilityNoticeAgreeTime(System.currentTimeMillis());
                    dialog.dismiss();
                }
            });
            // Only the OK button can close the notice.
            this.accessibilityDialog.setCancelable(false);
            this.accessibilityDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing so it does not outlive the activity window, then
        // clears both references.
        ProgressDialog2 progressDialog2 = this.progressDialog;
        if (progressDialog2 != null) {
            if (progressDialog2.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
        SDialog dialog = this.accessibilityDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.accessibilityDialog.dismiss();
            }
            this.accessibilityDialog = null;
        }
        // onPause also unregisters when the activity is finishing; this call covers a destroy that
        // did not take that path.
        ActivityCallbacks.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back steps through the WebView history first. With no history left, default handling
        // runs.
        if (msg.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, msg);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            ActivityCallbacks.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on every resume.
        customizeActionBar();
    }

    /**
     * Builds a random string of nLen characters, filling the buffer from its last index down to 0.
     * For example, nLen 32 loops until 32 characters are written, nLen 0 returns an empty string,
     * and a negative nLen makes array creation throw, which returns null.
     */
    public static String randomString(int nLen) {
        try {
            if (sr == null) {
                sr = SecureRandom.getInstance("SHA1PRNG");
            }
            char[] tmp = new char[nLen];
            // Fills the buffer from the end; surrogate halves are always written as a pair
            while (nLen > 0) {
                // Draws from 32 to 122; the letter-or-digit test keeps only 0-9, A-Z and a-z, and
                // any other draw is retried without decrementing nLen.
                char ch = (char) (sr.nextInt(91) + 32);
                if (Character.isLetter(ch) || Character.isDigit(ch)) {
                    if (ch < 56320 || ch > 57343) {
                        if (ch < 55296 || ch > 56191) {
                            if (ch < 56192 || ch > 56319) {
                                nLen--;
                                tmp[nLen] = ch;
                            }
                        } else if (nLen != 1) {
                            nLen--;
                            tmp[nLen] = (char) (sr.nextInt(128) + 56320);
                            nLen--;
                            tmp[nLen] = ch;
                        }
                    } else if (nLen != 1) {
                        nLen--;
                        tmp[nLen] = ch;
                        nLen--;
                        tmp[nLen] = (char) (sr.nextInt(128) + 55296);
                    }
                }
            }
            return String.valueOf(tmp);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses the page by request type. Types 1 and 2 use sign-in without a login ID, 4 uses
     * sign-in with the stored login ID fixed, and 3 uses the password check with the current
     * access token. Any other type returns without touching loginUrl, and each built URL carries a
     * fresh 32-character state from randomString.
     */
    public final void buildLoginUrl() {
        int requestType = this.mRequestType;
        String loginIdQuery;
        if (requestType == 1 || requestType == 2) {
            loginIdQuery = "";
        } else if (requestType == 4) {
            loginIdQuery = "&svcIptLgnIDFixedYN=Y&svcIptLgnID=" + AccessTokenManager.getInstance().getLoginId();
        } else {
            if (requestType == 3) {
                this.loginUrl = "https://account.samsung.com/accounts/paywatch/confirmPasswordGate?locale=" + SpayCommonUtils.getCurrentValue() + "&countryCode=" + Locale.getDefault().getCountry() + "&clientId=YOUR_CLIENT_ID" + "&state=" + randomString(32) + "&tokenValue=" + AccessTokenManager.getInstance().getAccessToken();
            }
            return;
        }
        // The device physical address text is sent in two parameters. For example, type 4 with
        // login ID L inserts "&svcIptLgnIDFixedYN=Y&svcIptLgnID=L" between the competitor flag and
        // the empty redirect_uri.
        this.loginUrl = "https://account.samsung.com/accounts/paywatch/signInGate?locale=" + SpayCommonUtils.getCurrentValue() + "&state=" + randomString(32) + "&deviceType=APP" + "&deviceModelID=" + Build.MODEL + "&deviceUniqueID=" + AccountUtil.getDevicePhysicalAddressTextForSA() + "&devicePhysicalAddressText=" + AccountUtil.getDevicePhysicalAddressTextForSA() + "&deviceOSVersion=" + Build.VERSION.SDK_INT + "&competitorDeviceYNFlag=Y" + loginIdQuery + "&redirect_uri=" + "&tokenType" + "=TOKEN";
        if (DebugUtil.isTestUpdateMode()) {
            this.loginUrl = this.loginUrl + "&scope=galaxystore.openapi";
        }
    }

    /**
     * Receives the page HTML from the injected script. HTML with the username ID marker gives code
     * 1; otherwise an empty userPassword field gives 3, and anything else gives 2. The code is
     * then handed to mHandler.
     */
    public class HtmlBridge {
        @JavascriptInterface
        public void handleHTML(String html) {
            Message msg = new Message();
            if (html.contains(SAWebViewActivity.TARGET_ID)) {
                msg.arg1 = SAWebViewActivity.FOCUS_USERNAME_CODE;
            } else if (html.contains(SAWebViewActivity.TARGET_PASSWORD)) {
                msg.arg1 = SAWebViewActivity.FOCUS_PLAIN_PASSWORD_CODE;
            } else {
                msg.arg1 = SAWebViewActivity.FOCUS_PASSWORD_CODE;
            }
            SAWebViewActivity.this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Each call creates a new dialog and replaces the one held in progressDialog, with
     * FLAG_LAYOUT_IN_SCREEN set on its window; the dialog is not shown here.
     */
    public final void showProgressDialog() {
        this.progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        this.progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
}
