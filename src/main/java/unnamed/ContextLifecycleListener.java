/*
 * Ties a listener's registration in ListenerRegistry to lifecycle callbacks: onStart registers the
 * callback, onStop removes it, and onDestroy does nothing. Registration therefore follows start
 * and stop pairs.
 */
package unnamed;

import android.content.Context;

public final class ContextLifecycleListener implements LifecycleComponent {
    public final Context appContext;
    public final LifecycleComponent.Listener callback;

    public ContextLifecycleListener(Context context, LifecycleComponent.Listener callback) {
        // Keeps the application context, so this object never holds on to a shorter-lived Context
        // that was passed in.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    public final void register() {
        ListenerRegistry.get(appContext).register(callback);
    }

    public final void unregister() {
        ListenerRegistry.get(appContext).unregister(callback);
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }

    @Override
    public void onDestroy() {
    }
}
