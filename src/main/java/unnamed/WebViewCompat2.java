/*
 * Static pass-throughs to WebView and WebSettings for force dark and for the render process and
 * its client. Each method calls the matching platform method directly on the object it is given
 * and adds no checks of its own.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import java.util.concurrent.Executor;

public class WebViewCompat2 {
    @Deprecated
    public static int getForceDark(WebSettings settings) {
        return settings.getForceDark();
    }

    public static WebViewRenderProcess getRenderProcess(WebView view) {
        return view.getWebViewRenderProcess();
    }

    public static WebViewRenderProcessClient getRenderProcessClient(WebView view) {
        return view.getWebViewRenderProcessClient();
    }

    @Deprecated
    public static void setForceDark(WebSettings settings, int forceDark) {
        settings.setForceDark(forceDark);
    }

    /**
     * The platform calls the client's methods on the given executor.
     */
    public static void setRenderProcessClient(WebView view, Executor executor,
                                              final WebViewClientHandler client) {
        view.setWebViewRenderProcessClient(executor, client);
    }

    public static void clearRenderProcessClient(WebView view, final WebViewClientHandler client) {
        view.setWebViewRenderProcessClient(null);
    }

    /**
     * Returns the platform's result, which reports whether the render process was terminated.
     */
    public static boolean terminateRenderProcess(WebViewRenderProcess process) {
        return process.terminate();
    }
}
