/*
 * Keeps per-kind lists of screen listeners, each entry pairing a tag with a listener, and delivers
 * events to them on the main thread. Registration files one listener into every list whose
 * interface it implements, and removal by tag sweeps all seven lists. Card status and transaction
 * events are fanned out here: the list is copied under its lock, then one callback per listener is
 * posted to the main-looper handler. Reset and version-synced broadcasts are handed to
 * PushEventToUIManagerImp. The other methods are aliases of these, a single-listener version
 * notice, and a launcher for the main screen.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PushEvent;
import unnamed.WpLogger;

/**
 * Hands events from the watch and the servers to the screens that listen for them. A screen
 * registers under its tag with a listener implementing one or more of the PushEventToUIManagerInf
 * interfaces; the listener lands in the list of each interface it implements
 * (PushEventNotificationVariableHolder). Callbacks run on the main thread.
 */
public class PushEventToUIManager {
    private static final String TAG = "PushEventToUIManager";

    private static final String MAIN_ACTIVITY = "com.samsung.android.samsungpay.gear.ui.SpayMainActivity";

    /**
     * Volatile is needed for the double-checked locking, so a thread that sees a non-null instance
     * also sees it fully constructed.
     */
    private static volatile PushEventToUIManager instance;

    /**
     * Bound to the main looper, so every post made from any thread runs the listener on the main
     * thread, where it may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushEventToUIManager() {
    }

    public static PushEventToUIManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PushEventToUIManager.class) {
                if (instance == null) {
                    instance = new PushEventToUIManager();
                }
            }
        }
        return instance;
    }

    // ---- registration

    /**
     * Registers listener under tag in the list of every listener interface it implements.
     */
    public void addListener(String tag, Object listener) {
        // A null listener is ignored and nothing is registered.
        if (listener == null) {
            return;
        }
        // These are independent ifs, not else-ifs, so a screen implementing both CardStatusNoti
        // and ResetNoti lands in both lists under the same tag.
        if (listener instanceof PushEventToUIManagerInf.CardStatusNoti) {
            add(PushEventNotificationVariableHolder.getStatusListener(), tag, listener);
        }
        if (listener instanceof PushEventToUIManagerInf.CardDeleteNoti) {
            add(PushEventNotificationVariableHolder.getDeleteListener(), tag, listener);
        }
        if (listener instanceof PushEventToUIManagerInf.CardMetadataNoti) {
            add(PushEventNotificationVariableHolder.getMetadataListener(), tag, listener);
        }
        if (listener instanceof PushEventToUIManagerInf.CardTransactionNoti) {
            add(PushEventNotificationVariableHolder.getTransactionListener(), tag, listener);
        }
        if (listener instanceof PushEventToUIManagerInf.CardTandCNoti) {
            add(PushEventNotificationVariableHolder.getTNCListener(), tag, listener);
        }
        if (listener instanceof PushEventToUIManagerInf.ResetNoti) {
            add(PushEventNotificationVariableHolder.getResetListener(), tag, listener);
        }
        if (listener instanceof PushEventToUIManagerInf.VersionSyncNoti) {
            add(PushEventNotificationVariableHolder.getVersionSyncListener(), tag, listener);
        }
    }

    public void addListener(PushEventToUIManagerInf.CardStatusNoti listener, String tag) {
        // Same as the general form, with the arguments in the other order.
        addListener(tag, (Object) listener);
    }

    /**
     * Drops every listener registered under tag.
     */
    public void removeListener(String tag) {
        // Every list is swept because one tag may sit in several of them; a list without the tag
        // is left unchanged.
        removeTag(PushEventNotificationVariableHolder.getStatusListener(), tag);
        removeTag(PushEventNotificationVariableHolder.getDeleteListener(), tag);
        removeTag(PushEventNotificationVariableHolder.getMetadataListener(), tag);
        removeTag(PushEventNotificationVariableHolder.getTransactionListener(), tag);
        removeTag(PushEventNotificationVariableHolder.getTNCListener(), tag);
        removeTag(PushEventNotificationVariableHolder.getResetListener(), tag);
        removeTag(PushEventNotificationVariableHolder.getVersionSyncListener(), tag);
    }

    public void unregisterListener(String tag) {
        removeListener(tag);
    }

    public void addVersionSyncListener(PushEventToUIManagerInf.VersionSyncNoti listener, String tag) {
        if (listener != null) {
            add(PushEventNotificationVariableHolder.getVersionSyncListener(), tag, listener);
        }
    }

