package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.CardInfoVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IdvInfoVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IssuerAccessKeyVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.UserProfileInfoVOProxy;
import com.samsung.android.samsungpay.gear.database.migration.AbsEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.AksEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.JcaEnDecoder;
import com.samsung.android.samsungpay.gear.database.provider.controller.SPaySQLiteOpenHelper;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbOpenHelper;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.migrate.TransitCardDBProxy;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * The data migrations every build of the app runs at start: the tables of the wallet database
 * (spay.db) and of the transit history database move from the old software cipher to the plain,
 * keystore (AKS) and JCA encodings their proxies name. Each table is migrated once.
 */
public class BaseMigrationList {

    public ArrayList<DataMigration> migrationList() {
        ArrayList<DataMigration> migrations = new ArrayList<>();
        Context context = MediatorHolder.getApplicationContext();
        SQLiteOpenHelper walletDb = SPaySQLiteOpenHelper.getInstance(context);
        addTables(migrations, walletDb, SPaySQLiteOpenHelper.NAME, CardInfoVOProxy.getInstance());
        addTables(migrations, walletDb, SPaySQLiteOpenHelper.NAME, ReceiptInfoVOProxy.getInstance());
        addTables(migrations, walletDb, SPaySQLiteOpenHelper.NAME, UserProfileInfoVOProxy.getInstance());
        addTables(migrations, walletDb, SPaySQLiteOpenHelper.NAME, IdvInfoVOProxy.getInstance());
        addTables(migrations, walletDb, SPaySQLiteOpenHelper.NAME, IssuerAccessKeyVOProxy.getInstance());
        TransitCardDbOpenHelper transitDb = new TransitCardDbOpenHelper(context);
        addTables(migrations, transitDb, transitDb.getDatabaseName(), TransitCardDBProxy.getInstance());
        return migrations;
    }

    /**
     * One migration for the proxy's table. Its decoders say which columns end up plain, AKS- or
     * JCA-encrypted; the old values were encrypted with the decoders' key, which is the seed they
     * are decrypted with. A table without encoded columns has nothing to migrate.
     */
    private static void addTables(ArrayList<DataMigration> migrations, SQLiteOpenHelper openHelper, String dbName, AbsVOProxy proxy) {
        String seed = null;
        ArrayList<String> plain = new ArrayList<>();
        ArrayList<String> aks = new ArrayList<>();
        ArrayList<String> jca = new ArrayList<>();
        for (Map.Entry<Set<String>, AbsEnDecoder> entry : proxy.decoders.entrySet()) {
            AbsEnDecoder decoder = entry.getValue();
            seed = decoder.key;
            if (decoder instanceof AksEnDecoder) {
                aks.addAll(entry.getKey());
            } else if (decoder instanceof JcaEnDecoder) {
                jca.addAll(entry.getKey());
            } else {
                plain.addAll(entry.getKey());
            }
        }
        if (plain.isEmpty() && aks.isEmpty() && jca.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> primaryKey : proxy.getPrimaryKeys().entrySet()) {
            migrations.add(new DbTableMigration(openHelper, new SwmazeDbConfig(dbName, primaryKey.getKey(), primaryKey.getValue(),
                    seed, plain, aks, jca)));
        }
    }
}
