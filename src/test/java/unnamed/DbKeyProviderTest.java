package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The passphrase of the app's encrypted databases: one that an earlier version stored with its
 * sealing key beside it stays the same, and the preferences keep only the sealed passphrase and
 * its IV, its key being in the device keystore.
 */
@RunWith(RobolectricTestRunner.class)
public class DbKeyProviderTest {

    @Test
    public void anEarlierPassphraseStaysAndItsKeyLeavesThePreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] passphrase = new byte[32];
        Arrays.fill(passphrase, (byte) 7);
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 1);
        byte[] iv = new byte[12];
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        SharedPreferences prefs = app.getSharedPreferences("db_key", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("wrap", Base64.encodeToString(key, Base64.NO_WRAP))
                .putString("sealed", Base64.encodeToString(cipher.doFinal(passphrase), Base64.NO_WRAP))
                .putString("iv", Base64.encodeToString(iv, Base64.NO_WRAP))
                .commit();

        assertArrayEquals(passphrase, DbKeyProvider.INSTANCE.getPassphrase(app));
        assertEquals(new HashSet<>(Arrays.asList("sealed", "iv")), prefs.getAll().keySet());
        assertArrayEquals(passphrase, DbKeyProvider.INSTANCE.getPassphrase(app));
    }
}