    /**
     * Matches the listener by identity whatever its tag, and removes each entry holding it.
     */
    public void removeVersionSyncListener(PushEventToUIManagerInf.VersionSyncNoti listener) {
        ArrayList<PACK> list = PushEventNotificationVariableHolder.getVersionSyncListener();
        synchronized (list) {
            Iterator<PACK> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().listener == listener) {
                    it.remove();
                }
            }
        }
    }

    public void registerCallback(PushEventToUIManagerInf.VersionSyncNoti listener, String tag) {
        addVersionSyncListener(listener, tag);
    }

    public void unregisterCallback(String tag) {
        // Only the version sync list is touched; other registrations under the same tag stay.
        removeTag(PushEventNotificationVariableHolder.getVersionSyncListener(), tag);
    }

    private static void add(ArrayList<PACK> list, String tag, Object listener) {
        // Locks the list object itself, as removeTag, snapshot and removeVersionSyncListener do,
        // so the duplicate check and the add happen as one step.
        synchronized (list) {
            for (PACK pack : list) {
                // The duplicate check is by identity. The same listener registered again, even
                // under another tag, is skipped and keeps its first tag, so removing by the new
                // tag leaves it in place.
                if (pack.listener == listener) {
                    return;
                }
            }
            list.add(new PACK(tag, listener));
        }
        // Reached only when an entry was actually added, since a duplicate returns inside the
        // loop.
        WpLogger.logAsVerbose(TAG, "listener added : " + tag);
    }

    private static void removeTag(ArrayList<PACK> list, String tag) {
        synchronized (list) {
            Iterator<PACK> it = list.iterator();
            while (it.hasNext()) {
                PACK pack = it.next();
                // Null-safe comparison: a null tag removes the entries whose id is null.
                if (pack.id == null ? tag == null : pack.id.equals(tag)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The copy is taken under the lock so dispatch can iterate without holding it, even if a
     * listener registers or leaves meanwhile. A listener removed after the copy still receives the
     * call already posted.
     */
    private static ArrayList<PACK> snapshot(ArrayList<PACK> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---- events

    /**
     * A card changed state: every card status listener hears of it.
     */
    public void sendPushEvent(PushEvent event) {
        for (PACK pack : snapshot(PushEventNotificationVariableHolder.getStatusListener())) {
            // Within this class, the status list only gets listeners that passed the
            // CardStatusNoti check in addListener, which is what makes this cast hold.
            final PushEventToUIManagerInf.CardStatusNoti listener = (PushEventToUIManagerInf.CardStatusNoti) pack.listener;
            // Each listener gets its own post; the posts run in order on the main thread after
            // this method has returned.
            handler.post(() -> listener.onCardStatusChanged(event));
        }
    }

    public void postEvent(PushEvent event) {
        sendPushEvent(event);
    }

    /**
     * A payment was made with the card cardId; detail is its receipt.
     */
    public void onPaymentDetailHistory(String cardId, Parcelable detail) {
        for (PACK pack : snapshot(PushEventNotificationVariableHolder.getTransactionListener())) {
            final PushEventToUIManagerInf.CardTransactionNoti listener = (PushEventToUIManagerInf.CardTransactionNoti) pack.listener;
            // cardId and detail arrive at the listener as the transaction and secureData
            // parameters of CardTransactionNoti.
            handler.post(() -> listener.onCardTransaction(cardId, detail));
        }
    }

    /**
     * The watch asks the phone app to reset for cause (PushEventResetCommand tells the listeners).
     */
    public void notifyResetCause(ResetCause cause) {
        WpLogger.logInfo(TAG, "reset requested : " + cause);
        // Runs on the caller's thread; no handler post is made here.
        PushEventToUIManagerImp.getInstance().performResetNotification(cause);
    }

    public void requestReset(ResetCause cause) {
        notifyResetCause(cause);
    }

    /**
     * The app and watch versions are known again: every version sync listener hears of it
     * (PushEventVersionSyncedCommand).
     */
    public void onGearVersionUpdated() {
        PushEventToUIManagerImp.getInstance().performVersionSyncedNotification();
    }

    public void refresh() {
        onGearVersionUpdated();
    }

    /**
     * Tells one listener that the versions are synced.
     */
    public void sendVersionSyncNoti(PushEventToUIManagerInf.VersionSyncNoti listener) {
        if (listener != null) {
            // A null listener is ignored; otherwise the call is posted like the other callbacks.
            handler.post(listener::onVersionSynced);
        }
    }

    /**
     * The watch opened the pay app on the phone: bring its main screen up.
     */
    public void notifyAppLaunched() {
        Context context = MediatorHolder.getApplicationContext();
        Intent intent = new Intent();
        // The activity is named by class within the app's own package, so it is resolved without
        // an intent filter.
        intent.setClassName(context.getPackageName(), MAIN_ACTIVITY);
        // NEW_TASK is required when starting an activity from the application context, which has
        // no task of its own. SINGLE_TOP reuses the main screen if it is already on top instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
