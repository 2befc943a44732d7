package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.AbstractOperationObject;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.BusyManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.TransactionResponseHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.PaymentTransactionFactory;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.DeviceType;
import unnamed.ErrorCode2;
import unnamed.Logger4;
import unnamed.RequestState;

/**
 * Base of the global commands. A command takes its inputs in setParams (or setArguments /
 * setParameters), sends its request through the payment transaction in doExecute, and reports the
 * answer once to the caller's ResultListener: success with the result as the RequestState
 * payload, failure with the ErrorCode2 as payload and its code.
 * <p>
 * While it runs, a command holds BusyManager's slot; another command may start meanwhile only when
 * the running one allows its status (checkStatus and the other names a subclass overrides). The
 * slot is given back with the answer, or at once when the request could not be sent. A command
 * that needsReadyCallback waits when the payment framework is not initialized yet and runs again
 * on notifyReady.
 */
public abstract class GlobalBaseCommand extends AbstractOperationObject {
    private static final String TAG = "GlobalBaseCommand";

    /**
     * Where the ResultListener is called: on the thread that has the answer, or posted to the
     * transaction worker thread.
     */
    public enum ResponseType {
        RESPONSE_TYPE_CURRENT_THREAD,
        RESPONSE_TYPE_WORKER_THREAD
    }

    public final PaymentTransaction paymentTransaction =
            PaymentTransactionFactory.createTransaction(DeviceType.TYPE_WEARABLE);

    private boolean waitingForReady;
    private boolean answered;

    public abstract PaymentOperationStatus.EStatus getStatus();

    @Override
    public PaymentOperationStatus.EStatus getCommandStatus() {
        return getStatus();
    }

    /**
     * Runs the command: the busy slot is taken first, and a command that cannot run now is answered
     * with ERROR_OPERATION_NOT_ALLOWED and -1. The request's immediate result code is returned.
     */
    @Override
    public Object execute(PaymentOperation.ResultListener listener, Object... inputs) {
        setListener(listener);
        setArgs(inputs);
        if (!BusyManager.getInstance().tryAcquire(this)) {
            sendErrorResponse(ErrorCode2.ERROR_OPERATION_NOT_ALLOWED, ResponseType.RESPONSE_TYPE_WORKER_THREAD);
            return PtResultCode.PT_RESULT_CODE_FAIL.getValue();
        }
        return run();
    }

    /**
     * Feeds an answer the watch sent without a waiting request into the command.
     */
    @Override
    public Object process(Object input) {
        return processWithResponse(input);
    }

    private Object run() {
        Object result = doExecute();
        if (result instanceof Integer && !answered) {
            int code = (Integer) result;
            if (code == PtResultCode.PT_RESULT_CODE_WAIT_INIT_FRAMEWORK.getValue()) {
                handleError(ErrorCode2.ERROR_WAIT_INIT_FRAMEWORK);
            } else if (code == PtResultCode.PT_RESULT_CODE_FAIL.getValue()) {
                // The caller learns the failure from the returned code; no answer follows.
                BusyManager.getInstance().release(this);
            }
        }
        return result;
    }

    // region Hooks a command overrides under one of its names

    /**
     * The command's inputs, in the order PaymentOperation passed them. The names are tried in turn,
     * so a command overrides the one it uses.
     */
    @Override
    public void setArgs(Object[] args) {
        setParams(args);
    }

    public void setParams(Object[] objects) {
        setArguments(objects);
    }

    public void setArguments(Object[] objects) {
        setParameters(objects);
    }

    /**
     * Commands without inputs keep this, which ignores them.
     */
    public void setParameters(Object[] objects) {
        Logger4.debug(TAG, getClass().getSimpleName() + " takes no parameters (" + objects.length + " given)");
    }

