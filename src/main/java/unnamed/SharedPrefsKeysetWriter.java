/*
 * Stores a keyset or an encrypted keyset in SharedPreferences as one string entry named
 * keysetName, encoded by ByteEncoder from the serialized bytes. The constructor uses the default
 * preferences when prefFileName is null, otherwise the named file in private mode (0). It keeps a
 * single Editor for all writes. Each write commits synchronously and turns a false commit result
 * into an IOException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

public final class SharedPrefsKeysetWriter implements KeysetWriter {
    public final String keysetName;
    public final SharedPreferences.Editor editor;

    public SharedPrefsKeysetWriter(Context context, String keysetName, String prefFileName) {
        if (keysetName == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        this.keysetName = keysetName;
        context = context.getApplicationContext();
        if (prefFileName == null) {
            this.editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            this.editor = context.getSharedPreferences(prefFileName, 0).edit();
        }
    }

    @Override
    public void writeEncryptedKeyset(EncryptedKeyset keyset) throws IOException {
        // Both write methods use the same entry name, so a later write of either kind replaces the
        // earlier one.
        if (!this.editor.putString(this.keysetName, ByteEncoder.encode(keyset.toByteArray())).commit()) {
            throw new IOException("Failed to write to SharedPreferences");
        }
    }

    @Override
    public void writeKeyset(Keyset keyset) throws IOException {
        if (!this.editor.putString(this.keysetName, ByteEncoder.encode(keyset.toByteArray())).commit()) {
            throw new IOException("Failed to write to SharedPreferences");
        }
    }
}
