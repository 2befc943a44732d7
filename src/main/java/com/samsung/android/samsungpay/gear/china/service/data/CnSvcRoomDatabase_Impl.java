/*
 * Room-generated implementation of the card database that creates, validates and tracks the single
 * CardData table. createOpenHelper wraps a version 1 schema delegate in the open-helper factory
 * from the configuration. The delegate creates the tables on first open, drops them on destructive
 * migration, and on each validation compares the on-disk table with the expected column layout.
 * createInvalidationTracker registers CardData for change notifications, and getCardDao builds the
 * DAO at most once per database.
 */
package com.samsung.android.samsungpay.gear.china.service.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.CardDao;
import unnamed.CardDao_Impl;
import androidx.room.DatabaseConfiguration;
import unnamed.DatabaseOpenHelper;
import unnamed.DbUtil;
import unnamed.SchemaOpenHelper;
import unnamed.SqlDatabase;
import unnamed.TableChangeTracker;
import unnamed.TableSchema;

public final class CnSvcRoomDatabase_Impl extends CnSvcRoomDatabase {
  public volatile CardDao _cardDao;

  @Override
  public DatabaseOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    final SchemaOpenHelper _openCallback = new SchemaOpenHelper(configuration, new SchemaOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SqlDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardData` (`aid` TEXT NOT NULL, `art_type` INTEGER NOT NULL, `art` TEXT, `card_type` INTEGER NOT NULL, `card_name` TEXT, `card_no` TEXT, `card_balance` TEXT, `card_state` INTEGER NOT NULL, `is_blank` INTEGER NOT NULL, PRIMARY KEY(`aid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same hash string that is passed as the helper's first hash argument below,
        // keeping the stored value and the expected one in step.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd6a772679a7d09422460e4ca59f0833e')");
      }

      @Override
      public void dropAllTables(final SqlDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CardData`");
        // Lets each registered callback react after the table is dropped; a null list means none
        // were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SqlDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SqlDatabase _db) {
        // Stores the opened database and starts invalidation tracking before the callbacks run, so
        // the callbacks see a tracked, usable instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SqlDatabase _db) {
      }

      @Override
      public void onPostMigrate(final SqlDatabase _db) {
        DbUtil.postMigrate(_db);
      }

      @Override
      public SchemaOpenHelper.ValidationResult onValidateSchema(final SqlDatabase _db) {
        // The expected layout has nine columns. aid is the only primary key column, at position 1.
        // The not-null flags match the CREATE statement, and there are no foreign keys or indices.
        final HashMap<String, TableSchema.Column> _columnsCardData = new HashMap<String, TableSchema.Column>(9);
        _columnsCardData.put("aid", new TableSchema.Column("aid", "TEXT", true, 1, null, 1));
        _columnsCardData.put("art_type", new TableSchema.Column("art_type", "INTEGER", true, 0, null, 1));
        _columnsCardData.put("art", new TableSchema.Column("art", "TEXT", false, 0, null, 1));
        _columnsCardData.put("card_type", new TableSchema.Column("card_type", "INTEGER", true, 0, null, 1));
        _columnsCardData.put("card_name", new TableSchema.Column("card_name", "TEXT", false, 0, null, 1));
        _columnsCardData.put("card_no", new TableSchema.Column("card_no", "TEXT", false, 0, null, 1));
        _columnsCardData.put("card_balance", new TableSchema.Column("card_balance", "TEXT", false, 0, null, 1));
        _columnsCardData.put("card_state", new TableSchema.Column("card_state", "INTEGER", true, 0, null, 1));
        _columnsCardData.put("is_blank", new TableSchema.Column("is_blank", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysCardData = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesCardData = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoCardData = new TableSchema("CardData", _columnsCardData, _foreignKeysCardData, _indicesCardData);
        final TableSchema _existingCardData = TableSchema.read(_db, "CardData");
        // Any difference, such as a missing column or changed nullability, fails validation, and
        // the message carries both layouts for diagnosis.
        if (! _infoCardData.equals(_existingCardData)) {
          return new SchemaOpenHelper.ValidationResult(false, "CardData(com.samsung.android.samsungpay.gear.china.app.ui.Card).\n"
                  + " Expected:\n" + _infoCardData + "\n"
                  + " Found:\n" + _existingCardData);
        }
        return new SchemaOpenHelper.ValidationResult(true, null);
      }
    }, "d6a772679a7d09422460e4ca59f0833e", "a4de1ac78f2742d85c45aced5af1a50c");
    final DatabaseOpenHelper.Configuration.Builder _configBuilder = DatabaseOpenHelper.Configuration.builder(configuration.context);
    _configBuilder.name(configuration.name);
    _configBuilder.callback(_openCallback);
    final DatabaseOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    // The helper itself comes from the configuration's factory; the file name and the callback are
    // the only settings applied here.
    final DatabaseOpenHelper _helper = configuration.openHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public TableChangeTracker createInvalidationTracker() {
    // The maps are empty because CardData has no shadow tables and no views depend on it.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new TableChangeTracker(this, _shadowTablesMap, _viewTables, "CardData");
  }

  @Override
  public CardDao getCardDao() {
    // Double-checked lazy creation, locked on the database. The volatile field lets the first
    // check skip the lock once the DAO exists.
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }
}
