/*
 * Loads account snapshot and identification data from the Solaris backend through SolarisClient,
 * parses the JSON bodies with Gson, and writes the ids it finds into the SolarisPreferences
 * singleton. fetchSnapshot chains two requests. parseIdentification first saves the identification
 * id, its status, the snapshot id and the reference IBAN. loadAccountSnapshot then reads that
 * saved snapshot id to request the snapshot itself. The preferences are the shared state that
 * carries the id from one step to the next.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.GetAccountSnapshotResp;
import com.samsung.android.samsungpay.gear.solaris.model.Identification;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;

public class AccountSnapshotRepo implements SnapshotSource {
    /**
     * Log tag used by both error loggers below.
     */
    public static final String TAG = "sq3";

    /**
     * The person id is read from preferences at call time. The body is mapped through
     * parseAccountSnapshot, which also saves the snapshot id.
     */
    @Override
    public Observable2<Snapshot> fetchAccountSnapshot() {
        final SolarisPreferences preferences = SolarisPreferences.getInstance();
        String personId = preferences.getPersonId();
        return SolarisClient.getInstance().fetchByKeyStatusFor(personId)
                .map(body -> parseAccountSnapshot(preferences, body)).toObservable();
    }

    /**
     * personId and identificationId are captured before the first request, so the second request
     * uses them even if parseIdentification saves a new identification id. The map must run before
     * flatMapObservable because loadAccountSnapshot reads the id it stores.
     */
    @Override
    public Observable2<Snapshot> fetchSnapshot() {
        final SolarisPreferences preferences = SolarisPreferences.getInstance();
        final String personId = preferences.getPersonId();
        final String identificationId = preferences.getIdentificationId();
        return SolarisClient.getInstance().unlinkPairFor(personId, identificationId)
                .doOnError(th -> logIdentificationError(th))
                .map(body -> parseIdentification(preferences, body))
                .flatMapObservable(identificationResp -> loadAccountSnapshot(preferences, personId, identificationId, identificationResp));
    }

    /**
     * A body that fails to parse yields an empty Snapshot, and the stored snapshot id
     * stays unchanged.
     */
    public static Snapshot parseAccountSnapshot(SolarisPreferences solarisPreferences, String body) {
        try {
            GetAccountSnapshotResp parseBody = new Gson().fromJson(body, GetAccountSnapshotResp.class);
            solarisPreferences.setSnapshotId(parseBody.snapshot.id);
            return parseBody.snapshot;
        } catch (ApiException | JsonParseException unused) {
            return new Snapshot();
        }
    }

    /**
     * Each section is stored only when present, so a response without one keeps the earlier
     * values. Gson errors are not caught and end the stream with an error.
     */
    public static IdentificationResp parseIdentification(SolarisPreferences solarisPreferences, String body) {
        IdentificationResp parseBody = new Gson().fromJson(body, IdentificationResp.class);
        Identification identification = parseBody.identification;
        if (identification != null) {
            solarisPreferences.setIdentificationId(identification.id);
            solarisPreferences.setIdentStatus(parseBody.identification.status);
        }
        Snapshot snapshot = parseBody.snapshot;
        if (snapshot != null) {
            solarisPreferences.setSnapshotId(snapshot.id);
            solarisPreferences.setReferenceIban(parseBody.snapshot.iban);
        }
        return parseBody;
    }

    // Falls back to an empty snapshot when no snapshot id is stored.
    public static ObservableSource loadAccountSnapshot(SolarisPreferences solarisPreferences, String personId, String identificationId, IdentificationResp identificationResp) {
        // The id comes from preferences, not from identificationResp. In fetchSnapshot it was just
        // set by parseIdentification.
        String snapshotId = solarisPreferences.getSnapshotId();
        if (TextUtils.isEmpty(snapshotId)) {
            return Observable2.just(new Snapshot());
        }
        return SolarisClient.getInstance().fetchWithFlag(personId, identificationId, snapshotId)
                .doOnError(th -> logSnapshotError(th))
                .map(body -> parseSnapshot(body)).toObservable();
    }

    /**
     * Same fallback as parseAccountSnapshot, but nothing is written to preferences.
     */
    public static Snapshot parseSnapshot(String body) {
        try {
            return new Gson().fromJson(body, GetAccountSnapshotResp.class).snapshot;
        } catch (ApiException | JsonParseException unused) {
            return new Snapshot();
        }
    }

    /**
     * doOnError only logs; the error still reaches the subscriber.
     */
    public static void logIdentificationError(Throwable th) {
        WpLogger.logDebug(TAG, "getIdentification failed : " + th.getMessage());
    }

    public static void logSnapshotError(Throwable th) {
        WpLogger.logDebug(TAG, "getAccountSnapshot failed : " + th.getMessage());
    }
}
