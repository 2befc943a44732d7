/*
 * Declares what a card session implementation must provide: service and session lifecycle, state
 * and status queries, loading and storing item lists, transactions, record saving and upkeep, and
 * PIN and device checks. Most operations return an int whose meaning the subclasses define.
 */
package unnamed;

import java.util.ArrayList;

public abstract class CardSessionBase {
    public abstract void initialize();
    public abstract int startService();
    public abstract int stopService();
    public abstract int openSession();
    public abstract int resetSession();
    public abstract int getState();
    public abstract int selectIndex(int index);
    public abstract int getLastStatus();
    public abstract int loadItems(ArrayList<CampaignInfo> items);
    public abstract int storeItems(ArrayList<CardMeta> items, String timeStamp);
    public abstract int submitTransaction(
            boolean secureMode, String cardId, int amount,
            String currency, String token
    );
    /**
     * Takes fifteen positional parameters, many of them consecutive Strings, so callers must match
     * this order exactly; a swapped pair still compiles.
     */
    public abstract int saveFullRecord(
            String transactionId, String type, String cardId,
            String subject, String title, String encryptedPayload,
            String cardNumber, String expiryDate,
            String status, String createdDate, String metadata,
            boolean flagA, String tag1, boolean flagB, int sequence
    );

    public abstract int verifyPin(String deviceId, String userId);
    public abstract int checkPin(String pin, String token);
    public abstract int registerDevice(String deviceId, String serialNumber, String modelName);
    public abstract int getError();
    public abstract int commit();
    public abstract void setProperty(String key, String value);
    public abstract int getCount();
    public abstract int bulkUpdate(String[] ids);
    public abstract int deleteRecord(String id);
    public abstract int updateRecord(String id, int level, String status);
    public abstract int queryRecord(String filter, String flag);
}