    /**
     * Whether a command of the given status may run while this one is busy; false unless the
     * command says otherwise under one of these names.
     */
    @Override
    public boolean canHandle(PaymentOperationStatus.EStatus eStatus) {
        return checkStatus(eStatus);
    }

    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return isAllowedIn(status);
    }

    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return supportsStatus(status);
    }

    public boolean supportsStatus(PaymentOperationStatus.EStatus status) {
        return isSupported(status);
    }

    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        return isAvailableStatus(status);
    }

    public boolean isAvailableStatus(PaymentOperationStatus.EStatus status) {
        return false;
    }

    /**
     * Commands that wait for the payment framework when it is not initialized yet, instead of
     * failing with ERROR_WAIT_INIT_FRAMEWORK.
     */
    public boolean needsReadyCallback() {
        return false;
    }

    public ResponseType getResponseType() {
        return ResponseType.RESPONSE_TYPE_CURRENT_THREAD;
    }

    /**
     * An answer of the watch that arrived with no request waiting for it. Commands that can use
     * one override this; the others report that it was not processed.
     */
    public Object processWithResponse(Object response) {
        return processCommandWithResponse(response);
    }

    public Object processCommandWithResponse(Object response) {
        Logger4.debug(TAG, getClass().getSimpleName() + " does not process answers without a request");
        return PtResultCode.PT_RESULT_CODE_FAIL.getValue();
    }

    /**
     * A provisioning result reported through BaseSimpleListener.
     */
    public void onProvisionTokenSuccess(String cardId, PtProvisionTokenResult result) {
        onProvisionTokenResult(cardId, result);
    }

    public void onProvisionTokenResult(String cardId, PtProvisionTokenResult result) {
        sendSuccessResponse(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    // endregion

    // region Listeners

    /**
     * A listener that answers this command with the watch's text result or error.
     */
    public AsyncApiListener createListener(final String tag, final String name) {
        return new AsyncApiListener() {
            @Override
            public void onSuccess(String result) {
                Logger4.debug(tag, name + " onSuccess()");
                sendSuccessResponse(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            }

            @Override
            public void onFail(String action, ErrorCode2 errorCode) {
                Logger4.debug(tag, name + " onFail() errorCode : " + errorCode);
                handleError(errorCode);
            }

            @Override
            public void onReady() {
                Logger4.debug(tag, name + " onReady()");
                notifyReady();
            }
        };
    }

    public AsyncApiListener createAsyncApiListener(String tag, String name) {
        return createListener(tag, name);
    }

    // endregion

    // region Errors

    /**
     * Errors the base takes care of: ERROR_WAIT_INIT_FRAMEWORK for a command that waits for the
     * framework. Returns whether the error was taken; the command answers the others itself.
     */
    public boolean handleCommonError(ErrorCode2 errorCode) {
        if (errorCode == ErrorCode2.ERROR_WAIT_INIT_FRAMEWORK && needsReadyCallback()) {
            Logger4.debug(TAG, getStatus() + " waits for the payment framework");
            waitingForReady = true;
            return true;
        }
        return false;
    }

    public boolean tryHandleError(ErrorCode2 errorCode) {
        return handleCommonError(errorCode);
    }

    /**
     * Takes a common error, or answers with the error. Always true: nothing is left to the caller.
     */
    public boolean handleError(ErrorCode2 errorCode) {
        if (!handleCommonError(errorCode)) {
            sendErrorResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }
        return true;
    }

    /**
     * The payment framework is ready: a command waiting for it sends its request again.
     */
    public void notifyReady() {
        if (waitingForReady) {
            waitingForReady = false;
            Logger4.debug(TAG, getStatus() + " runs again, the payment framework is ready");
            run();
        }
    }

    public void sendReadyResponse() {
        notifyReady();
    }

    // endregion

    // region Answers

    public void sendSuccessResponse(Object result, ResponseType responseType) {
        RequestState state = new RequestState();
        state.setPayload(result);
        answer(PaymentOperationStatus.EResult.OK, 0, state, responseType);
    }

    public void sendSuccess(Object result, ResponseType responseType) {
        sendSuccessResponse(result, responseType);
    }

    public void sendResponse(Object result, ResponseType responseType) {
        sendSuccessResponse(result, responseType);
    }

    public void notifyResult(Object result, ResponseType responseType) {
        sendSuccessResponse(result, responseType);
    }

    /**
     * The full answer: result, status code, the error as payload, the error whose code goes in the
     * RequestState, and a message.
     */
    public void sendResult(PaymentOperationStatus.EResult result, int statusCode, ErrorCode2 payloadError,
            ErrorCode2 codeError, String message, ResponseType responseType) {
        RequestState state = new RequestState();
        state.setPayload(payloadError);
        state.setCode(codeError != null ? codeError.getCode() : 0);
        state.setMessage(message);
        answer(result, statusCode, state, responseType);
    }

    public void sendResultResponse(PaymentOperationStatus.EResult result, int statusCode, ErrorCode2 payloadError,
            ErrorCode2 codeError, String message, ResponseType responseType) {
        sendResult(result, statusCode, payloadError, codeError, message, responseType);
    }

    public void sendResponse(PaymentOperationStatus.EResult result, int statusCode, ErrorCode2 payloadError,
            ErrorCode2 codeError, ResponseType responseType) {
        sendResult(result, statusCode, payloadError, codeError, null, responseType);
    }

    public void sendErrorResponse(ErrorCode2 errorCode, ResponseType responseType) {
        sendResult(PaymentOperationStatus.EResult.FAILED, 0, errorCode, errorCode, null, responseType);
    }

    public void sendErrorResponse(ErrorCode2 errorCode) {
        sendErrorResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    public void sendErrorWithTransactionId(ErrorCode2 errorCode, ResponseType responseType, String transactionId) {
        sendResult(PaymentOperationStatus.EResult.FAILED, 0, errorCode, errorCode, transactionId, responseType);
    }

    public void sendFailResponse(ErrorCode2 errorCode, ResponseType responseType) {
        sendErrorResponse(errorCode, responseType);
    }

    public void sendError(ErrorCode2 errorCode, ResponseType responseType) {
        sendErrorResponse(errorCode, responseType);
    }

    public void notifyFailure(ErrorCode2 errorCode, ResponseType responseType) {
        sendErrorResponse(errorCode, responseType);
    }

    public void notifyError(ErrorCode2 errorCode) {
        sendErrorResponse(errorCode);
    }

    public void notifyFail(ErrorCode2 errorCode) {
        sendErrorResponse(errorCode);
    }

    /**
     * Gives back the busy slot and calls the listener once; later answers of the same command are
     * dropped.
     */
    private void answer(final PaymentOperationStatus.EResult result, final int statusCode, final RequestState state,
            ResponseType responseType) {
        synchronized (this) {
            if (answered) {
                Logger4.debug(TAG, getStatus() + " already answered, " + result + " dropped");
                return;
            }
            answered = true;
        }
        BusyManager.getInstance().release(this);
        final PaymentOperation.ResultListener listener = getListener();
        if (listener == null) {
            return;
        }
        final PaymentOperationStatus.EStatus status = getStatus();
        Runnable call = () -> {
            if (result == PaymentOperationStatus.EResult.OK) {
                listener.onSuccess(result, status, statusCode, state);
            } else {
                listener.onFail(result, status, statusCode, state);
            }
        };
        if (responseType == ResponseType.RESPONSE_TYPE_WORKER_THREAD) {
            TransactionResponseHelper.getInstance().getWorkerHandler().post(call);
        } else {
            call.run();
        }
    }

    // endregion
}
