package unnamed;

/**
 * Column names of the PushCache table in push_cache.db (see PushDB): the row id, then the push
 * message's title and body. PaymentOperationPushManager writes and reads the same columns.
 */
public final class PushCacheColumns {
    public static final String ID = "_id";
    public static final String FIRST_VALUE = "title";
    public static final String SECOND_VALUE = "body";

    private PushCacheColumns() {
    }
}
