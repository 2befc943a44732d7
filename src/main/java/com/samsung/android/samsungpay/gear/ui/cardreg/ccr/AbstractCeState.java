/*
 * Base for the engine's states. The queue hands its head request to the current state through
 * handleRequest, and engine callbacks arrive through handleMessage. Each request must end with a
 * call to completeRequest on the shared queue, or the next request never starts.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Message;

import unnamed.WpLogger;

public abstract class AbstractCeState {
    public final int stateId;
    public final CeRequestQueue queue;
    public final OCREngine engine;

    public AbstractCeState(OCREngine cardReader, CeRequestQueue requestQueue, int i) {
        this.engine = cardReader;
        this.queue = requestQueue;
        this.stateId = i;
    }

    public abstract void handleMessage(Message message);

    /**
     * Handles the request codes that several states share; subclasses forward the codes they
     * accept to this method. Synchronous engine calls complete the request at once. Codes 5 and 13
     * leave the request at the head of the queue until a later message completes it. Any other
     * code is completed, dropped and reported as false.
     */
    public boolean handleRequest(CeRequest request) {
        WpLogger.logAsVerbose("AbstractCeState", "HandleRequest - " + request.getWhat());
        switch (request.getWhat()) {
            case 2:
                getQueue().completeRequest();
                break;
            case 5:
                this.engine.autoFocusAsync();
                break;
            case 7:
                getEngine().changeParameterSync(request.getArg());
                getQueue().completeRequest();
                break;
            case 8:
                getEngine().setParametersSync(request.getArg());
                getQueue().completeRequest();
                break;
            case 10:
                getEngine().setAllParamsSync();
                getQueue().completeRequest();
                break;
            case 13:
                getEngine().sendDelayedMessage((Integer) request.getArg());
                break;
            default:
                WpLogger.logDebug("AbstractCeState", "invalid request id for current state");
                getQueue().completeRequest();
                return false;
        }
        return true;
    }

    public int getStateId() {
        return this.stateId;
    }

    public OCREngine getEngine() {
        return this.engine;
    }

    public CeRequestQueue getQueue() {
        return this.queue;
    }
}
