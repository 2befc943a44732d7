/*
 * Abstracts a web message port that exposes its platform WebMessagePort and an InvocationHandler
 * and accepts a callback for incoming messages.
 */
package unnamed;

import android.webkit.WebMessagePort;

import java.lang.reflect.InvocationHandler;

public abstract class WebMessagePortWrapper {
    public abstract void setCallback(final MessageCallback callback);
    public abstract InvocationHandler getHandler();
    public abstract WebMessagePort getPort();

    public static abstract class MessageCallback {
        /**
         * The default does nothing, so subclasses override it only when they need messages.
         */
        public void onMessage(WebMessagePortWrapper wrapper, WebMessageEvent webMessageEvent) {}
    }
}
