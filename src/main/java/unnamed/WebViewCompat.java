package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Compat helpers for WebView features.
 * Depending on the availability, either adapt the framework android.webkit classes or go through the WebView provider.
 */
public class WebViewCompat {
    /**
     * setRule rewrites this "*" Uri to EMPTY_URI before handing it on.
     */
    public static final Uri WILDCARD_URI = Uri.parse("*");
    public static final Uri EMPTY_URI = Uri.parse("");

    public static WebViewProviderFactory getProviderFactory() {
        return WebViewProviderLoader.getProviderFactory();
    }

    public static WebViewProviderBoundaryInterface createProviderBoundary(WebView webview) {
        return getProviderFactory().createWebView(webview);
    }

    /**
     * Builds a fresh adapter on every call; nothing is cached here.
     */
    public static WebViewProviderAdapter getCompatAdapter(WebView webview) {
        return new WebViewProviderAdapter(createProviderBoundary(webview));
    }
    /**
     * Callback that receives a value on completion.
     *
     */
    public interface CompleteCallback {
        void onComplete(long value);
    }

    /**
     * Get the rules for the specified WebView, from the framework if supported, else from the provider.
     *
     * @param webview WebView
     */
    public static WebMessagePortWrapper[] getRules(WebView webview) {
        // The framework implementation is preferred and the provider is the fallback. If neither
        // supports the feature, an exception is thrown.
        if (WebViewFeatures.GET_RULES.isSupportedByFramework()) {
            return WebMessageConverter.toWrappers(WebViewApiHelper.getRules(webview));
        } else if (WebViewFeatures.GET_RULES.isSupportedByWebView()) {
            return getCompatAdapter(webview).getRules();
        } else {
            throw WebViewFeatures.unsupportedOperation();
        }
    }

    /**
     * Set a rule for the specified WebView and Uri.
     *
     * @param webview WebView
     * @param rules the rule to set
     * @param uri target Uri; the wildcard Uri is passed on as an empty Uri
     */
    public static void setRule(WebView webview, WebMessageEvent rules, Uri uri) {
        // Compared with equals, so only a Uri equal to "*" is rewritten, and the rewrite applies
        // to both paths.
        if (WILDCARD_URI.equals(uri)) {
            uri = EMPTY_URI;
        }
        if (WebViewFeatures.SET_RULE.isSupportedByFramework()) {
            WebViewApiHelper.setRule(webview, WebMessageConverter.toFramework(rules), uri);
        } else if (WebViewFeatures.SET_RULE.isSupportedByWebView()) {
            getCompatAdapter(webview).setRule(rules, uri);
        }else{
			throw WebViewFeatures.unsupportedOperation();
		}
    }

}
