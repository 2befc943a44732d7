/*
 * Reports device login info to the server and gives back a Boolean. reportDeviceLoginInfo checks
 * connectivity and then sends a ReportDeviceLoginInfoRequest through ServerRequestSender, failing
 * with ServerError when not connected. handleServerOperation maps any response to TRUE and any
 * error to FALSE. reportLoginInfo attaches the BaseRepository start, success and error hooks.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.common.ReportDeviceLoginInfoRequest;

public class ReportDeviceLoginInfoApi extends BaseRepository {
    public static final String TAG = "u63";

    public ReportDeviceLoginInfoApi() {
        super(TAG);
    }

    public static ReportDeviceLoginInfoApi newInstance() {
        return new ReportDeviceLoginInfoApi();
    }

    public AbstractSingle<Boolean> reportLoginInfo() {
        WpLogger.logVerbose(TAG, "ReportDeviceLoginInfoApi");
        // The hooks sit after onErrorReturnItem, so failures usually arrive at onRequestSuccess as
        // FALSE rather than as errors.
        return handleServerOperation().doOnSubscribe(disposable -> onLoginResponse(disposable))
                .doOnSuccess(result -> onRequestSuccess(result))
                .doOnError(error -> onRequestError(error));
    }

    public final AbstractSingle<Boolean> handleServerOperation() {
        WpLogger.logVerbose(TAG, "handleServerOperation");
        // Any response string counts as success, and any upstream error becomes FALSE.
        return reportDeviceLoginInfo().map(response -> alwaysSucceed(response)).onErrorReturnItem(Boolean.FALSE);
    }

    public final AbstractSingle<String> reportDeviceLoginInfo() {
        WpLogger.logVerbose(TAG, "reportDeviceLoginInfo");
        final ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        // When not connected, no request is sent. The result then comes from AbstractSingle.error with a new
        // ErrorResult.
        return AbstractSingle.fromCallable(serverRequestSender::isConnected)
                .flatMap(connected -> resolveReportResult(serverRequestSender, connected));
    }

    public static void sendReportRequest(ServerRequestSender serverRequestSender, ResultEmitter emitter) {
        // The emitter is handed to sendRequest, which completes the Single with the server
        // outcome.
        serverRequestSender.sendRequest(new ReportDeviceLoginInfoRequest(), emitter);
    }

    private void onLoginResponse(BaseDisposable disposable) {
        onRequestStart();
    }

    public static Boolean alwaysSucceed(String response) {
        return Boolean.TRUE;
    }

    /**
     * Not connected yields an immediate ServerError; connected sends the request only when the
     * created Single is subscribed.
     */
    public static SingleSource resolveReportResult(final ServerRequestSender serverRequestSender, Boolean connected) {
        if (connected.booleanValue()) {
            return AbstractSingle.create(emitter -> sendReportRequest(serverRequestSender, emitter));
        }
        return AbstractSingle.error(new ServerError());
    }
}
