/*
 * Shows the terms and conditions for an app-to-app card registration and records the user's answer
 * through the service returned by ServiceFactory. When the TNC app list mentions "text/html",
 * onCreate puts the content in a WebView, fetched as a URL or loaded inline as base64 data;
 * otherwise the content is set as plain text. The agree button starts disabled and is enabled only
 * once content is on screen. Tapping it calls acceptTnc and sets agreed, and any pause while
 * agreed is still false calls declineTnc and closes the screen.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.tnc.app2app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.ActionBarHelper;
import androidx.databinding.DataBindingUtil;
import unnamed.RegisterTncBinding;
import unnamed.ServiceFactory;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class TncActivity extends SpayBaseActivity implements View.OnClickListener {
    private static final String TAG = "TncActivity";
    /**
     * Set only in onClick after acceptTnc; onPause reads it to tell an accepted exit from any
     * other one.
     */
    public boolean agreed = false;
    public RegisterTncBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The connectivity check result is only logged; setup continues either way.
        if (!SpayCommonUtils.checkWithDialog(this)) {
            WpLogger.logInfo(TAG, "not Online");
        }

        String tmpTitle =getResources().getString(R.string.reg_tnc_title);
        setActionBarTitle(tmpTitle);
        setTitle(tmpTitle);

        binding = DataBindingUtil.setContentView(this, R.layout.register_tnc);
        binding.contentText.setText(getResources().getString(R.string.reg_tnc_content));

        String tncForDisplay = ServiceFactory.getInstance(this).getTncContent();

        // The button bar and agree button start inert so the user cannot accept before any terms
        // are visible.
        binding.buttonBar.getRoot().setEnabled(false);
        binding.buttonBar.agreeAllButton.setOnClickListener(this);
        binding.buttonBar.agreeAllButton.setActivated(false);
        binding.buttonBar.agreeAllButton.setClickable(false);
        binding.buttonBar.agreeAllButton.setEnabled(false);

        List<TncApp> aList = null;
        if (ServiceFactory.getInstance(TncActivity.this).getTncData() != null) {
            aList = ServiceFactory.getInstance(TncActivity.this).getTncData().getApps();
        }

        // This is a substring match on the lower-cased string form of the whole list, so
        // "TEXT/HTML" in any app entry also counts. A null TNC data object or a null app list
        // takes the plain-text branch.
        boolean isHtml = (aList != null) && aList.toString().toLowerCase().contains("text/html");

        if (isHtml) {
            WebViewClient webClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    binding.webView.setVisibility(View.VISIBLE);
                    // Buttons become usable shortly after the page has been shown
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        enableButtons();
                    }, 500);
                }

                private void enableButtons() {
                    binding.webView.invalidate();
                    binding.buttonBar.getRoot().setEnabled(true);
                    binding.buttonBar.agreeAllButton.setActivated(true);
                    binding.buttonBar.agreeAllButton.setClickable(true);
                    binding.buttonBar.agreeAllButton.setEnabled(true);
                }
            };

            binding.webView.setWebViewClient(webClient);

            String tmpContent = tncForDisplay.toLowerCase().trim();
            if (!(tmpContent.startsWith("https:/") || tmpContent.startsWith("http:/"))) {
                String encodedHtml = Base64.encodeToString(tncForDisplay.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
                binding.webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
            } else {
                binding.webView.loadUrl(tncForDisplay);
            }
        } else {
            binding.tncText.setVisibility(View.VISIBLE);
            binding.tncText.setText(tncForDisplay);
            // Plain text is visible as soon as it is set, so the button is enabled at once with no
            // page-load wait.
            binding.buttonBar.getRoot().setEnabled(true);
            binding.buttonBar.agreeAllButton.setActivated(true);
            binding.buttonBar.agreeAllButton.setClickable(true);
            binding.buttonBar.agreeAllButton.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        WpLogger.logInfo(TAG, "onPause()");

        super.onPause();
        // Leaving the screen for any reason before accepting counts as a decline, and finish
        // closes the screen so it does not come back after that decline.
        if (!agreed) {
            ServiceFactory.getInstance(TncActivity.this).declineTnc();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        WpLogger.logInfo(TAG, "onClick");

        if (view.getId() == R.id.agree_all_button) {
            // Only the enabling code sets activated, so a tap that arrives before the terms are
            // shown does nothing.
            if (binding.buttonBar.agreeAllButton.isActivated()) {
                ServiceFactory.getInstance(TncActivity.this).acceptTnc();
                agreed = true;
                finish();
            }
        }
    }

    public void setActionBarTitle(String title) {
        ActionBarHelper actionBarHelper = getActionBarHelper();

        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(title);
        }
    }
}
