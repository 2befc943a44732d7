package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

/**
 * The page templates of the SEPA mandate and the bank login frame, and the bank's pushes about
 * them.
 */
public interface MandateStore {

    /**
     * The HTML of the mandate page, with {MY_IFRAME} and {ORIGIN} placeholders.
     */
    Single<String> getMandateTemplate();

    /**
     * The HTML of the page that frames the bank login.
     */
    Single<String> getIframeTemplate();

    Observable3<SolarisPushData> observePushEvents();
}
