/*
 * Supplies the face-detection module name and converts FaceDetectorOptions into a zzid value
 * through the zzhy builder. getModuleName chooses a name by whether ModuleChecker reports the
 * module as bundled for the app context, and caches the result in an AtomicReference for later
 * calls. buildOptions maps each of four integer settings the same way: 1 and 2 choose two named
 * constants and any other value chooses the UNKNOWN constant, and it then passes e() and f()
 * through unchanged.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_face.zzhy;
import com.google.android.gms.internal.mlkit_vision_face.zzhz;
import com.google.android.gms.internal.mlkit_vision_face.zzia;
import com.google.android.gms.internal.mlkit_vision_face.zzib;
import com.google.android.gms.internal.mlkit_vision_face.zzic;
import com.google.android.gms.internal.mlkit_vision_face.zzid;

import java.util.concurrent.atomic.AtomicReference;
import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class FaceDetectionUtils {
    public static final AtomicReference<String> moduleNameCache = new AtomicReference<>();

    public static String getModuleName() {
        String moduleId;
        if (moduleNameCache.get() != null) {
            return moduleNameCache.get();
        }
        // When isBundled is false the play-services module name is chosen, otherwise the plain
        // one.
        if (true != ModuleChecker.isBundled(MlKitContext.getInstance().getApplicationContext())) {
            moduleId = "play-services-mlkit-face-detection";
        } else {
            moduleId = "face-detection";
        }
        moduleNameCache.set(moduleId);
        return moduleId;
    }

    public static zzid buildOptions(FaceDetectorOptions options) {
        zzhy builder = new zzhy();
        // Example: a() of 1 gives NO_LANDMARKS, 2 gives ALL_LANDMARKS, and 0 or 3 fall through to
        // UNKNOWN_LANDMARKS; the blocks below follow the same scheme.
        int landmark = options.a();
        if (landmark != 1) {
            if (landmark != 2) {
                builder.zza(zzib.UNKNOWN_LANDMARKS);
            } else {
                builder.zza(zzib.ALL_LANDMARKS);
            }
        } else {
            builder.zza(zzib.NO_LANDMARKS);
        }
        int classification = options.c();
        if (classification != 1) {
            if (classification != 2) {
                builder.zzb(zzhz.UNKNOWN_CLASSIFICATIONS);
            } else {
                builder.zzb(zzhz.ALL_CLASSIFICATIONS);
            }
        } else {
            builder.zzb(zzhz.NO_CLASSIFICATIONS);
        }
        int perf = options.d();
        if (perf != 1) {
            if (perf != 2) {
                builder.zzc(zzic.UNKNOWN_PERFORMANCE);
            } else {
                builder.zzc(zzic.ACCURATE);
            }
        } else {
            builder.zzc(zzic.FAST);
        }
        int contours = options.b();
        if (contours != 1) {
            if (contours != 2) {
                builder.zzd(zzia.UNKNOWN_CONTOURS);
            } else {
                builder.zzd(zzia.ALL_CONTOURS);
            }
        } else {
            builder.zzd(zzia.NO_CONTOURS);
        }
        builder.zze(options.e());
        builder.zzf(options.f());
        return builder.zzg();
    }
}
