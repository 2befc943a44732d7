/*
 * State with the engine started and no preview. Request 1 stops the engine, 3 starts preview
 * asynchronously and 27 starts a dummy preview synchronously. Requests 2, 5, 7, 8, 10 and 13 go to
 * the base handler. Messages 0, 8 and 101 complete the head request.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

public class CeStateInitialized extends AbstractCeState {
    @Override
    public void handleMessage(Message message) {
        WpLogger.logAsVerbose("CeStateInitialized", "HandleMessage - " + message.what);
        switch (message.what) {
            case 0:
                getQueue().completeRequest();
                break;
            case 8:
                getQueue().completeRequest();
                break;
            case 101:
                getQueue().completeRequest();
                break;
            // Message 2 completes the head only while a request 5 is somewhere in the queue;
            // otherwise it is ignored.
            case 2:
                if (!getQueue().containsRequest(5)) {
                    return;
                } else {
                    getQueue().completeRequest();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public boolean handleRequest(CeRequest request) {
        WpLogger.logAsVerbose("CeStateInitialized", "HandleRequest - " + request.getWhat());

        switch (request.getWhat()) {
            case 1:
                getEngine().stopEngineSync();
                getQueue().completeRequest();
                return true;
            case 2:
            case 5:
            case 10:
            case 13:
            case 7:
            case 8:
                return super.handleRequest(request);
            case 3:
                // Left at the head of the queue; a later engine message must complete it.
                getEngine().startPreviewAsync();
                return true;
            case 27:
                getEngine().startPreviewDummySync();
                getQueue().completeRequest();
                return true;
            default:
                WpLogger.logDebug("CeStateInitialized", "invalid request id for current state");
                getQueue().completeRequest();
                return false;
        }
    }

    public CeStateInitialized(OCREngine cardReader, CeRequestQueue stateQueue, int id) {
        super(cardReader, stateQueue, id);
    }
}
