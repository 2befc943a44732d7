/*
 * State while the preview is starting. Message 1 moves the engine to state 4, calls
 * onPreviewRestart on mOCR and completes the head request. Message 8 only completes it. Every
 * request except 13 is completed and dropped.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

public class CeStateStartingPreview extends AbstractCeState {
    @Override
    public void handleMessage(Message message) {
        WpLogger.logAsVerbose("CeStateStartingPreview", "HandleMessage - " + message.what);
        switch (message.what) {
            case 1:
                // The state changes before completeRequest, so the next queued request is handled
                // by the new state.
                getEngine().changeEngineState(4);
                getEngine().mOCR.onPreviewRestart();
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
        WpLogger.logAsVerbose("CeStateStartingPreview", "HandleRequest - " + request.getWhat());
        if (request.getWhat() == 13) {
            return super.handleRequest(request);
        }
        WpLogger.logDebug("CeStateStartingPreview", "invalid request id for current state");
        getQueue().completeRequest();
        return false;
    }

    public CeStateStartingPreview(OCREngine cardReader, CeRequestQueue stateQueue, int id) {
        super(cardReader, stateQueue, id);
    }
}
