package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import androidx.databinding.DataBindingUtil;
import androidx.core.content.res.ResourcesCompat;
import unnamed.FeatureFlags;
import unnamed.FileDownloader;
import unnamed.RegisterTncBinding;
import unnamed.ServiceLocator2;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Terms screen. HTML terms show in a WebView, other terms as plain text. ACCEPT_TNC is requested
 * from the agree button.
 */
public class RegTnCFragment extends Fragment implements View.OnClickListener {
    public RegistrationActivity activity = null;
    public RegisterTncBinding binding;


    private void loadLocalFile(File file) {
        try {
            String localTnCPath = file.toURI().toURL().toString();
            WpLogger.logVerbose("RegTnCFragment", "TnCFile : " + localTnCPath);
            binding.tncWebView.loadUrl(localTnCPath);
        } catch (MalformedURLException e) {
            // A malformed file URL is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private void downloadTnc(String remoteUrl, File localFile) {
        FileDownloader downloader = new FileDownloader(activity);
        try {
            // Runs on a background thread. A failed download is logged and the file deleted, so
            // no earlier card's terms are shown.
            downloader.download(remoteUrl, localFile);
        } catch (IOException e) {
            e.printStackTrace();
            localFile.delete();
        }
        // WebView calls must run on the UI thread. The file is loaded even when the download
        // threw.
        activity.runOnUiThread(() -> loadLocalFile(localFile));
    }

    public final String wrapHtmlContent(Context context, String content) {
        int layoutTextColor = context.getColor(R.color.color_505050_e5e5e5);
        // The mask drops the alpha byte, so opaque 0xFF123456 becomes "#123456".
        // Integer.toHexString drops leading zeros.
        String hexTextColor = "#" + Integer.toHexString(layoutTextColor & 16777215);
        return "<font color=\"" + hexTextColor + "\">" + content + "</font>";
    }

    public void setActionBarTitle(String title) {
        SpayBaseActivity sActivity = activity;
        if (sActivity != null) {
            ActionBarHelper actionBarHelper = sActivity.getActionBarHelper();
            if (actionBarHelper != null) {
                actionBarHelper.setActionBarTitleText(title);
            }
        }
    }

    public final void loadRemoteTnc(String remoteUrl) {
        // A fixed cache file name, so each download overwrites the same file.
        File localFile = new File(activity.getCacheDir(), "CardTnC.html");
        new Thread(() -> downloadTnc(remoteUrl, localFile)).start();
    }

    public final void initLayout() {
        binding.tncContentText.setText(activity.getResources().getString(R.string.reg_tnc_content));
        // This value is either a URL or the terms content itself, depending on its prefix below.
        String tncUrl = RegistrationController.getInstance().getTncText();
        binding.bottomLayout.agreeAllButton.setOnClickListener(this);
        binding.bottomLayout.agreeAllButton.setActivated(true);
        binding.bottomLayout.agreeAllButton.setClickable(true);
        binding.bottomLayout.agreeAllButton.setEnabled(true);

        // HTML terms go into the WebView; the agree button waits until the page has loaded
        List<TncApp> tncList = RegistrationController.getInstance().getEnrollCardResult().getTncList();
        // Matches when the list's string form contains "text/html" in any case. Otherwise the
        // button stays enabled and the text is shown as plain text.
        if (tncList != null && tncList.toString().toLowerCase().contains("text/html")) {
            binding.bottomLayout.agreeAllButton.setActivated(false);
            binding.bottomLayout.agreeAllButton.setClickable(false);
            binding.bottomLayout.agreeAllButton.setEnabled(false);

            binding.tncWebView.setVisibility(View.VISIBLE);
            binding.tncWebView.setVerticalScrollBarEnabled(false);
            binding.tncWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The agree button is enabled only once the page has finished loading.
                    binding.bottomLayout.agreeAllButton.setActivated(true);
                    binding.bottomLayout.agreeAllButton.setClickable(true);
                    binding.bottomLayout.agreeAllButton.setEnabled(true);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    WpLogger.logInfo("RegTnCFragment", "shouldOverrideUrlLoading: " + request.getUrl());
                    Uri url = request.getUrl();
                    if (url == null) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                    String scheme = url.getScheme();
                    // http and https links open outside the app. Returning true keeps the WebView
                    // on the terms page. Other schemes get default handling.
                    if (scheme != null && (TextUtils.equals(scheme.toLowerCase(), "http") || TextUtils.equals(scheme.toLowerCase(), "https"))) {
                        Intent intent = new Intent("android.intent.action.VIEW", url);
                        startActivity(intent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });

            WebSettings webSettings = binding.tncWebView.getSettings();
            // File access is required so the downloaded cache file can be loaded by its file URL.
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            NightModeUtil.applyDarkMode(webSettings);
            WpLogger.logVerbose("RegTnCFragment", "contents :" + tncUrl);
            String lowerTnc = tncUrl.toLowerCase().trim();
            // Only a leading http:/ or https:/ counts as a URL. Anything else is treated as inline
            // HTML.
            if (lowerTnc.startsWith("https:/") || lowerTnc.startsWith("http:/")) {
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_CUSTOM_CERTIFICATE_TO_DOWNLOAD_TNC")) {
                    loadRemoteTnc(tncUrl);
                } else {
                    binding.tncWebView.loadUrl(tncUrl);
                }
            } else {
                String modifiedContent = wrapHtmlContent(activity, tncUrl);
                // The content is passed as base64 so characters in it
                // are not read as URL syntax by loadData.
                String base64EncodedTnc = Base64.encodeToString(modifiedContent.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
                binding.tncWebView.loadData(base64EncodedTnc, "text/html; charset=UTF-8", "base64");
            }
        } else {
            binding.tncPlainText.setVisibility(View.VISIBLE);
            binding.tncPlainText.setText(tncUrl);
        }
    }

    @Override
    public void onClick(View view) {
        // isActivated() blocks agreeing before an HTML page has finished loading.
        if (view.getId() == R.id.agree_all_button && binding.bottomLayout.agreeAllButton.isActivated() && SpayCommonUtils.isAvailableAfterDelay() && ActivityUtil.isActivityValid(activity)) {
            RegistrationController.getInstance().requestOperation(EStatus.ACCEPT_TNC, Boolean.TRUE);
        }
        // This logging runs on every click, even when the agree request above is skipped.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            ServiceLocator2.getSolarisInterface().vasLoggingOnboarding("N_Token_Request");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (RegistrationActivity) getActivity();
        // Fails fast when the fragment has no activity.
        Objects.requireNonNull(activity);
        setActionBarTitle(activity.getString(R.string.reg_tnc_title)
        );
        Activity currentActivity = activity;
        currentActivity.setTitle(currentActivity.getResources().getString(R.string.reg_tnc_title));
        // The binding must exist before initLayout, which uses it throughout.
        binding = (RegisterTncBinding) DataBindingUtil.inflate(inflater, R.layout.register_tnc, container, false);
        initLayout();
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            ServiceLocator2.getSolarisInterface().vasLoggingOnboarding("N_Token_ToS");
        }
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        SpayCommonUtils.logBigDataEvent("005");
        Activity act = getActivity();
        if (act != null) {
            View webViewParent = (View) binding.tncWebView.getParent();
            if (NightModeUtil.isNightMode()) {
                // Color 0 is transparent, so the parent shows no list background in night mode.
                webViewParent.setBackgroundColor(0);
            } else {
                webViewParent.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.winset_list_background_single, act.getTheme()));
            }
        }
    }
}
