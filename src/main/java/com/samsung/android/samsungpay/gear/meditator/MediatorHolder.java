/*
 * Gives static access to one mediator for code that has no reference to it. setMediator stores the
 * mediator and attaches one shared AppStateListener to it. That listener passes each state change
 * of the mediator on to the holder's own StateChangeListener list through notifyStateChanged. The
 * context accessors throw when no mediator or application is set. The state queries return
 * defaults instead: background is true, foreground is false, and the activity and app id are null.
 */
package com.samsung.android.samsungpay.gear.meditator;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediatorHolder {
    public static CommonApplicationMediator mediator;


    /**
     * Built once in the static initializer, so the same instance goes to every mediator, and the
     * mediator's contains check stops a repeated setMediator on the same object from adding it
     * twice.
     */
    public static final CommonApplicationMediator.AppStateListener stateListener;

    public interface StateChangeListener
    {
        void onStateChanged(CommonApplicationMediator.AppState state);
    }
    /**
     * Filled only through addListener, which adds nothing while no mediator is set.
     */
    public static List<StateChangeListener> stateListeners =new CopyOnWriteArrayList<>();

    public static Application getApplication() {
        CommonApplicationMediator current = mediator;
        Objects.requireNonNull(current, "getApplication(), application mediator is null");
        return current.getApplication();
    }
    public static Context getApplicationContext() {
        CommonApplicationMediator current = mediator;
        Objects.requireNonNull(current, "getApplicationContext(), application mediator is null");
        return current.getApplication().getApplicationContext();
    }

    /**
     * Unlike the two accessors above, this also checks the application itself and throws its own
     * NullPointerException when the application is missing.
     */
    public static String getApplicationPackageName() {
        if(mediator==null||mediator.getApplication()==null)
            throw new NullPointerException("getApplicationPackageName(), application mediator or application is null");
        return mediator.getApplication().getApplicationContext().getPackageName();
    }

    // The names the callers use for the accessors above.
    public static Context getAppContext() { return getApplicationContext(); }
    public static Context getContext() { return getApplicationContext(); }
    public static Activity getCurrentActivity() { return getActivity(); }
    /**
     * True only when both a mediator and its application are present, which is exactly what the
     * application accessors above need so that they do not throw.
     */
    public static boolean isReady() { return mediator != null && mediator.getApplication() != null; }

    /**
     * The resolver is looked up on the first call and cached in the volatile field. Later calls
     * return the cached resolver even after setMediator installs another mediator.
     */
    public static ContentResolver getContentResolver() {
        if (contentResolver == null) {
            contentResolver = mediator.getApplication().getApplicationContext().getContentResolver();
        }
        return contentResolver;
    }
    public static Activity getActivity() {
        if(mediator!=null)
            return mediator.getActivity();
        return null;
    }

    public static String getAppId() {
        return (mediator != null) ? mediator.getAppId() : null;
    }

    /**
     * With no mediator the app counts as background, so callers take their background path until
     * setup has happened.
     */
    public static boolean isBackground() {
        return mediator != null ? mediator.isBackground() : true;
    }

    public static boolean isForeground() {
        return mediator != null ? mediator.isForeground() : false;
    }

    public static boolean isCurrentActivity(Activity activity) {
        return mediator != null ? mediator.isCurrentActivity(activity) : false;
    }

    public static void notifyStateChanged(CommonApplicationMediator.AppState state)
    {
        for (StateChangeListener listener : stateListeners)
        {
            listener.onStateChanged(state);
        }
    }
    /**
     * A listener passed in before setMediator is dropped rather than kept for later, and an equal
     * listener already in the list is skipped.
     */
    public static void addListener(StateChangeListener listener)
    {
        if(mediator!=null&&!stateListeners.contains(listener))
        {
            stateListeners.add(listener);
        }
    }
    /**
     * The argument must be non-null, because the shared listener is attached through it straight
     * away.
     */
    public static void setMediator(CommonApplicationMediator mediator) {
        MediatorHolder.mediator = mediator;
        MediatorHolder.mediator.addStateListener(stateListener);
    }

    public static CommonApplicationMediator.AppStateListener createStateListener()
    {
        // The lambda reads the static list each time a state changes, so it also reaches listeners
        // that were added after this listener was created.
        return state -> notifyStateChanged(state);
    }

    public static volatile ContentResolver contentResolver = null;

    static {
        stateListener=createStateListener();
    }
}
