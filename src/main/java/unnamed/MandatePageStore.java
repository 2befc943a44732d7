package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

/**
 * The pages the SEPA screens show in their web view. Each page frames a page of the bank
 * ({MY_IFRAME}) and hands the messages that page posts from its own origin ({ORIGIN}) to the
 * SolarisWebBridge of the screen: a message with status "success", "error" or "cancel" calls
 * onSuccess, onError or onCancel with the whole message. The bank's pushes come from the Solaris
 * repository.
 */
public class MandatePageStore implements MandateStore {
    public static final String TAG = "MandatePageStore";

    private static final String PAGE_START = "<!DOCTYPE html>\n"
            + "<html>\n"
            + "<head>\n"
            + "<meta charset=\"utf-8\">\n"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
            + "<style>html, body { margin: 0; height: 100%; } iframe { border: 0; width: 100%; height: 100%; }</style>\n"
            + "</head>\n"
            + "<body>\n";

    private static final String PAGE_END = "<iframe id=\"bank\" src=\"{MY_IFRAME}\" allow=\"camera; microphone\"></iframe>\n"
            + "<script>\n"
            + "window.addEventListener('message', function (event) {\n"
            + "    if (event.origin !== '{ORIGIN}' || typeof SolarisWebBridge === 'undefined') {\n"
            + "        return;\n"
            + "    }\n"
            + "    var data = event.data;\n"
            + "    if (typeof data === 'string') {\n"
            + "        try { data = JSON.parse(data); } catch (e) { data = { status: data }; }\n"
            + "    }\n"
            + "    var status = String((data && (data.status || data.type)) || '').toLowerCase();\n"
            + "    var message = JSON.stringify(data);\n"
            + "    if (status.indexOf('success') >= 0) {\n"
            + "        SolarisWebBridge.onSuccess(message);\n"
            + "    } else if (status.indexOf('cancel') >= 0 || status.indexOf('abort') >= 0) {\n"
            + "        SolarisWebBridge.onCancel(message);\n"
            + "    } else if (status.indexOf('error') >= 0 || status.indexOf('fail') >= 0) {\n"
            + "        SolarisWebBridge.onError(message);\n"
            + "    }\n"
            + "}, false);\n"
            + "</script>\n"
            + "</body>\n"
            + "</html>\n";

    public final SolarisRepository repository;

    public MandatePageStore(SolarisRepository repository) {
        this.repository = repository;
    }

    /**
     * The page on which the user signs the SEPA direct debit mandate in the bank's frame.
     */
    @Override
    public Single<String> getMandateTemplate() {
        return AbstractSingle.fromCallable(() -> PAGE_START + PAGE_END);
    }

    /**
     * The page that frames the bank login of the account snapshot.
     */
    @Override
    public Single<String> getIframeTemplate() {
        return AbstractSingle.fromCallable(() -> PAGE_START + PAGE_END);
    }

    @Override
    public Observable3<SolarisPushData> observePushEvents() {
        return repository.pushSubject;
    }
}
