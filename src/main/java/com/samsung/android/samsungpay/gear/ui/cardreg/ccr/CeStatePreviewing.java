/*
 * State while the preview runs. Requests 1, 4 and 25 stop the preview, the preview and engine, or
 * the dummy preview, and complete at once. Requests 5, 7, 8 and 10 go to the base handler. Message
 * 2 completes the head only while a request 5 is queued; messages 8 and 101 always complete it.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

public class CeStatePreviewing extends AbstractCeState {
    @Override
    public void handleMessage(Message message) {
        WpLogger.logAsVerbose("CeStatePreviewing", "HandleMessage - " + message.what);
        switch (message.what) {
            case 2:
                if (!getQueue().containsRequest(5)) {
                    return;
                } else {
                    getQueue().completeRequest();
                    break;
                }
            case 8:
            case 101:
                getQueue().completeRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleRequest(CeRequest request) {
        WpLogger.logAsVerbose("CeStatePreviewing", "HandleRequest - " + request.getWhat());
        switch (request.getWhat()) {
            case 1:
                getEngine().stopPreviewSync();
                getEngine().stopEngineSync();
                getQueue().completeRequest();
                return true;
            case 4:
                getEngine().stopPreviewSync();
                getQueue().completeRequest();
                return true;
            // Unlike the other states, this one does not forward code 13, so the default branch
            // completes and drops that request.
            case 5:
            case 7:
            case 8:
            case 10:
                return super.handleRequest(request);
            case 25:
                getEngine().stopPreviewDummySync();
                getQueue().completeRequest();
                return true;
            default:
                WpLogger.logDebug("CeStatePreviewing", "invalid request id for current state");
                getQueue().completeRequest();
                return false;
        }
    }

    public CeStatePreviewing(OCREngine cardReader, CeRequestQueue stateQueue, int id) {
        super(cardReader, stateQueue, id);
    }
}
