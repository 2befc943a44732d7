/*
 * Persists the WSM secrets in app-private files: the ESAP key is encrypted with an RSA key pair
 * held in the Android keystore under one alias and saved as Base64, while the session id and
 * consumer ids are saved as plain text. Each WsmStorage builds one keystore wrapper and three
 * FileStorage objects, one per file, and its public getters and setters route through them.
 * Setters refuse to overwrite a non-empty file, so a new key or session can only be stored after
 * the matching wipe method writes an empty string. Most failures are logged and turned into null,
 * 0 or negative codes rather than thrown.
 */
package com.samsung.android.spaycf.core.wsm.storage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import unnamed.SpayLog;

public class WsmStorage {

    public static final String TAG = "CompanionFramework ::WSMStorage ::";

    /**
     * The Interface definition for required secret setters and getters.
     *
     */

    public interface SecretStore {
        /**
         * Returns false when the secret is not stored; in AndroidKeyStoreWrapper that covers an
         * unloaded keystore and an already filled key file.
         */
        boolean setSecret(byte[] secret);

        byte[] getSecret();

        boolean wipeOutSecret();
    }

    /**
     * Used for both encryption and decryption; a key stored under one alias can only be decrypted
     * by the private key kept under that same alias.
     */
    private static final String WSMKEY_ALIAS = "wsmkey_alias" ;
    /**
     * These names go to Context.openFileOutput and openFileInput, so each file lives in the app's
     * private files directory.
     */
    private static final String WSMKEY_FILE_NAME = "encsec.txt";
    private static final String WSM_SESSION_FILE_NAME = "session.txt";
    private static final String WSM_CONSUMERID_FILE_NAME = "consumerid.txt";

    private Context mContext;
    private FileStorage mESAPStorage;
    private FileStorage mSessionStorage;
    private FileStorage mConsumerIdStorage;
    /**
     * Holds the AndroidKeyStoreWrapper; being an inner class, it reads and writes mESAPStorage of
     * this outer instance.
     */
    private SecretStore mKSWrapper;

    public WsmStorage(Context context) {
        SpayLog.verbose(TAG, " Initalizing WSMStorage");
        mContext = context;
        // The wrapper is built before mESAPStorage is assigned; this works because its constructor
        // only touches the keystore, and mESAPStorage is used later when its secret methods run.
        mKSWrapper = new AndroidKeyStoreWrapper(WSMKEY_ALIAS);
        mESAPStorage = new FileStorage(mContext, WSMKEY_FILE_NAME);
        mSessionStorage = new FileStorage(mContext, WSM_SESSION_FILE_NAME);
        mConsumerIdStorage = new FileStorage(mContext, WSM_CONSUMERID_FILE_NAME);
    }

    public class AndroidKeyStoreWrapper implements SecretStore {
        public String alias;
        /**
         * Becomes true only if getInstance, load, createAlias and listAliases all return normally;
         * createAlias catches its own exceptions, so its failures do not clear this flag.
         */
        public boolean initialized = false;

        public KeyStore keyStore;

        /**
         * The AndroidKeyStoreWrapper to store real wsmKey.
         * @param alias alias for the given key
         */

        public AndroidKeyStoreWrapper(String alias) {
            SpayLog.verbose(TAG, "initializing AKSWrapper");

            this.alias = alias;
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // load(null) must be called before the AndroidKeyStore instance can be queried.
                keyStore.load(null);
                createAlias(alias);
                listAliases();
                initialized = true;
            } catch (Exception e) {
                SpayLog.error(TAG, "KeyStoreException while initiating keystore");
                e.printStackTrace();
                initialized = false;
            }
        }

        /**
         * Clears the encrypted key from the file storage.
         */
        @Override
        public boolean wipeOutSecret() {
            SpayLog.verbose(TAG, "wipeOutSecret");
            // Every secret method returns a failure value (false or null) when the constructor
            // could not load the keystore.
            if (!initialized) {
                SpayLog.error(TAG, "storage not initialized");
                return false;
            }
            SpayLog.verbose(TAG, "in asymmetric way");
            // Writing an empty string leaves the file present but empty; getSecret and setSecret
            // treat empty content as no secret, which lets a later setSecret succeed.
            FileStorage.writeString(mESAPStorage, "");
            return true;
        }

        /**
         * Reads the encrypted wsmkey from the file storage and decrypts it with the keystore key.
         * @return secret
         */
        @Override
        public byte[] getSecret() {
            SpayLog.verbose(TAG, "getSecret");
            if (!initialized) {
                SpayLog.error(TAG, "storage not initialized");
                return null;
            }
            SpayLog.verbose(TAG, "getting secret asymmetric way");

            String secret;
            // FileStorage returns an empty string, not null, for a missing or unreadable file, so
            // the isEmpty check covers that case.
            secret = FileStorage.readString(mESAPStorage);

            if (secret == null || secret.isEmpty()) {
                SpayLog.error(TAG, " No data found in file storage");
                return null;
            }
            // May be null when decryption throws, for example if the keystore entry no longer
            // matches the stored ciphertext; callers receive that null unchanged.
            byte[] retreived_secret = this.decryptFromBase64(secret);
            SpayLog.verbose(TAG, " retreived key");
            return retreived_secret;
        }

