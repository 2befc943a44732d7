/*
 * Stand-in for net.zetetic.database.sqlcipher.SupportFactory of SQLCipher for Android (no served
 * registry artifact here): the open-helper factory Room uses for a database opened with a
 * passphrase. The stand-in keeps the passphrase and opens the database through the platform's
 * SQLite (androidx.sqlite framework helper), which has no encryption.
 */
package net.zetetic.database.sqlcipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Arrays;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final byte[] mPassphrase;
    private final FrameworkSQLiteOpenHelperFactory mDelegate = new FrameworkSQLiteOpenHelperFactory();

    public SupportFactory(byte[] passphrase) {
        mPassphrase = passphrase == null ? new byte[0] : Arrays.copyOf(passphrase, passphrase.length);
    }

    public byte[] getPassphrase() {
        return Arrays.copyOf(mPassphrase, mPassphrase.length);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return mDelegate.create(configuration);
    }
}
