/*
 * Stores and reads AccessCard2 rows in the SQLite table access_card_table through Room. The
 * constructor builds one insertion adapter, two update adapters and two shared delete statements,
 * all on the given database. Each write method runs one of them between beginTransaction,
 * setTransactionSuccessful and endTransaction, so a throw rolls the whole call back. getAll and
 * getByUid bind their arguments at once but run the SELECT only when the returned Single invokes
 * their callable, which maps each cursor row into a new AccessCard2. exists runs its query
 * immediately on the calling thread.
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

public final class AccessCardDaoImpl extends AccessCardDao {
  /**
   * The adapters and shared statements below are bound to this same database instance, and every
   * method opens its transactions and queries on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AccessCard2> __insertAdapterOfAccessCard2;

  public final EntityDeletionOrUpdateAdapter<AccessCard2> __updateAdapterOfAccessCard2;

  public final EntityDeletionOrUpdateAdapter<CardStatusUpdate> __updateAdapterOfCardStatusUpdate;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AccessCardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds the eleven fields to the eleven placeholders in column order. Null strings become
    // NULL, blank is stored as 1 or 0, and the ints and longs go in as integers. With INSERT OR
    // REPLACE, a row that breaks a uniqueness constraint replaces the conflicting row instead of
    // failing the insert.
    this.__insertAdapterOfAccessCard2 = new EntityInsertionAdapter<AccessCard2>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AccessCard2 entity) {
        if (entity.uid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.uid);
        }
        if (entity.aid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.aid);
        }
        if (entity.sak == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.sak);
        }
        if (entity.atqa == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.atqa);
        }
        statement.bindLong(5, entity.imageType);
        if (entity.imageName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.imageName);
        }
        if (entity.cardName == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.cardName);
        }
        statement.bindLong(8, entity.cardStatus);
        final int _tmp = entity.blank ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.registerDt);
        statement.bindLong(11, entity.updateDt);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `access_card_table` (`uid`,`aid`,`sak`,`atqa`,`image_type`,`image_name`,`card_name`,`card_status`,`is_blank`,`register_dt`,`update_dt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds the same eleven SET values as the insert adapter, then binds uid again as placeholder
    // 12 for the WHERE clause, so the row is found by the card's own uid. A null uid binds NULL
    // there, and uid = NULL matches no row in SQL, so nothing is updated. OR REPLACE lets an
    // update that collides on a unique constraint replace the colliding row.
    this.__updateAdapterOfAccessCard2 = new EntityDeletionOrUpdateAdapter<AccessCard2>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AccessCard2 entity) {
        if (entity.uid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.uid);
        }
        if (entity.aid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.aid);
        }
        if (entity.sak == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.sak);
        }
        if (entity.atqa == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.atqa);
        }
        statement.bindLong(5, entity.imageType);
        if (entity.imageName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.imageName);
        }
        if (entity.cardName == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.cardName);
        }
        statement.bindLong(8, entity.cardStatus);
        final int _tmp = entity.blank ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.registerDt);
        statement.bindLong(11, entity.updateDt);
        if (entity.uid == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.uid);
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `access_card_table` SET `uid` = ?,`aid` = ?,`sak` = ?,`atqa` = ?,`image_type` = ?,`image_name` = ?,`card_name` = ?,`card_status` = ?,`is_blank` = ?,`register_dt` = ?,`update_dt` = ? WHERE `uid` = ?";
      }
    };
    // Placeholder 1 rewrites uid with its own value, 2 sets card_status and 3 finds the row by
    // uid, so every other column stays as it was. OR ABORT makes a constraint conflict fail the
    // statement rather than replace rows.
    this.__updateAdapterOfCardStatusUpdate = new EntityDeletionOrUpdateAdapter<CardStatusUpdate>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CardStatusUpdate entity) {
        if (entity.uid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.uid);
        }
        statement.bindLong(2, entity.cardStatus);
        if (entity.uid == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.uid);
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `access_card_table` SET `uid` = ?,`card_status` = ? WHERE `uid` = ?";
      }
    };
    // This statement is shared across calls. deleteByUid acquires it, binds the uid and releases
    // it in finally so a later call can reuse it.
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM access_card_table where uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM access_card_table";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in one transaction, so if any card throws during bind or insert, none of
   * the list is kept. The first line is Room's guard against calling this blocking method while a
   * suspending transaction is in progress.
   */
  @Override
  public void insertAll(final List<AccessCard2> cardInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfAccessCard2.insert(cardInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AccessCard2 card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfAccessCard2.insert(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle runs the UPDATE keyed on the card's uid. A card with no stored row changes nothing and
   * raises no error.
   */
  @Override
  public void update(final AccessCard2 card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccessCard2.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the inherited updateAll in one transaction, so every write it makes commits together or
   * rolls back together.
   */
  @Override
  public void updateAll(final List<AccessCard2> cardInfos) {
    __db.beginTransaction();
    try {
      super.updateAll(cardInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCardStatus(final CardStatusUpdate update) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCardStatusUpdate.handle(update);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The uid is bound before the transaction opens. The result is the number of deleted rows: 1 for
   * one stored card with that uid, 0 when none matches. The statement is released even if the
   * delete throws.
   */
  @Override
  public int deleteByUid(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    int _argIndex = 1;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  /**
   * Empties the table in one statement and discards the deleted-row count.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns cards with the oldest register_dt first. The statement is acquired here, but the
   * SELECT runs each time the Single calls the callable below.
   */
  @Override
  public Single<List<AccessCard2>> getAll() {
    final String _sql = "SELECT * FROM access_card_table order by register_dt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return SingleUtils.fromCallable(new Callable<List<AccessCard2>>() {
      @Override
      public List<AccessCard2> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per execution rather than once per row, so
          // the mapping does not depend on the column order of SELECT *.
          final int _cursorIndexOfUid = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAid = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "aid");
          final int _cursorIndexOfSak = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "sak");
          final int _cursorIndexOfAtqa = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "atqa");
          final int _cursorIndexOfImageType = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "image_type");
          final int _cursorIndexOfImageName = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfCardName = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "card_name");
          final int _cursorIndexOfCardStatus = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "card_status");
          final int _cursorIndexOfBlank = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "is_blank");
          final int _cursorIndexOfRegisterDt = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "register_dt");
          final int _cursorIndexOfUpdateDt = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "update_dt");
          // The list is presized to the row count; an empty table yields an empty list, never
          // null.
          final List<AccessCard2> _result = new ArrayList<AccessCard2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AccessCard2 _item;
            _item = new AccessCard2();
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfAid)) {
              _item.aid = null;
            } else {
              _item.aid = _cursor.getString(_cursorIndexOfAid);
            }
            if (_cursor.isNull(_cursorIndexOfSak)) {
              _item.sak = null;
            } else {
              _item.sak = _cursor.getString(_cursorIndexOfSak);
            }
            if (_cursor.isNull(_cursorIndexOfAtqa)) {
              _item.atqa = null;
            } else {
              _item.atqa = _cursor.getString(_cursorIndexOfAtqa);
            }
            _item.imageType = _cursor.getInt(_cursorIndexOfImageType);
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _item.imageName = null;
            } else {
              _item.imageName = _cursor.getString(_cursorIndexOfImageName);
            }
            if (_cursor.isNull(_cursorIndexOfCardName)) {
              _item.cardName = null;
            } else {
              _item.cardName = _cursor.getString(_cursorIndexOfCardName);
            }
            _item.cardStatus = _cursor.getInt(_cursorIndexOfCardStatus);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBlank);
            // The adapters store is_blank as 1 or 0, and any non-zero value reads back as true.
            _item.blank = (_tmp) != 0;
            _item.registerDt = _cursor.getLong(_cursorIndexOfRegisterDt);
            _item.updateDt = _cursor.getLong(_cursorIndexOfUpdateDt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled RoomSQLiteQuery only when the callable is finalized. Until then, the
      // bound statement stays usable for every call of the callable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LIMIT 1 makes the list hold zero or one card: empty when no row matches, which includes a null
   * uid bound as NULL.
   */
  @Override
  public Single<List<AccessCard2>> getByUid(final String uid) {
    final String _sql = "SELECT * FROM access_card_table where uid = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return SingleUtils.fromCallable(new Callable<List<AccessCard2>>() {
      @Override
      public List<AccessCard2> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAid = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "aid");
          final int _cursorIndexOfSak = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "sak");
          final int _cursorIndexOfAtqa = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "atqa");
          final int _cursorIndexOfImageType = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "image_type");
          final int _cursorIndexOfImageName = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfCardName = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "card_name");
          final int _cursorIndexOfCardStatus = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "card_status");
          final int _cursorIndexOfBlank = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "is_blank");
          final int _cursorIndexOfRegisterDt = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "register_dt");
          final int _cursorIndexOfUpdateDt = ColumnIndexHelper.getColumnIndexOrThrow(_cursor, "update_dt");
          final List<AccessCard2> _result = new ArrayList<AccessCard2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AccessCard2 _item;
            _item = new AccessCard2();
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfAid)) {
              _item.aid = null;
            } else {
              _item.aid = _cursor.getString(_cursorIndexOfAid);
            }
            if (_cursor.isNull(_cursorIndexOfSak)) {
              _item.sak = null;
            } else {
              _item.sak = _cursor.getString(_cursorIndexOfSak);
            }
            if (_cursor.isNull(_cursorIndexOfAtqa)) {
              _item.atqa = null;
            } else {
              _item.atqa = _cursor.getString(_cursorIndexOfAtqa);
            }
            _item.imageType = _cursor.getInt(_cursorIndexOfImageType);
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _item.imageName = null;
            } else {
              _item.imageName = _cursor.getString(_cursorIndexOfImageName);
            }
            if (_cursor.isNull(_cursorIndexOfCardName)) {
              _item.cardName = null;
            } else {
              _item.cardName = _cursor.getString(_cursorIndexOfCardName);
            }
            _item.cardStatus = _cursor.getInt(_cursorIndexOfCardStatus);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBlank);
            _item.blank = (_tmp) != 0;
            _item.registerDt = _cursor.getLong(_cursorIndexOfRegisterDt);
            _item.updateDt = _cursor.getLong(_cursorIndexOfUpdateDt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public boolean exists(final String uid) {
    // SELECT EXISTS yields one row holding 1 or 0. For example, a stored uid reads as 1, which
    // maps to true. The false branch covers a cursor with no row. Unlike the deferred queries,
    // this one runs at once and releases its statement in finally.
    final String _sql = "SELECT EXISTS (SELECT 1 from access_card_table where uid = ? limit 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list.
   */
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
