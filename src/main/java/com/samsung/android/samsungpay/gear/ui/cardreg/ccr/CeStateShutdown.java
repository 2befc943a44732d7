package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

/**
 * State for shutting the engine down. Requests 1, 4 and 25 make the same stop calls as in other
 * states, then move the engine to state 7 and complete. Any other request is completed and
 * dropped.
 */
public class CeStateShutdown extends AbstractCeState {
    @Override
    public void handleMessage(Message message) {
        // Every message code is treated alike: it stops the engine and sets state 7, and no
        // message completes a queued request.
        WpLogger.logAsVerbose("CeStateShuttingDown", "handleMessage - " + message.what);
        WpLogger.logAsVerbose("CeStateShuttingDown", "message-coming means engine is still alive..");
        WpLogger.logAsVerbose("CeStateShuttingDown", "stopping engine..");
        getEngine().stopEngineSync();
        getEngine().changeEngineState(7);
    }

    @Override
    public boolean handleRequest(CeRequest request) {
        WpLogger.logAsVerbose("CeStateShuttingDown", "HandleRequest - " + request.getWhat());
        switch (request.getWhat()) {
            case 1:
                getEngine().stopEngineSync();
                getEngine().changeEngineState(7);
                getQueue().completeRequest();
                return true;
            case 4:
                getEngine().stopPreviewSync();
                getEngine().changeEngineState(7);
                getQueue().completeRequest();
                return true;
            case 25:
                getEngine().stopPreviewDummySync();
                getEngine().changeEngineState(7);
                getQueue().completeRequest();
                return true;
            default:
                WpLogger.logDebug("CeStateShuttingDown", "invalid request id for current state");
                getQueue().completeRequest();
                return false;
        }
    }

    public CeStateShutdown(OCREngine cardReader, CeRequestQueue stateQueue, int id) {
        super(cardReader, stateQueue, id);
    }
}