        /**
         * Encrypts and stores the given secret if no secret is stored yet.
         * @param secret
         * @return true if successful
         */
        @Override
        public boolean setSecret(byte[] secret) {
            SpayLog.verbose(TAG, "setSecret");
            if (!initialized) {
                SpayLog.error(TAG, "storage not initialized");
                return false;
            }
            SpayLog.verbose(TAG, "storing the secret in asymmetric way");
            String encrypted_b64 = this.encryptToBase64(secret);
            SpayLog.verbose(TAG, " encrypted BASE 64 key" + encrypted_b64);
            //writing to file, write only if no data, there should be only one key.
            String data = FileStorage.readString(mESAPStorage);
            // Only an empty file is written; with a key already present this returns false, which
            // setWSM_ESAPKey maps to -10008.
            if (data != null && !data.isEmpty()) {
                SpayLog.error(TAG, " already data existing, probabale key, make sure file storage has only one key, i.e. ESAPKey");
                return false;
            }
            SpayLog.verbose(TAG, " no existing data found, writing the given key");
            FileStorage.writeString(mESAPStorage, encrypted_b64);
            return true;
        }

        /**
         * Sets up an RSA key generator for the given alias if the alias does not exist yet.
         * @param alias
         */
        public final void createAlias(String alias) {
            SpayLog.verbose(TAG, " creating alias :" + alias);
            try {
                // An existing alias leaves its key pair untouched, so repeated constructions reuse
                // the same pair and earlier ciphertext stays decryptable.
                if (keyStore.containsAlias(alias)) {
                    return;
                }
                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Validity starts now and ends one calendar year later, since add on YEAR keeps
                // the month and day.
                end.add(Calendar.YEAR, 1);
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties
                        .PURPOSE_ENCRYPT)
                        .setCertificateSubject(new X500Principal("CN=Sample Name, O=Android " +
                                "Authority"))
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setKeyValidityStart(start.getTime()).setKeyValidityEnd(end.getTime())
                        .build();
                // The generator is bound to the AndroidKeyStore provider, so any pair it produces
                // is stored in the keystore under the alias from the spec.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                generator.initialize(spec);
                SpayLog.verbose(TAG, "created key, success");

            } catch (Exception e) {
                // Failures here are only logged; the constructor still goes on to list aliases and
                // mark itself initialized.
                SpayLog.error(TAG, "Exception " + e.getMessage() + " occured");
                SpayLog.error(TAG, Log.getStackTraceString(e));
            }
        }

        /**
         * Decrypts the given string and returns it.
         * @param base64Text
         * @return decrypted text
         */
        public byte[] decryptFromBase64(String base64Text) {
            SpayLog.verbose(TAG, "decryptToBytes, input base64Stirng :" + base64Text);
            byte[] retval = null;
            try {
                // The entry is looked up by alias; a missing alias yields a null entry, and the
                // resulting exception is caught below, returning null.
                KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
                PrivateKey privateKey = keyEntry.getPrivateKey();
                Cipher c = getCipher();
                c.init(Cipher.DECRYPT_MODE, privateKey);

                // Base64.DEFAULT decoding also accepts the single-line NO_WRAP text that
                // encryptToBase64 writes.
                CipherInputStream cipherInputStream = new CipherInputStream(
                        new ByteArrayInputStream(Base64.decode(base64Text, Base64.DEFAULT)), c);
                // The plaintext length is not known up front, so bytes are collected one at a time
                // and then copied into an exactly sized array.
                ArrayList<Byte> values = new ArrayList<>();
                int nextByte;
                while((nextByte = cipherInputStream.read()) != -1) {
                    values.add((byte)nextByte);
                }

                retval = new byte[values.size()];
                for(int i = 0; i < retval.length; i++) {
                    retval[i] = values.get(i);
                }
                SpayLog.verbose(TAG, "decrypted content");
            } catch (Exception e) {
                SpayLog.error(TAG, "Exception while decrypting the given Base64 string");
                SpayLog.error(TAG, Log.getStackTraceString(e));
            }
            // Null on any failure, including malformed Base64 or a key that cannot decrypt the
            // data.
            return retval;
        }

        /**
         * encrypts the given text and returns encrypted text
         * @param plainBytes
         * @return encrypted text
         */

        public String encryptToBase64(byte[] plainBytes) {
            SpayLog.verbose(TAG, "encryptToBASE64");
            if (plainBytes == null) {
                SpayLog.error(TAG, "payload to encrypt, is null");
                return null;
            }
            try {
                KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(this.alias, null);
                // Encryption only needs the public key, taken from the certificate of the same
                // entry whose private key decryptFromBase64 uses.
                PublicKey publicKey = keyEntry.getCertificate().getPublicKey();

                // Encrypt the text
                Cipher cipher = getCipher();
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(
                        outputStream, cipher);
                // With RSA/ECB/PKCS1Padding the whole payload forms one RSA block, so it must be
                // at most the modulus length minus 11 bytes.
                cipherOutputStream.write(plainBytes);
                // close() finishes the cipher, so the ciphertext is complete in outputStream only
                // after this call.
                cipherOutputStream.close();

                byte[] encrypted = outputStream.toByteArray();
                // NO_WRAP produces a single line, which readFromFile returns intact since it only
                // drops line terminators.
                String return_string = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                SpayLog.verbose(TAG, "encrypted String :" + return_string);
                return return_string;

            } catch (Exception e) {
                SpayLog.error(TAG, " Exception while encrypting given payload");
                SpayLog.error(TAG, Log.getStackTraceString(e));
                // createAlias is called again after a failed encryption; it returns at once when
                // the alias already exists.
                createAlias(this.alias);
                return null;
            }
        }

        /**
         * logs all the aliases in the keystore
         */

        public final void listAliases() {
            SpayLog.verbose(TAG, "getAliases");
            ArrayList<String> aliases = new ArrayList<>();
            try {
                // The aliases are gathered only for logging; if enumeration throws, the list
                // logged below holds what was read so far.
                Enumeration<String> aliases_enum = keyStore.aliases();
                while (aliases_enum.hasMoreElements()) {
                    aliases.add(aliases_enum.nextElement());
                }
            } catch (KeyStoreException e) {
                SpayLog.error(TAG, "KeyStoreException while retreiving aliases");
                e.printStackTrace();
            }
            SpayLog.verbose(TAG, " printing the alises :" + aliases);

        }

        /**
         * Return instance of cipher
         * @return Intance of cipher
         */

        public final Cipher getCipher() {
            try {
                // The provider is named explicitly; any failure to obtain the cipher becomes a
                // RuntimeException, which the encrypt and decrypt methods catch along with their
                // other exceptions.
                return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
            } catch(Exception exception) {
                throw new RuntimeException("getCipher: Failed to get an instance of Cipher", exception);
            }
        }
    }

    /**
     * writes and reads data from the file for given context
     */
    public static class FileStorage {
        public Context context;
        public String fileName;

        /**
         * Initializes the file storage
         * @param context
         * @param filename
         */

        public FileStorage(Context context, String filename) {
            SpayLog.verbose(TAG, "initializing FileStorage");
            this.fileName = filename;
            this.context = context;
        }

        /**
         * completes the write operation to the file
         * @param dataString
         */

        public final void writeToFile(String dataString) {
            // Null data is ignored and the file keeps its previous content.
            if (dataString == null ) {
                SpayLog.error(TAG, "writeToFile data is null");
                return;
            }
            SpayLog.verbose(TAG, "writeToFile");
            OutputStreamWriter outputStreamWriter = null;
            try {
                // MODE_PRIVATE replaces the file's content on each open, so every write overwrites
                // the previous value; this is how writing "" wipes a value.
                outputStreamWriter = new OutputStreamWriter(context.openFileOutput
                        (fileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8);
                outputStreamWriter.write(dataString);
                SpayLog.verbose(TAG, "written, success");
            } catch (IOException e) {
                SpayLog.error(TAG, "File write failed: " + e.toString());
            } finally {
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Reads the file content and returns it.
         * @return readstring
         */

        public final String readFromFile() {
            SpayLog.verbose(TAG, " readFromFile");
            // Starts as an empty string, so a missing file or a read error yields "" rather than
            // null.
            String ret = "";
            InputStream inputStream = null;
            try {
                inputStream = context.openFileInput(fileName);
                if ( inputStream != null ) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine strips line terminators and the lines are joined without a
                    // separator, so "12\n34" on disk reads back as "1234".
                    while ( (receiveString = bufferedReader.readLine()) != null ) {
                        stringBuilder.append(receiveString);
                    }
                    ret = stringBuilder.toString();
                    SpayLog.verbose(TAG, "read the content, success");
                } else {
                    SpayLog.error(TAG, " could not ipen file :"+fileName);
                }
            }
            catch (FileNotFoundException e) {
                SpayLog.error(TAG, "File not found: " + e);
            } catch (IOException e) {
                SpayLog.error(TAG, "Can not read file: " + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return ret;
        }

        /**
         * writes the given string to the file storage
         * @param fileStorage
         * @param dataString
         */
        public static void writeString(FileStorage fileStorage, String dataString) {
            // Requires a non-null fileStorage; the call delegates directly to writeToFile.
            fileStorage.writeToFile(dataString);
        }

        /**
         * returns the file storage as string.
         * @param fileStorage
         * @return file content
         */
        public static String readString(FileStorage fileStorage) {
            // Requires a non-null fileStorage; the result is never null because readFromFile
            // starts from an empty string.
            return fileStorage.readFromFile();
        }
    }

    /**
     * Encrypts and stores the given ESAP key
     * @return 0 or error code
     */

    public int setWSM_ESAPKey(byte[] secret) {

        SpayLog.verbose(TAG, " setWSM_ESAPKey");
        if (secret == null) {
            SpayLog.error(TAG, " given key is null");
            // -5 for a null key and -10008 when the wrapper refuses the key; 0 means stored.
            return -5;
        }

        boolean success = mKSWrapper.setSecret(secret);

        if (success) {
            SpayLog.verbose(TAG, "Successfully stored key");
        } else {
            SpayLog.error(TAG, "Unable to store the key");
            return -10008;
        }
        return 0 ;
    }

    /**
     * Return the decrypted key from the file storage
     * @return the key, or null
     */
    public byte[] getWSM_ESAPKey() {

        SpayLog.verbose(TAG, "getWSM_ESAPKey");
        // Null when no key is stored, the keystore could not load, or decryption fails.
        return mKSWrapper.getSecret();
    }

    /**
     * Wipes out the stored wsmkey
     * @return 0
     */

    public int wipeout_WSM_ESAPKey() {

        SpayLog.verbose(TAG, " wipeout_WSM_ESAPKey");
        // The wrapper's result is not checked, so 0 is returned even when the keystore was not
        // loaded and nothing was cleared.
        mKSWrapper.wipeOutSecret();
        return 0;
    }

    /**
     * Return sessionId
     * @return  session
     */
    public long getWSMSession() {
        SpayLog.verbose(TAG, "getWSMSession");

        String session = FileStorage.readString(mSessionStorage);
        // An empty or missing file gives 0, the value WsmVariableHolder.isWSMInitiated treats as
        // no session.
        if (session == null || session.isEmpty()) {
            SpayLog.error(TAG, " No data found in file storage");
            return 0 ;
        }
        SpayLog.verbose(TAG, " read data string:" + session);
        // Parses the decimal text written by setWSMSession; for example "42" gives 42 and "-7"
        // gives -7.
        Long longsession = Long.valueOf(session);
        SpayLog.verbose(TAG, " Long session:" + longsession);
        return longsession != null ? longsession.longValue(): 0;
    }

    /**
     * Return consumerid
     * @return consumer ids, or null
     */

    public String getConsumerIds() {
        SpayLog.verbose(TAG, "getConsumerIds");
        // No method in this class writes this file except wipeOutAllStorage, which empties it.
        String data = FileStorage.readString(mConsumerIdStorage);
        if (data == null || data.isEmpty()) {
            SpayLog.error(TAG, " No data found in file storage");
            return null ;
        }
        SpayLog.verbose(TAG, " read data string:" + data);
        return data;
    }

    /**
     * Stores the session id if none is stored yet
     * @param session
     * @return 0 or error code
     */
    public int setWSMSession(long session) {
        // Long.toString writes plain decimal text, for example 42 becomes "42", which
        // getWSMSession parses back.
        String sessionStr = Long.toString(session) ;
        SpayLog.verbose(TAG, "setWSMSession" + sessionStr);
        String data = FileStorage.readString(mSessionStorage);
        // Follows the same rule as setSecret: returns -10008 until wipeoutSession or
        // wipeOutAllStorage empties the file.
        if (data != null && !data.isEmpty()) {
            SpayLog.error(TAG, " already data existing, make sure file storage has only one instance of session");
            return -10008 ;
        }
        SpayLog.verbose(TAG, " no existing data found, writing the given key");
        FileStorage.writeString(mSessionStorage, sessionStr);
        return 0;
    }

    /**
     * Wipes the session and returns success value
     * @return 0
     */

    public int wipeoutSession() {
        SpayLog.verbose(TAG, "wipeoutSession");
        // The empty file makes getWSMSession return 0 and lets the next setWSMSession succeed.
        FileStorage.writeString(mSessionStorage, "");
        return 0;
    }

    /**
     * clears the stored key, session and consumer ids.
     */

    public void wipeOutAllStorage() {
        // wipeOutSecret empties the key file only when the keystore loaded; the next line empties
        // it regardless, so the key file is cleared either way.
        mKSWrapper.wipeOutSecret();
        FileStorage.writeString(mESAPStorage, "");
        FileStorage.writeString(mSessionStorage, "");
        FileStorage.writeString(mConsumerIdStorage, "");
    }

}
