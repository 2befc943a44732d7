/*
 * State before the engine starts. It accepts request 0, which starts the engine asynchronously,
 * and request 13 through the base class. Any other request is completed and dropped. Message 8
 * completes the head request.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

public class CeStateIdle extends AbstractCeState {
    @Override
    public void handleMessage(Message message) {
        WpLogger.logAsVerbose("CeStateIdle", "HandleMessage - " + message.what);
        if (message.what == 8) {
            getQueue().completeRequest();
        }
    }

    @Override
    public boolean handleRequest(CeRequest request) {
        WpLogger.logAsVerbose("CeStateIdle", "HandleRequest - " + request.getWhat());
        switch (request.getWhat()) {
            // Not completed here; the request stays at the head until a later engine message
            // completes it.
            case 0:
                getEngine().startEngineAsync();
                return true;
            case 13:
                return super.handleRequest(request);
            default:
                WpLogger.logDebug("CeStateIdle", "invalid request id for current state");
                getQueue().completeRequest();
                return false;
        }
    }

    public CeStateIdle(OCREngine cardReader, CeRequestQueue stateQueue, int id) {
        super(cardReader, stateQueue, id);
    }
}
