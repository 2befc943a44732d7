/*
 * Runnable that, for message code 4, checks whether the card manager holds no cards and, if so,
 * sends a local card-removed broadcast; it logs a usage event for that code whether or not the
 * broadcast is sent.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

public class CardRemovedRunner implements Runnable {
    public Message message = Message.obtain();
    public final MainScenarioManager cardManager;


    public CardRemovedRunner(int what, MainScenarioManager cardManager) {
        message.what = what;
        this.cardManager = cardManager;
    }


    @Override
    public void run(){

        int cardSize = 0;
        // Any other what value makes run do nothing. A null manager or a null card list counts as
        // zero cards, so the broadcast still goes out.
        if (message.what == 4) {
            if(cardManager != null && cardManager.cardList != null){
                cardSize = cardManager.cardList.size();
            }
            WpLogger.logInfo("DetailRunner", "Sending BROADCAST_LAST_CARD_REMOVED, size : " + cardSize);
            if(0 == cardSize) {
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.samsungpay.gear.action.CARD_REMOVED");
                LocalBroadcastHelper.getInstance(MediatorHolder.getApplication()).sendBroadcast(intent);
            }
            SpayCommonUtils.logBigData("206", "2019", -1L, null);
        }


    }
}
