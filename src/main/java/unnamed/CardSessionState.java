/*
 * Holds mutable per-card session state in public fields that callers read and write directly.
 * reset restores only the status flags, the app list and the manager to their start values.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import java.util.ArrayList;
import java.util.List;

public class CardSessionState {
    /**
     * -1 is the value before any result or status is stored; reset sets lastStatus back to -1 but
     * leaves lastResult alone.
     */
    public int lastResult = -1;
    public int sessionType;
    public boolean isPendingSync;
    public boolean isActive;
    public boolean isLoaded;
    public int lastStatus = -1;

    public ArrayList<PartnerInfoVO> appList;
    public SpayCardManager cardManager;
    public String cardName;
    public String cardId;
    public String errorMessage;
    public MainScenarioManager cardMgrListener;
    public int retryCount;
    public CompositeDisposable3 paymentProvider;
    public boolean isLocked;
    public LoanViewModel transactionProvider;
    public List<ReceiptInfoVO> transactionList = null;
    public AccountViewModel receiptProvider;
    public int pageIndex;
    public boolean isDetailMode;

    /**
     * reset marks the session active again. It leaves lastResult, sessionType, card name and id,
     * errorMessage, retryCount, pageIndex, isDetailMode, transactionList and the provider fields
     * as they were.
     */
    public void reset() {
        isPendingSync = false;
        isActive = true;
        isLoaded = false;
        lastStatus = -1;
        appList = null;
        cardManager = null;
        isLocked = false;
    }
}
