/*
 * Keeps user signatures as encrypted files named after the signature under the app files
 * directory, with an in-memory cache of at most ten entries in front of them. getSignature checks
 * the cache first and, on a miss, reads the file, decrypts it and caches the plain bytes.
 * saveSignatureToFile writes the encrypted form, and saveSignature or cacheSignature only touch
 * the cache. Encryption passes bytes through Base64 around AccessKeyCrypto under the alias
 * "SignatureManager". showSignatureError shows an error dialog on the main thread with retry or
 * close actions.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SignatureManager {
    /**
     * Returns the single instance, which is built when InstanceHolder is first initialized.
     */
    public static SignatureManager getInstance() {
        return InstanceHolder.instance;
    }
    public final String tag = this.getClass().getSimpleName();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Computed once when the class loads, so the application context must already be available
     * through MediatorHolder by then.
     */
    public static final String signatureDir = MediatorHolder.getApplicationContext().getFilesDir().getAbsolutePath() + "/UserSignature/";
    /**
     * Cache entries match names ignoring case, and saveSignature keeps at most one entry per name.
     */
    public ArrayList<SignatureData> signatureList = new ArrayList<>();

    public static class InstanceHolder {
        public static final SignatureManager instance = new SignatureManager();
    }

    public static class SignatureData {
        public byte[] data;
        public String name = null;
    }

    /**
     * Encodes the input as Base64, decrypts that string under the "SignatureManager" alias, and
     * decodes the result from Base64. On CryptoException it logs and returns null.
     */
    public final byte[] decrypt(byte[] bytes) {
        try {
            if (false) {
                throw (CryptoException) null;
            }
            return decodeBase64(AccessKeyCrypto.decrypt("SignatureManager", encodeBase64(bytes)));
        } catch (CryptoException e) {
            Logger2.logVerbose(tag, "decrypt : " + e);
            return null;
        }
    }

    /**
     * Mirrors decrypt: Base64 in, AccessKeyCrypto.encrypt under the same alias, Base64 out.
     * Returns null on CryptoException, which saveSignatureToFile treats as nothing to write.
     */
    public final byte[] encrypt(byte[] bytes) {
        try {
            return decodeBase64(AccessKeyCrypto.encrypt("SignatureManager", encodeBase64(bytes)));
        } catch (CryptoException e) {
            Logger2.logDebug(tag, "encrypt : " + e);
            return null;
        }
    }

    public final String encodeBase64(byte[] bytes) {
        // The output has no line breaks. decodeBase64 uses the same flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public final byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public void cacheSignature(String name, byte[] signature) {
        saveSignature(name, signature, false);
    }

    /**
     * Returns the cached array itself rather than a copy, so callers that change it change the
     * cache entry.
     */
    public final byte[] loadSignature(String name) {
        if (name != null) {
            Iterator it = this.signatureList.iterator();
            while (it.hasNext()) {
                SignatureData signatureData = (SignatureData) it.next();
                if (signatureData.name.equalsIgnoreCase(name)) {
                    Logger2.logInfo(this.tag, "LoadSignature : " + name);
                    return signatureData.data;
                }
            }
        }
        Logger2.logInfo(this.tag, "LoadSignature : null");
        return null;
    }

    /**
     * An empty or null name gives null. A cached non-empty value is returned without touching the
     * disk.
     */
    public byte[] getSignature(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        byte[] loadSignature = loadSignature(name);
        if (loadSignature == null || loadSignature.length <= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            sb.append(".sig");
            // The file is "<name>.sig" in signatureDir. For example, "alice" reads signatureDir +
            // "alice.sig".
            File file = new File(new File(signatureDir), sb.toString());
            byte[] decrypt = decrypt(readFile(file));
            StringBuilder sb2 = new StringBuilder();
            sb2.append("sig s : ");
            sb2.append(decrypt != null ? Integer.valueOf(decrypt.length) : "null");
            Logger2.logInfo(this.tag, sb2.toString());
            if (decrypt == null || decrypt.length <= 0) {
                Logger2.logWarning(this.tag, "getSignature : fail to load");
                return null;
            }
            // Only non-empty decrypted data is cached, so a failed load will read the file again
            // on the next call.
            cacheSignature(name, decrypt);
            return decrypt;
        }
        return loadSignature;
    }

    /**
     * The boolean argument is not read here. Saving an existing name replaces its entry instead of
     * adding a second one.
     */
    public void saveSignature(String name, byte[] signature, boolean z) {
        StringBuilder sb = new StringBuilder();
        sb.append("saveSignature : ");
        sb.append(name);
        Logger2.logInfo(this.tag, sb.toString());
        // The cache is cleared completely rather than evicting one entry. For example, with ten
        // entries, saving an eleventh leaves the list holding only the new one.
        if (this.signatureList.size() >= 10) {
            Logger2.logInfo(this.tag, "mSignatureData is over 10, go to clear all");
            this.signatureList.clear();
        }
        // Matches are collected and removed afterwards, because removing while iterating would
        // throw ConcurrentModificationException.
        ArrayList arrayList = new ArrayList();
        if (name != null) {
            Iterator it = this.signatureList.iterator();
            while (it.hasNext()) {
                SignatureData signatureData = (SignatureData) it.next();
                if (signatureData.name.equalsIgnoreCase(name)) {
                    Logger2.logInfo(this.tag, "Remove Already saved signature : " + name);
                    arrayList.add(signatureData);
                }
            }
        }
        this.signatureList.removeAll(arrayList);
        SignatureData signatureData2 = new SignatureData();
        signatureData2.name = name;
        // Stores a copy, so later changes to the caller's array do not reach the cache.
        signatureData2.data = signature.clone();
        this.signatureList.add(signatureData2);
    }

    /**
     * The buffer is sized from file.length() and filled with one read call. If the file is
     * missing, the length is 0 and the open fails, so an empty array comes back instead of null.
     */
    public final byte[] readFile(File file) {
        byte[] buffer = new byte[((int) file.length())];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                int read = fileInputStream.read(buffer);
                StringBuilder sb = new StringBuilder();
                sb.append("fileInputStream.read(bFile): ");
                sb.append(read);
                Logger2.logInfo(this.tag, sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger2.logDebug(this.tag, "Failed to close streams");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * mkdir creates only the last directory level. Opening the output stream creates or truncates
     * the file, so the existence check after it normally finds the file already there.
     */
    public void saveSignatureToFile(byte[] signature, String name) throws IOException {
        File file = new File(signatureDir);
        if (!file.exists()) {
            StringBuilder sb = new StringBuilder();
            sb.append("saveSignatureToFile, dir not exist - logFile.mkdir(): ");
            sb.append(file.mkdir());
            Logger2.logInfo(this.tag, sb.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(name);
        sb2.append(".sig");
        File file2 = new File(file, sb2.toString());
        try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
            if (!file2.exists()) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("mFile.createNewFile(): ");
                sb3.append(file2.createNewFile());
                Logger2.logInfo(this.tag, sb3.toString());
            }
            // If encryption fails, nothing is written and the file is left empty.
            byte[] encrypt = encrypt(signature);
            if (encrypt != null) {
                fileOutputStream.write(encrypt);
            }
            fileOutputStream.flush();
        }
    }

    /**
     * Runs on the main looper, so it can be called from any thread. The dialog is skipped when the
     * activity is null, finishing or destroyed.
     */
    public void showSignatureError(final Activity activity, final RequestState requestState, final RetryCallback retryCallback) {
        final SignatureManager r0 = this;
        final Activity activity2 = activity;
        r0.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity2 != null && !activity2.isFinishing() && !activity.isDestroyed()) {
                    SDialog sDialog = new SDialog(activity2);
                    sDialog.setTitle(activity2.getString(R.string.SIGNATURE_ERROR_TITLE));
                    int messageResId = R.string.SIGNATURE_ERROR_UNKNOWN;
                    int positiveButtonResId = R.string.ok;
                    // A null requestState is treated as ERROR_UNKNOWN. Otherwise the payload must
                    // be an ErrorCode2.
                    ErrorCode2 errorCode2 = requestState != null ? (ErrorCode2) requestState.getPayload() : ErrorCode2.ERROR_UNKNOWN;
                    // ERROR_MEMORY_FULL shows the memory message with OK. ERROR_UNKNOWN keeps the
                    // generic message but offers Retry plus Later. Any other code gets the generic
                    // message with OK.
                    switch (errorCode2) {
                        case ERROR_MEMORY_FULL:
                            messageResId = R.string.not_enough_memory_on_the_device;
                            break;
                        case ERROR_UNKNOWN:
                            positiveButtonResId = R.string.retry_dialog_button;
                            sDialog.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Later closes the activity only when it is the add-signature
                                    // screen.
                                    if (ActivityClassProvider.getAddSignatureActivityClass().isInstance(activity2)) {
                                        activity2.finish();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    sDialog.setMessage(activity2.getString(messageResId));
                    final ErrorCode2 errorCode22 = errorCode2;
                    sDialog.setPositiveButton(positiveButtonResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Retry runs only for ERROR_UNKNOWN with a callback present. Every
                            // other positive press closes the add-signature screen if that is the
                            // current activity.
                            if (errorCode22 != ErrorCode2.ERROR_UNKNOWN || retryCallback == null) {
                                if (ActivityClassProvider.getAddSignatureActivityClass().isInstance(activity2)) {
                                    activity2.finish();
                                }
                            } else {
                                retryCallback.onRetry();
                            }
                        }
                    });
                    sDialog.show();
                }
            }
        });
    }

    /**
     * Invoked from the positive button of the ERROR_UNKNOWN dialog.
     */
    public interface RetryCallback {
        void onRetry();
    }
}
