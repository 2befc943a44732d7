/*
 * Keeps one encrypted Room database per database name in a static map and exposes key-based reads,
 * inserts and a bulk delete over the DAO that the Room-generated subclass supplies.
 * Factory.getInstance builds each instance on first request under LOCK, giving SQLCipher's
 * SupportFactory a passphrase from DbKeyProvider so the file is opened encrypted. Later calls with
 * the same name reuse the stored instance. Queries are allowed on the main thread, so every call
 * here blocks its caller.
 */
package com.samsung.android.samsungpay.gear.service.utils.storage.db;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.AbsPropertyUtilData;
import unnamed.CommonLib;
import unnamed.DbKeyProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LogUtil;
import unnamed.PropertyDataDao;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import net.zetetic.database.sqlcipher.SupportFactory;
import kotlin.Unit;

public abstract class AbsPropertyUtilRoomDB extends RoomDatabase {
    /**
     * The marker constructor only delegates to the no-argument one, so passing null is harmless.
     */
    public static final Factory FACTORY = new Factory(null);
    public static final String TAG = AbsPropertyUtilRoomDB.class.getSimpleName();
    public static final Object LOCK = new Object();
    /**
     * Keyed by database name; entries are added only inside LOCK in getInstance, and no code here
     * removes them.
     */
    public static final HashMap<String, AbsPropertyUtilRoomDB> DB_INSTANCE_MAP = new HashMap<>();

    public abstract PropertyDataDao dao();

    /**
     * Any failure is logged and swallowed, so callers cannot tell whether the table was actually
     * emptied.
     */
    public final void deleteAllData() {
        LogUtil.d(TAG, "deleteAllCards");
        
        try {
            dao().deleteAll();
        } catch (Exception e) {
            LogUtil.e(TAG, Intrinsics.stringPlus("exception in deleteAllData() - ", e.getMessage()));
        }
    }

    public final AbsPropertyUtilData getData(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return dao().getData(key);
    }

    /**
     * True only for an insert result above zero; for example, a returned row id of 1 gives true
     * and -1 gives false.
     */
    public final boolean saveData(AbsPropertyUtilData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return dao().insert(data) > 0;
    }

    public static final class Factory {
        
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final AbsPropertyUtilRoomDB getInstance(String dbName) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            Intrinsics.checkNotNullParameter(dbName, "dbName");
            // The unlocked check lets repeat calls skip the lock, and the second check inside the
            // lock stops two threads from building the same name twice.
            if (AbsPropertyUtilRoomDB.getDbInstanceMap().get(dbName) == null) {
                synchronized (AbsPropertyUtilRoomDB.getLock()) {
                    if (AbsPropertyUtilRoomDB.getDbInstanceMap().get(dbName) == null) {
                        LogUtil.i(AbsPropertyUtilRoomDB.getTag(), Intrinsics.stringPlus("creating dbInstance for ", dbName));
                        // The passphrase is fetched only when a new instance is built; the
                        // declared crypto exceptions surface here.
                        byte[] passphrase = DbKeyProvider.INSTANCE.getPassphrase(CommonLib.getApplicationContext());
                        Map dbInstanceMap = AbsPropertyUtilRoomDB.getDbInstanceMap();
                        RoomDatabase database = Room.databaseBuilder(CommonLib.getApplicationContext(), AbsPropertyUtilRoomDB.class, dbName).openHelperFactory(new SupportFactory(passphrase)).allowMainThreadQueries().build();
                        Intrinsics.checkNotNullExpressionValue(database, "databaseBuilder(CommonLi\u2026inThreadQueries().build()");
                        dbInstanceMap.put(dbName, database);
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            // Non-null at this point because an entry was either just added or already present,
            // and entries are never removed.
            Object db = AbsPropertyUtilRoomDB.getDbInstanceMap().get(dbName);
            Intrinsics.checkNotNull(db);
            Intrinsics.checkNotNullExpressionValue(db, "dbInstanceMap[dbName]!!");
            return (AbsPropertyUtilRoomDB) db;
        }
    }

    public static final String getTag() {
        return TAG;
    }

    public static final Object getLock() {
        return LOCK;
    }

    public static final HashMap getDbInstanceMap() {
        return DB_INSTANCE_MAP;
    }
}
