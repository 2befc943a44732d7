/*
 * Displays terms-and-conditions content in a WebView and prepares a copy that the
 * TncDownloadActivity parent can save. Title, content and a force-download flag come from the
 * "bundle" intent extra; without that extra only a default title is set and nothing loads. For the
 * CN service type the content is treated as a URL, and after each page finishes a script returns
 * the page's HTML through HtmlBridge to become the download copy. Otherwise the content is wrapped
 * into HTML twice, one version for download and one for display, and the display version is loaded
 * inline. onResume lets the parent decide whether the download menu item shows.
 */
package com.samsung.android.samsungpay.gear.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;
import com.samsung.android.samsungpay.gear.common.util.TncUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import unnamed.ActionBarHelper;
import unnamed.FeatureFlags;
import unnamed.ServiceTypeHelper;

public class SimpleWebViewActivity extends TncDownloadActivity {
    /**
     * Starts empty and is replaced from the bundle, possibly with null; HtmlBridge uses it as the
     * download name.
     */
    public String title = "";
    public WebView webView;
    /**
     * Passed to checkDownloadable so the download item can show even when the loaded URL would not
     * qualify on its own.
     */
    public boolean forceDownload;

    public void applyActionBarTitle(String title) {
        ActionBarHelper actionBarHelper = getActionBarHelper();

        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(title);
            actionBarHelper.setBackgroundRes(R.color.winset_theme_background_color);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");

            if (bundle != null) {
                String title = bundle.getString("title");

                // Both an empty string and a missing "title" key fall back to the app name.
                if (TextUtils.isEmpty(title)) {
                    applyActionBarTitle(getResources().getString(R.string.app_name));
                } else {
                    applyActionBarTitle(title);
                }
            } else {
                applyActionBarTitle(getResources().getString(R.string.app_name));
            }
        } else {
            applyActionBarTitle(getResources().getString(R.string.app_name));
        }

        setContentView(R.layout.webviews_tnc_view);

        webView = (WebView) findViewById(R.id.webview_container);
        String content = "";

        if (getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (null != bundle) {
                forceDownload = bundle.getBoolean("force_download_tnc", false);
                title = bundle.getString("title");
                setTitle(title);
                content = bundle.getString("content");
            }
            // Only this branch enables JavaScript and exposes HtmlBridge under the name
            // "java_obj", which the script injected after page load calls.
            if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
                webView.getSettings().setTextZoom(100);
                webView.getSettings().setJavaScriptEnabled(true);
                NightModeUtil.applyDarkMode(webView.getSettings());
                webView.addJavascriptInterface(new HtmlBridge(), "java_obj");
                webView.setBackgroundColor(getColor(R.color.winset_theme_background_color));
                webView.loadUrl(content);

                WebViewClient webViewClient = new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Hand the rendered page back through the bridge so it can be downloaded
                        String webContentJS = new StringBuilder()
                                .append("javascript:window.java_obj.getHtml(")
                                .append("document.getElementsByTagName('html')[0].innerHTML);")
                                .toString();
                        view.loadUrl(webContentJS);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation the page starts is handed to an external ACTION_VIEW
                        // activity, and returning true keeps the WebView on the current page.
                        Uri webpage = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        return true;
                    }
                };
                webView.setWebViewClient(webViewClient);
            } else {
                String tmpContent;
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")
                        && Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                    // With the Solaris feature on and a German locale, both versions get an
                    // explicit viewport tag; otherwise TncUtil supplies the viewport. The download
                    // title comes from the first h2 element of the raw content.
                    setTncDownloadData(extractTitle(content), TncUtil.buildHtml(content, true, "<meta name=\"viewport\" content=\"width=500, initial-scale=0.7\">"));
                    tmpContent = TncUtil.buildHtml(content, false, "<meta name=\"viewport\" content=\"width=500, initial-scale=0.7\">");
                } else {
                    setTncDownloadData(extractTitle(content), TncUtil.buildHtmlWithViewport(content, true));
                    tmpContent = TncUtil.buildHtmlWithViewport(content, false);
                }
                // Base64 plus the UTF-8 charset in the MIME type keeps non-ASCII characters intact
                // in the inline page.
                String encodedHtml = Base64.encodeToString(tmpContent.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
                webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            // For a page loaded with loadData this is a data: URL, which checkDownloadable accepts
            // when there is no back history.
            String currentUrl = webView.getUrl();
            if (!TextUtils.isEmpty(currentUrl)) {
                checkDownloadable(webView.canGoBack(), currentUrl, forceDownload);
            }
        }
    }

    public final class HtmlBridge {
        @JavascriptInterface
        public void getHtml(String html) {
            // Called from page script; it replaces any download data set earlier and uses the
            // bundle title rather than one extracted from the HTML.
            setTncDownloadData(title, TncUtil.buildHtmlWithViewport(html, true));
        }
    }
}
