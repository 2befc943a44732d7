/*
 * Watches a web page's console output for sign-in results and relays them to a Handler: message
 * 102 for a password-check success, and 101 after a token or code message is parsed into the
 * shared AuthResponseParser. Page progress is reported as 50 or 100. Both result messages carry
 * the same parser instance, so the receiver reads whatever JSON it holds at that time.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.os.Handler;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;

import unnamed.AuthResponseParser;
import unnamed.WpLogger;

public class SAWebChromeClient extends WebChromeClient {
    public static final String TAG = SAWebChromeClient.class.getSimpleName();
    public Handler mhandler = null;
    /**
     * One parser is reused for every console message, and each successful parse overwrites its
     * JSON.
     */
    public AuthResponseParser tokenParser = new AuthResponseParser();

    public SAWebChromeClient(Handler handler) {
        this.mhandler = handler;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();

        if (message == null) {
            return false;
        }
        // Checked before the token branch, so a message containing both texts is treated only as a
        // password check.
        if (message.contains("passwordCheckSuccess")) {
            Handler handler = this.mhandler;
            if (handler == null) {
                return false;
            }
            Message msg = new Message();
            msg.obj = getTokenParser();
            msg.what = 102;
            handler.sendMessage(msg);
            return false;
        } else if (!message.contains("access_token") && !message.contains("code")) {
            return false;
        } else {
            try {
                this.tokenParser.setJson(this.tokenParser.parse(message));
                Handler handler = this.mhandler;
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = getTokenParser();
                    msg.what = 101;
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                WpLogger.logDebug(TAG, "onConsoleMessage JSONException - ERROR : " + e.toString());
            }
            // Every branch returns false, leaving the default console handling in place.
            return false;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        // Any progress below 100 collapses to 50, so the handler only ever sees loading or done.
        this.mhandler.sendEmptyMessage(i < 100 ? 50 : 100);
    }

    public AuthResponseParser getTokenParser() {
        return this.tokenParser;
    }
}
