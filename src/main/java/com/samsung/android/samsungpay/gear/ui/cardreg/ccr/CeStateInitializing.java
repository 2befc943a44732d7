/*
 * State while the engine is starting. Message 0 moves the engine to state 2 and completes the head
 * request, and message 8 only completes it. Every request except 13 is completed and dropped.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

public class CeStateInitializing extends AbstractCeState {
    @Override
    public void handleMessage(Message message) {
        WpLogger.logAsVerbose("CeStateInitializing", "HandleMessage - " + message.what);
        switch (message.what) {
            case 0:
                // The state changes before completeRequest posts message 1, so the next request
                // goes to the new state.
                getEngine().changeEngineState(2);
                getQueue().completeRequest();
                break;
            case 8:
                getQueue().completeRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleRequest(CeRequest request) {
        WpLogger.logAsVerbose("CeStateInitializing", "HandleRequest - " + request.getWhat());
        if (request.getWhat() == 13) {
            return super.handleRequest(request);
        }
        WpLogger.logDebug("CeStateInitializing", "invalid request id for current state");
        getQueue().completeRequest();
        return false;
    }

    public CeStateInitializing(OCREngine cardReader, CeRequestQueue stateQueue, int id) {
        super(cardReader, stateQueue, id);
    }
}
