/*
 * Keeps the application, the current activity and a lifecycle state, and tells every registered
 * listener when that state changes. setState assigns the new state before it notifies anyone, and
 * it notifies only when the value differs, so setting the same state again does nothing. Listeners
 * sit in a copy-on-write list, so a listener added while a notification is running is not called
 * by that running loop. Subclasses supply the init and release hooks.
 */
package com.samsung.android.samsungpay.gear.meditator;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CommonApplicationMediator {
    public Application application;
    public Activity currentActivity;
    public AppState currentState;


    /**
     * Copy-on-write lets setState iterate while other threads add listeners, without a
     * ConcurrentModificationException.
     */
    public final List<AppStateListener> stateListeners;




    public CommonApplicationMediator()
    {
        this.stateListeners=new CopyOnWriteArrayList<>();
        this.application=null;
    }

    /**
     * Returns false when either side is null, so a null current activity never matches anything.
     */
    public boolean isCurrentActivity(Activity activity) {
        if(activity!=null&&this.currentActivity!=null)
            return currentActivity.equals(activity);
        return false;
    }

    /**
     * The contains check uses equals, so a listener registered twice is still called only once for
     * each change.
     */
    public void addStateListener(AppStateListener listener)
    {
        if(!stateListeners.contains(listener))
            this.stateListeners.add(listener);
    }

    /**
     * Enums compare by reference here. The field changes before the loop runs, so a listener that
     * calls isForeground from onStateChanged already sees the new state.
     */
    public void setState(AppState state)
    {
        if(currentState!=state)
        {
            currentState=state;
            for (AppStateListener listener:stateListeners)
                listener.onStateChanged(state);
        }
    }

    public void setApplication(Application application)
    {
        this.application=application;
    }
    public void setActivity(Activity activity)
    {
        this.currentActivity=activity;
    }



    public abstract void onInit();
    public void onReset()
    {

    }
    public abstract void onRelease();
    public Application getApplication() {
        return application;
    }
    public Activity getActivity() {
        return currentActivity;
    }
    public String getAppId() {
        return "511720206";
    }


    public enum AppState
    {
        DESTROYED,
        BACKGROUND,
        FOREGROUND,
        RETURNED_TO_FOREGROUND,
        CREATED
    }

    public boolean isBackground()
    {
        return currentState==AppState.BACKGROUND;
    }
    /**
     * RETURNED_TO_FOREGROUND also counts as foreground, but isBackground matches only BACKGROUND,
     * so CREATED and DESTROYED are neither foreground nor background.
     */
    public boolean isForeground()
    {
        return currentState==AppState.FOREGROUND||
                currentState==AppState.RETURNED_TO_FOREGROUND;
    }



    public interface AppStateListener
    {
        void onStateChanged(AppState state);
    }
}
