package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

/**
 * The overdraft and credit line applications of the account holder: creating and reading them on
 * the server, the two applications of the last answer, and the pushes that report their status.
 */
public interface OverdraftCreditLineDataSource {

    /** Reads the applications of the person for the identification. */
    Single<OverdraftCreditLineApplicationResp> fetchApplication(String creditLineId, String flag);

    /** Reads the applications of the person alone. */
    Single<OverdraftCreditLineApplicationResp> fetchApplicationById(String mtseId);

    /** Creates the applications (or reads them, without the v2 API) and remembers the credit line id. */
    Single<OverdraftCreditLineApplicationResp> queryApplication(String creditLineId, String flag);

    /** Sends a request for the ids given; true once the server accepted it. */
    Single<Boolean> sendRequest(String errorCode, String errorDesc, String transactionId);

    /** Hands a push of the bank to the observers of the applications. */
    void onPushReceived(SolarisPushData pushData);

    /** A new id for a request, built when subscribed. */
    Single<String> createRequestId();

    Application getOverdraftApplication();

    Application getCreditLineApplication();

    /** The pushes about a credit line application. */
    Observable3<SolarisPushData> observeCreditLinePushes();
}
