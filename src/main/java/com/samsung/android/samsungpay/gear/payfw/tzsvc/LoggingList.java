/*
 * Collects messages under one tag and emits them together as a single log line built from the
 * list's toString. printout without an argument uses error level once enableErrorLog has been
 * called, and debug level otherwise.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import com.samsung.android.samsungpay.gear.payfw.Log;

import java.util.ArrayList;
import java.util.List;

public class LoggingList {
    public String mTag;
    public boolean mErrLogEnabled = false;
    public List<String> mLog = new ArrayList<String>();

    public LoggingList(String tag) {
        mTag = tag;
    }

    public void add(String msg) {
        mLog.add(msg);
    }

    public void enableErrorLog() {
        mErrLogEnabled = true;
    }

    public void printout() {
        printout(mErrLogEnabled ? android.util.Log.ERROR : android.util.Log.DEBUG);
    }

    public void printout(int lvl) {
        switch (lvl) {
            case android.util.Log.ERROR:
                Log.e(mTag, mLog.toString());
                break;
            case android.util.Log.INFO:
                Log.i(mTag, mLog.toString());
                break;
            case android.util.Log.DEBUG:
            // Any level other than ERROR or INFO, such as VERBOSE or WARN, falls through to debug
            // output.
            default:
                Log.d(mTag, mLog.toString());
                break;
        }
    }
}
