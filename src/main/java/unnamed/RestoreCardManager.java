/*
 * Process-wide front for restore-card storage: each instance method forwards to its
 * RestoreCardManager2 with the stored context, covering lookup, count, insert and deletion of
 * restore cards, plus loading PO restore cards. getInstance creates the single instance lazily
 * from the first non-null context, and resetRestoreState writes the shared RestoreState.state
 * directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;

import java.util.List;

public class RestoreCardManager {
    @SuppressLint("StaticFieldLeak")
    public static RestoreCardManager INSTANCE;
    public final RestoreCardManager2 restoreCardStore = new RestoreCardManager2();
    public final Context context;


    public RestoreCardManager(final Context ctx) {
        this.context = ctx;
    }

    public static RestoreCardManager getInstance(final Context ctx) {
        if (ctx == null) {
            Logger2.logDebug("RestoreCardManager", "context is null.");
            // A null context still returns the existing instance, which is null if no earlier call
            // supplied a context.
            return INSTANCE;
        }

        if (INSTANCE == null) {
            // Holding the application context keeps the static instance from referencing a
            // shorter-lived component such as an Activity.
            INSTANCE = new RestoreCardManager(ctx.getApplicationContext());
        }
        return INSTANCE;
    }

    public boolean deleteIfMatchesEnrolled(final CardInfoVO restoreCardInfoVO) {
        Logger2.logVerbose("RestoreCardManager", "Trying to delete import card if matched with enrolled card, suffix:" + restoreCardInfoVO.suffix);
        return this.restoreCardStore.deleteDBIfExitRestoreCard(context, restoreCardInfoVO);
    }

    public void deleteAllRestoreCards() {
        this.restoreCardStore.deleteAllRestoreCard(context);
    }

    public void deletePoRestoreCard(final CardInfoVO restoreCardInfoVO, final DeleteCardCallback listener) {
        // The caller's listener goes to the store both directly and wrapped in a
        // RestoreDeleteCardListener that also carries this manager and the card.
        this.restoreCardStore.deletePORestoreCard(restoreCardInfoVO, listener, new RestoreDeleteCardListener(this, restoreCardInfoVO, listener));
    }

    public List<CardInfoVO> getAllRestoreCards() {
        return this.restoreCardStore.getAllRestoreCard(context);
    }

    public void loadPoRestoreCards() {
        this.restoreCardStore.getPORestoreCard(context, new PoLoadCallback(context));
    }

    public void loadPoRestoreCard(final String id) {
        // Unlike loadPoRestoreCards, this load by id passes no callback.
        this.restoreCardStore.getPORestoreCard(context, id);
    }

    public CardInfoVO getRestoreCard(final String id) {
        return restoreCardStore.getRestoreCard(context, id);
    }

    public int getRestoreCardCount() {
        return restoreCardStore.getSizeRestoreCard(context);
    }

    public void insertRestoreCard(final CardInfoApp cardInfoApp) {
        restoreCardStore.insertRestoreCard(context, cardInfoApp);
    }

    public void resetRestoreState() {
        RestoreState.state = "INITIAL";
    }
}
