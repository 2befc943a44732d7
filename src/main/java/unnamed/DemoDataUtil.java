/*
 * Seeds demo data through the DemoUtilBase helpers from text files in DebugUtil.globalRewardsDir.
 * Cards come from cardList.txt, and only when the card database is empty; transactions come from
 * transactionList.txt, filtered by card brand. Before each matching transaction is stored, its
 * first receipt entry gets the current time as transactionDate and an id whose last character is
 * replaced by a running counter. getInstance returns a single instance, created on the first call.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.demo.DemoUtilBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class DemoDataUtil extends DemoUtilBase {

    public static DemoDataUtil sInstance;
    public static int transactionCounter = 0;

    public static DemoDataUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DemoDataUtil();
        }
        return sInstance;
    }

    @Override
    public void getDummyCardList() {
        SpayCardManager.getInstance().reloadCards();
        // The reload runs first so the count reflects the database; any existing card blocks
        // seeding entirely.
        if (SpayCardManager.getInstance().getAllCards().size() == 0) {
            WpLogger.debug("GlobalRewardsTestUtil", "Global Reward Test Get cardList");
            putDummyCardsInDB(getListFromFile(DebugUtil.globalRewardsDir, "cardList.txt"));
        }
    }

    @Override
    public void getDummyTransaction(String brand) {

        ArrayList<SafeJsonObject> transactions = getArrayPsonObjects(getListFromFile(DebugUtil.globalRewardsDir, "transactionList.txt"));
        if (transactions.isEmpty()) {
            WpLogger.debug("GlobalRewardsTestUtil", "end of message");
            return;
        }
        SafeJsonObject siTransaction;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < transactions.size(); i++) {
            siTransaction = transactions.get(i);

            if (siTransaction.getString("cardBrand").equals(brand)) {
                // The counter is static and never reset, so every matching transaction, across all
                // calls, gets a new number.
                transactionCounter++;
                SafeJsonObject safeObject = siTransaction.getJsonObject(MessageKeys.MSG_DATA);
                JSONArray receiptInfo = safeObject.getJsonArray("info").toJsonArray();

                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                    receiptInfo.getJSONObject(0).put("transactionDate", f.format(new Date()));
                    String uniqueId = receiptInfo.getJSONObject(0).getString("transactionId");
                    int index = uniqueId.length();
                    // Example: id "TX0" with counter 7 becomes "TX7", and with counter 12 it
                    // becomes "TX12", so the id grows once the counter passes 9.
                    receiptInfo.getJSONObject(0).put("transactionId", uniqueId.substring(0, index - 1) + transactionCounter);
                } catch (Exception e) {
                    sb.append("format or JsonException : " + e);
                    sb.append(" / ");
                }

                // siTransaction is passed on even when the date or id update above failed.
                putTransactionHistoryInDB(siTransaction);
            }
        }
        // Errors collected from all transactions are written in a single log call after the loop.
        WpLogger.error("GlobalRewardsTestUtil", sb.toString());
    }
}
