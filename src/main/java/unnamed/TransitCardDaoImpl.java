/*
 * Stores TransitCard2 objects as rows of the SQLite table transit_card_table through Room and
 * reads them back. The constructor builds one adapter or shared statement per write. Each one
 * pairs a fixed SQL string with a bind method whose parameter positions follow that string's
 * column list. The public write methods run those adapters inside a begin/commit/end transaction
 * on the one shared database. Reads take a pooled RoomSQLiteQuery and turn each cursor row into a
 * TransitCard2 by column name. The trade record is stored as JSON text, converted both ways by
 * TransitTradeRecordJson.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TransitCardDaoImpl extends TransitCardDao {
    /**
     * Shared by every adapter, statement and query below, and every transaction in this class
     * begins and ends on it.
     */
    public final RoomDatabase database;

    /**
     * Compiled once and reused through acquire/release. Its single parameter is the templateId of
     * the row to delete.
     */
    public final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Writes only templateId and card_status, locating the row by templateId.
     */
    public final EntityDeletionOrUpdateAdapter<CardStatusUpdate2> statusUpdateAdapter;

    /**
     * Writes only templateId and the six range-related columns (app_range through term_condition)
     * of the matching row. Name, number, balance, status and trade record stay untouched.
     */
    public final EntityDeletionOrUpdateAdapter<CardRangeInfo> rangeUpdateAdapter;

    /**
     * Compiled once and reused. It removes every row of the table.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Full-row writer used by insert and insertAll. A row that conflicts with an existing one
     * replaces it rather than being rejected.
     */
    public final EntityInsertionAdapter<TransitCard2> insertionAdapter;

    /**
     * Full-row writer used by update. It rewrites all 19 columns of the row whose templateId
     * equals the card's own templateId.
     */
    public final EntityDeletionOrUpdateAdapter<TransitCard2> updateAdapter;

    /**
     * Only builds the statement objects and runs no SQL. Each bind method must fill placeholders
     * in exactly the order of its createQuery column list, so adding or moving a column means
     * editing both together.
     */
    public TransitCardDaoImpl(RoomDatabase database) {
        this.database = database;
        // The bind method runs once per card, with the statement compiled from createQuery below.
        this.insertionAdapter = new EntityInsertionAdapter<TransitCard2>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TransitCard2 card) {
                // Parameters are 1-based. Position 1 is templateId, matching the first column
                // named in createQuery. Every nullable string gets its own bindNull branch, so a
                // null field becomes SQL NULL.
                String templateId = card.templateId;
                if (templateId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, templateId);
                }
                String aid = card.aid;
                if (aid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, aid);
                }
                if (card.getInstanceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, card.getInstanceId());
                }
                if (card.getTsmId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, card.getTsmId());
                }
                if (card.getCardId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, card.getCardId());
                }
                if (card.getCityCode() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, card.getCityCode());
                }
                String cardName = card.cardName;
                if (cardName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, cardName);
                }
                String cardNumber = card.cardNumber;
                if (cardNumber == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, cardNumber);
                }
                String imageUrl = card.imageUrl;
                if (imageUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, imageUrl);
                }
                // Numeric fields have no null branch: they are always written with bindLong, and
                // getAll reads them back with getInt.
                statement.bindLong(10, card.cardStatus);
                statement.bindLong(11, card.balance);
                if (card.getAppRange() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, card.getAppRange());
                }
                if (card.getHotLine() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, card.getHotLine());
                }
                statement.bindLong(14, card.getRefundDuration());
                if (card.getServiceProvider() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, card.getServiceProvider());
                }
                if (card.getPaymentChannel() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, card.getPaymentChannel());
                }
                if (card.getTermCondition() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, card.getTermCondition());
                }
                // The boolean is stored as 1 or 0. The readers below treat any nonzero value as
                // true.
                statement.bindLong(18, (long) (card.isSupportTransfer() ? 1 : 0));
                // The trade record is serialized to a JSON string for trade_record. When the
                // converter returns null, the column is set to NULL.
                String tradeRecord = TransitTradeRecordJson.toJson(card.getTradeRecord());
                if (tradeRecord == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, tradeRecord);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE: when the new row would break a uniqueness constraint, SQLite deletes
                // the conflicting row and inserts this one. Inserting a card whose key already
                // exists therefore overwrites it instead of failing. There are 19 placeholders,
                // one per listed column.
                return "INSERT OR REPLACE INTO `transit_card_table` (`templateId`,`aid`,`instanceId`,`tsmId`,`cardId`,`city_code`,`card_name`,`card_number`,`image_url`,`card_status`,`balance`,`app_range`,`hot_line`,`refund_duration`,`service_provider`,`support_payment_channel`,`term_condition`,`is_support_transfer`,`trade_record`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Same 19-column binding as the insert adapter, plus a 20th parameter for the WHERE
        // clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TransitCard2>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TransitCard2 card) {
                String templateId = card.templateId;
                if (templateId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, templateId);
                }
                String aid = card.aid;
                if (aid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, aid);
                }
                if (card.getInstanceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, card.getInstanceId());
                }
                if (card.getTsmId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, card.getTsmId());
                }
                if (card.getCardId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, card.getCardId());
                }
                if (card.getCityCode() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, card.getCityCode());
                }
                String cardName = card.cardName;
                if (cardName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, cardName);
                }
                String cardNumber = card.cardNumber;
                if (cardNumber == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, cardNumber);
                }
                String imageUrl = card.imageUrl;
                if (imageUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, imageUrl);
                }
                statement.bindLong(10, card.cardStatus);
                statement.bindLong(11, card.balance);
                if (card.getAppRange() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, card.getAppRange());
                }
                if (card.getHotLine() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, card.getHotLine());
                }
                statement.bindLong(14, card.getRefundDuration());
                if (card.getServiceProvider() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, card.getServiceProvider());
                }
                if (card.getPaymentChannel() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, card.getPaymentChannel());
                }
                if (card.getTermCondition() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, card.getTermCondition());
                }
                statement.bindLong(18, (long) (card.isSupportTransfer() ? 1 : 0));
                String tradeRecord = TransitTradeRecordJson.toJson(card.getTradeRecord());
                if (tradeRecord == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, tradeRecord);
                }
                // The WHERE value comes from the same card, so the row is found by its current
                // templateId and templateId is rewritten to the same value. A null templateId
                // binds NULL, and `templateId = NULL` is never true in SQL, so then no row is
                // updated.
                String whereTemplateId = card.templateId;
                if (whereTemplateId == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, whereTemplateId);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE here means that if the new values collide with another row's unique
                // constraint, that other row is removed, not the update rejected.
                return "UPDATE OR REPLACE `transit_card_table` SET `templateId` = ?,`aid` = ?,`instanceId` = ?,`tsmId` = ?,`cardId` = ?,`city_code` = ?,`card_name` = ?,`card_number` = ?,`image_url` = ?,`card_status` = ?,`balance` = ?,`app_range` = ?,`hot_line` = ?,`refund_duration` = ?,`service_provider` = ?,`support_payment_channel` = ?,`term_condition` = ?,`is_support_transfer` = ?,`trade_record` = ? WHERE `templateId` = ?";
            }
        };
        // Narrow update for status changes, so a caller does not need a full TransitCard2.
        this.statusUpdateAdapter = new EntityDeletionOrUpdateAdapter<CardStatusUpdate2>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, CardStatusUpdate2 csu) {
                // Three parameters: the templateId, the new status, and the templateId again as
                // the WHERE key.
                String templateId = csu.templateId;
                if (templateId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, templateId);
                }
                statement.bindLong(2, csu.cardStatus);
                String whereTemplateId = csu.templateId;
                if (whereTemplateId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, whereTemplateId);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT: a constraint conflict aborts this statement with an error, unlike the
                // OR REPLACE full-row update.
                return "UPDATE OR ABORT `transit_card_table` SET `templateId` = ?,`card_status` = ? WHERE `templateId` = ?";
            }
        };
        // Narrow update for the range fields, bound from a CardRangeInfo rather than a full card.
        this.rangeUpdateAdapter = new EntityDeletionOrUpdateAdapter<CardRangeInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, CardRangeInfo cri) {
                // Eight parameters: templateId, six range fields in createQuery order, then
                // templateId again as the WHERE key.
                String templateId = cri.templateId;
                if (templateId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, templateId);
                }
                if (cri.getAppRange() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, cri.getAppRange());
                }
                if (cri.getHotLine() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, cri.getHotLine());
                }
                // refund_duration is numeric and has no null branch, as in the full-row adapters.
                statement.bindLong(4, cri.getRefundDuration());
                if (cri.getServiceProvider() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, cri.getServiceProvider());
                }
                if (cri.getPaymentChannel() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, cri.getPaymentChannel());
                }
                if (cri.getTermCondition() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, cri.getTermCondition());
                }
                // As in the other updates, a null templateId matches no row, so nothing changes.
                String whereTemplateId = cri.templateId;
                if (whereTemplateId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, whereTemplateId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `transit_card_table` SET `templateId` = ?,`app_range` = ?,`hot_line` = ?,`refund_duration` = ?,`service_provider` = ?,`support_payment_channel` = ?,`term_condition` = ? WHERE `templateId` = ?";
            }
        };
        // Compiled lazily and reused. The caller binds position 1 between acquire and release.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM transit_card_table where templateId = ?";
            }
        };
        // Takes no parameters. Each acquire hands out the same compiled statement while it is not
        // in use.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM transit_card_table";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.assertNotMainThread();
        // The statement is acquired before the transaction opens and released in finally after it
        // ends, so it always returns for reuse, even when execute throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        try {
            statement.execute();
            // If execute throws, this line is skipped and endTransaction rolls the delete back,
            // leaving the table as it was.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public Single<List<TransitCard2>> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM transit_card_table", 0);
        return SingleUtils.fromCallable(new Callable<List<TransitCard2>>() {
            @Override
            public List<TransitCard2> call() {
                // false asks DBUtil not to copy the cursor into memory first, and null passes no
                // cancellation signal.
                Cursor cursor = DBUtil.query(database, query, false, null);
                List<TransitCard2> cards;
                try {
                    // Column positions are looked up by name once per call and reused for every
                    // row, so the table's physical column order does not matter.
                    int templateIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "templateId");
                    int aidIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "aid");
                    int instanceIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "instanceId");
                    int tsmIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "tsmId");
                    int cardIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "cardId");
                    int cityCodeIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "city_code");
                    int cardNameIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "card_name");
                    int cardNumberIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "card_number");
                    int imageUrlIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "image_url");
                    int cardStatusIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "card_status");
                    int balanceIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "balance");
                    int appRangeIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "app_range");
                    int hotLineIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "hot_line");
                    int refundDurationIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "refund_duration");
                    int serviceProviderIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "service_provider");
                    int paymentChannelIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "support_payment_channel");
                    int termConditionIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "term_condition");
                    int supportTransferIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "is_support_transfer");
                    int tradeRecordIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "trade_record");
                    // The list is sized from the row count, so an empty table yields an empty list
                    // rather than null or an error.
                    cards = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        TransitCard2 card = new TransitCard2();
                        // Each nullable string column is checked with isNull first, so SQL NULL
                        // becomes Java null and is never read as a string.
                        if (cursor.isNull(templateIdIndex)) {
                            card.templateId = null;
                        } else {
                            card.templateId = cursor.getString(templateIdIndex);
                        }

                        if (cursor.isNull(aidIndex)) {
                            card.aid = null;
                        } else {
                            card.aid = cursor.getString(aidIndex);
                        }

                        card.setInstanceId(cursor.isNull(instanceIdIndex) ? null : cursor.getString(instanceIdIndex));
                        card.setTsmId(cursor.isNull(tsmIdIndex) ? null : cursor.getString(tsmIdIndex));
                        card.setCardId(cursor.isNull(cardIdIndex) ? null : cursor.getString(cardIdIndex));
                        card.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                        if (cursor.isNull(cardNameIndex)) {
                            card.cardName = null;
                        } else {
                            card.cardName = cursor.getString(cardNameIndex);
                        }

                        if (cursor.isNull(cardNumberIndex)) {
                            card.cardNumber = null;
                        } else {
                            card.cardNumber = cursor.getString(cardNumberIndex);
                        }

                        if (cursor.isNull(imageUrlIndex)) {
                            card.imageUrl = null;
                        } else {
                            card.imageUrl = cursor.getString(imageUrlIndex);
                        }

                        // Integer columns are read without an isNull check. SQLite converts a NULL
                        // cell to 0 when it is read as an integer.
                        card.cardStatus = cursor.getInt(cardStatusIndex);
                        card.balance = cursor.getInt(balanceIndex);
                        card.setAppRange(cursor.isNull(appRangeIndex) ? null : cursor.getString(appRangeIndex));
                        card.setHotLine(cursor.isNull(hotLineIndex) ? null : cursor.getString(hotLineIndex));
                        card.setRefundDuration(cursor.getInt(refundDurationIndex));
                        String value;
                        if (cursor.isNull(serviceProviderIndex)) {
                            value = null;
                        } else {
                            value = cursor.getString(serviceProviderIndex);
                        }

                        card.setServiceProvider(value);
                        if (cursor.isNull(paymentChannelIndex)) {
                            value = null;
                        } else {
                            value = cursor.getString(paymentChannelIndex);
                        }

                        card.setPaymentChannel(value);
                        if (cursor.isNull(termConditionIndex)) {
                            value = null;
                        } else {
                            value = cursor.getString(termConditionIndex);
                        }

                        card.setTermCondition(value);
                        boolean supportTransfer;
                        // Any nonzero stored value, such as 1 or 2, gives true. Only 0 gives
                        // false.
                        if (cursor.getInt(supportTransferIndex) != 0) {
                            supportTransfer = true;
                        } else {
                            supportTransfer = false;
                        }

                        card.setSupportTransfer(supportTransfer);
                        if (cursor.isNull(tradeRecordIndex)) {
                            value = null;
                        } else {
                            value = cursor.getString(tradeRecordIndex);
                        }

                        // The JSON text, or null, goes back through the same helper that wrote it,
                        // so the two directions must stay compatible.
                        card.setTradeRecord(TransitTradeRecordJson.fromJson(value));
                        cards.add(card);
                    }
                } finally {
                    // Closed in finally, so a failing column lookup or JSON conversion does not
                    // leave the cursor open.
                    cursor.close();
                }

                return cards;
            }

            @Override
            public void finalize() {
                // The pooled query is released only when this callable object is finalized, not
                // after each call, so the same bound query stays usable for repeated runs.
                query.release();
            }
        });
    }

    @Override
    public Single<TransitCard2> getByTemplateId(String templateId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM transit_card_table where templateId = ?", 1);
        // A null id binds NULL, which matches no row and so ends in the empty-result exception
        // below.
        if (templateId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, templateId);
        }

        return SingleUtils.fromCallable(new Callable<TransitCard2>() {
            @Override
            public TransitCard2 call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                TransitCard2 card;
                try {
                    int templateIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "templateId");
                    int aidIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "aid");
                    int instanceIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "instanceId");
                    int tsmIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "tsmId");
                    int cardIdIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "cardId");
                    int cityCodeIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "city_code");
                    int cardNameIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "card_name");
                    int cardNumberIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "card_number");
                    int imageUrlIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "image_url");
                    int cardStatusIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "card_status");
                    int balanceIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "balance");
                    int appRangeIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "app_range");
                    int hotLineIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "hot_line");
                    int refundDurationIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "refund_duration");
                    int serviceProviderIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "service_provider");
                    int paymentChannelIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "support_payment_channel");
                    int termConditionIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "term_condition");
                    int supportTransferIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "is_support_transfer");
                    int tradeRecordIndex = ColumnIndexHelper.getColumnIndexOrThrow(cursor, "trade_record");
                    // Only the first row is read. Any further rows with the same templateId are
                    // ignored.
                    if (cursor.moveToFirst()) {
                        card = new TransitCard2();
                        if (cursor.isNull(templateIdIndex)) {
                            card.templateId = null;
                        } else {
                            card.templateId = cursor.getString(templateIdIndex);
                        }

                        if (cursor.isNull(aidIndex)) {
                            card.aid = null;
                        } else {
                            card.aid = cursor.getString(aidIndex);
                        }

                        card.setInstanceId(cursor.isNull(instanceIdIndex) ? null : cursor.getString(instanceIdIndex));
                        card.setTsmId(cursor.isNull(tsmIdIndex) ? null : cursor.getString(tsmIdIndex));
                        card.setCardId(cursor.isNull(cardIdIndex) ? null : cursor.getString(cardIdIndex));
                        card.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                        if (cursor.isNull(cardNameIndex)) {
                            card.cardName = null;
                        } else {
                            card.cardName = cursor.getString(cardNameIndex);
                        }

                        if (cursor.isNull(cardNumberIndex)) {
                            card.cardNumber = null;
                        } else {
                            card.cardNumber = cursor.getString(cardNumberIndex);
                        }

                        if (cursor.isNull(imageUrlIndex)) {
                            card.imageUrl = null;
                        } else {
                            card.imageUrl = cursor.getString(imageUrlIndex);
                        }

                        card.cardStatus = cursor.getInt(cardStatusIndex);
                        card.balance = cursor.getInt(balanceIndex);
                        card.setAppRange(cursor.isNull(appRangeIndex) ? null : cursor.getString(appRangeIndex));
                        card.setHotLine(cursor.isNull(hotLineIndex) ? null : cursor.getString(hotLineIndex));
                        card.setRefundDuration(cursor.getInt(refundDurationIndex));
                        card.setServiceProvider(cursor.isNull(serviceProviderIndex) ? null : cursor.getString(serviceProviderIndex));
                        card.setPaymentChannel(cursor.isNull(paymentChannelIndex) ? null : cursor.getString(paymentChannelIndex));
                        card.setTermCondition(cursor.isNull(termConditionIndex) ? null : cursor.getString(termConditionIndex));
                        card.setSupportTransfer(cursor.getInt(supportTransferIndex) != 0);
                        card.setTradeRecord(TransitTradeRecordJson.fromJson(cursor.isNull(tradeRecordIndex) ? null : cursor.getString(tradeRecordIndex)));
                    } else {
                        card = null;
                    }

                    // An empty result is never returned as null. It throws instead, with the
                    // unbound SQL text in the message, e.g. "Query returned empty result set:
                    // SELECT * FROM transit_card_table where templateId = ?".
                    if (card == null) {
                        StringBuilder message = new StringBuilder();
                        message.append("Query returned empty result set: ");
                        message.append(query.getSql());
                        throw new DateParsingUtils(message.toString());
                    }
                } finally {
                    // Runs on both the normal and the throwing path, so the cursor is closed
                    // before the exception leaves call.
                    cursor.close();
                }

                return card;
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void insertAll(List<TransitCard2> cardList) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(cardList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(TransitCard2 card) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(card);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public boolean exists(String templateId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT * from transit_card_table where templateId = ? limit 1)", 1);
        if (templateId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, templateId);
        }

        // Checked only after binding, but before the cursor is opened, so no query runs on the
        // main thread.
        this.database.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            boolean found;
            // SELECT EXISTS returns one row holding 1 or 0. The fallback to false covers a cursor
            // with no row.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    found = true;
                } else {
                    found = false;
                }
            } else {
                found = false;
            }

            return found;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void update(TransitCard2 card) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.updateAdapter.handle(card);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceAll(List<TransitCard2> cardList) {
        this.database.beginTransaction();

        try {
            super.replaceAll(cardList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateRangeInfo(CardRangeInfo cri) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.rangeUpdateAdapter.handle(cri);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateStatus(CardStatusUpdate2 csu) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.statusUpdateAdapter.handle(csu);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * No Room type converters are registered. The trade record is converted by hand in the bind
     * and read code through TransitTradeRecordJson.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
