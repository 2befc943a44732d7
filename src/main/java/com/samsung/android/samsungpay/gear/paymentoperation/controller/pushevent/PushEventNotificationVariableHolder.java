/*
 * Keeps seven static lists of PACK entries, one per kind of push event, created once when the
 * class loads and shared by the whole process. Each getter returns the live list itself, not a
 * copy, so every add, remove or iteration by any caller acts on this shared state. ArrayList does
 * not synchronize itself, so callers on different threads must lock the list they use both while
 * changing and while iterating it.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

import java.util.ArrayList;

/**
 * The registered listeners, one list per kind of push event. The push event commands read them;
 * PushEventToUIManager fills them. Callers synchronize on a list while changing it.
 */
public class PushEventNotificationVariableHolder {
    /**
     * final fixes which list object each field refers to, but the entries inside can still be
     * added and removed.
     */
    private static final ArrayList<PACK> statusListener = new ArrayList<>();
    private static final ArrayList<PACK> deleteListener = new ArrayList<>();
    private static final ArrayList<PACK> metadataListener = new ArrayList<>();
    private static final ArrayList<PACK> transactionListener = new ArrayList<>();
    private static final ArrayList<PACK> tncListener = new ArrayList<>();
    private static final ArrayList<PACK> resetListener = new ArrayList<>();
    private static final ArrayList<PACK> versionSyncListener = new ArrayList<>();

    /**
     * The private constructor means the class is never instantiated, and all access goes through
     * the static getters.
     */
    private PushEventNotificationVariableHolder() {
    }

    public static ArrayList<PACK> getStatusListener() {
        return statusListener;
    }

    public static ArrayList<PACK> getDeleteListener() {
        return deleteListener;
    }

    public static ArrayList<PACK> getMetadataListener() {
        return metadataListener;
    }

    public static ArrayList<PACK> getTransactionListener() {
        return transactionListener;
    }

    public static ArrayList<PACK> getTNCListener() {
        return tncListener;
    }

    public static ArrayList<PACK> getResetListener() {
        return resetListener;
    }

    public static ArrayList<PACK> getVersionSyncListener() {
        return versionSyncListener;
    }
}
