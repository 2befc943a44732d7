package unnamed;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

/**
 * The "delete card" popup of the card detail, anchored at the action bar. Choosing delete asks
 * for the Samsung account password (request 30201); on success CardDetailFragment deletes the
 * card at the controller's index.
 */
public class DeleteCardPopup {
    private static final String TAG = "DeleteCardPopup";
    public final SpayMainActivity activity;
    public final CardDetailFragment fragment;
    public final MainScenarioManager scenarioManager;
    public final CardInfoVO cardInfo;
    public PopupMenu popupMenu;
    public boolean showing;

    public DeleteCardPopup(SpayMainActivity activity, CardDetailFragment fragment, MainScenarioManager scenarioManager, CardInfoVO cardInfo) {
        this.activity = activity;
        this.fragment = fragment;
        this.scenarioManager = scenarioManager;
        this.cardInfo = cardInfo;
    }

    public void show(View anchor) {
        popupMenu = new PopupMenu(activity, anchor != null ? anchor : fragment.getView());
        popupMenu.getMenu().add(Menu.NONE, R.id.deletecard, Menu.NONE, R.string.card_detail_delete);
        popupMenu.setOnMenuItemClickListener(item -> {
            onDeleteConfirmed();
            return true;
        });
        popupMenu.setOnDismissListener(menu -> showing = false);
        popupMenu.show();
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public final void onDeleteConfirmed() {
        WpLogger.logInfo(TAG, "delete requested : " + cardInfo.enrollmentId);
        SpayCommonUtils.logBigData("207", "2027", -1L, null);
        // Only a card still in the list is deleted, and only while the watch can be reached.
        if (!scenarioManager.cardList.contains(cardInfo) || !SpayCommonUtils.checkWithDialog(activity)) {
            return;
        }
        SamsungAccountHelper.getInstance(activity.getApplicationContext()).requestConfirmPassword(fragment);
    }
}
