/*
 * Converts integer barcode codes into the ML Kit enums from its internal barcode package, and
 * builds scanner options from a bit mask. Three static tables, filled once in the static
 * initializer, give format, value type and symbology by code. Lookups fall back to the UNKNOWN
 * constant for codes that are not in the tables. getLibraryName picks one of two library names
 * from whether the module is bundled and caches it in an AtomicReference for later calls.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.google.android.gms.internal.mlkit_vision_barcode.zzby;
import com.google.android.gms.internal.mlkit_vision_barcode.zzji;
import com.google.android.gms.internal.mlkit_vision_barcode.zzjj;
import com.google.android.gms.internal.mlkit_vision_barcode.zzkm;
import com.google.android.gms.internal.mlkit_vision_barcode.zzko;
import com.google.android.gms.internal.mlkit_vision_barcode.zzkp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class BarcodeMappings {
    /**
     * Format codes are single bits (1, 2, 4 … 4096), with -1 reserved for an unknown format.
     */
    public static final SparseArray<zzji> formatsByCode = new SparseArray();
    public static final SparseArray<zzjj> typesByCode = new SparseArray();
    @SuppressLint({"UseSparseArrays"})
    public static final Map<Integer, zzkm> symbologiesByCode = new HashMap();
    public static final AtomicReference<String> cachedLibraryName = new AtomicReference();

    /**
     * A code that is absent or combines several bits, such as 3, is not a key and yields
     * FORMAT_UNKNOWN.
     */
    public static zzji toFormat(int format) {
        zzji mapped = formatsByCode.get(format);
        return mapped == null ? zzji.FORMAT_UNKNOWN : mapped;
    }

    /**
     * Value-type codes are plain indices 0 to 12; anything else yields TYPE_UNKNOWN.
     */
    public static zzjj toType(int valueType) {
        zzjj mapped = typesByCode.get(valueType);
        return mapped == null ? zzjj.TYPE_UNKNOWN : mapped;
    }

    /**
     * Builds the option set from the key's bit mask: each set bit selects the symbology stored
     * under that bit.
     */
    public static zzkp toOptions(ExecutorKey options) {
        int i = options.getKey();
        zzby<zzkm> symbologies = new zzby();
        // Key 0 means no filter, so every symbology in the table is added at once.
        if (i == 0) {
            symbologies.zze(symbologiesByCode.values());
        } else {
            for (Map.Entry<Integer, zzkm> entry : symbologiesByCode.entrySet()) {
                // Example: key 257 is 1 | 256, so only CODE_128 and QR_CODE pass this test; bits
                // with no table entry are ignored.
                if ((entry.getKey().intValue() & i) != 0) {
                    symbologies.zzd(entry.getValue());
                }
            }
        }
        zzko builder = new zzko();
        builder.zza(symbologies.zzf());
        return builder.zzb();
    }

    /**
     * Returns the cached name when present; otherwise it decides once and stores the result.
     */
    public static String getLibraryName() {
        if (cachedLibraryName.get() != null) {
            return cachedLibraryName.get();
        }
        String str = "play-services-mlkit-barcode-scanning";
        // The default name applies unless BundleChecker reports the module bundled in the
        // registry's context.
        if (true == BundleChecker.isBundled(ComponentRegistry.getInstance().getContext())) {
            str = "barcode-scanning";
        }
        cachedLibraryName.set(str);
        return str;
    }

    static {
        // The symbology map below reuses these same bit codes, which toOptions depends on for its
        // mask test.
        formatsByCode.put(-1, zzji.FORMAT_UNKNOWN);
        formatsByCode.put(1, zzji.FORMAT_CODE_128);
        formatsByCode.put(2, zzji.FORMAT_CODE_39);
        formatsByCode.put(4, zzji.FORMAT_CODE_93);
        formatsByCode.put(8, zzji.FORMAT_CODABAR);
        formatsByCode.put(16, zzji.FORMAT_DATA_MATRIX);
        formatsByCode.put(32, zzji.FORMAT_EAN_13);
        formatsByCode.put(64, zzji.FORMAT_EAN_8);
        formatsByCode.put(128, zzji.FORMAT_ITF);
        formatsByCode.put(256, zzji.FORMAT_QR_CODE);
        formatsByCode.put(512, zzji.FORMAT_UPC_A);
        formatsByCode.put(1024, zzji.FORMAT_UPC_E);
        formatsByCode.put(2048, zzji.FORMAT_PDF417);
        formatsByCode.put(4096, zzji.FORMAT_AZTEC);
        // Type codes are consecutive from 0, unlike the bit-valued format codes.
        typesByCode.put(0, zzjj.TYPE_UNKNOWN);
        typesByCode.put(1, zzjj.TYPE_CONTACT_INFO);
        typesByCode.put(2, zzjj.TYPE_EMAIL);
        typesByCode.put(3, zzjj.TYPE_ISBN);
        typesByCode.put(4, zzjj.TYPE_PHONE);
        typesByCode.put(5, zzjj.TYPE_PRODUCT);
        typesByCode.put(6, zzjj.TYPE_SMS);
        typesByCode.put(7, zzjj.TYPE_TEXT);
        typesByCode.put(8, zzjj.TYPE_URL);
        typesByCode.put(9, zzjj.TYPE_WIFI);
        typesByCode.put(10, zzjj.TYPE_GEO);
        typesByCode.put(11, zzjj.TYPE_CALENDAR_EVENT);
        typesByCode.put(12, zzjj.TYPE_DRIVER_LICENSE);
        // The keys must stay single bits matching the format table, or toOptions will select the
        // wrong symbologies.
        symbologiesByCode.put(Integer.valueOf(1), zzkm.CODE_128);
        symbologiesByCode.put(Integer.valueOf(2), zzkm.CODE_39);
        symbologiesByCode.put(Integer.valueOf(4), zzkm.CODE_93);
        symbologiesByCode.put(Integer.valueOf(8), zzkm.CODABAR);
        symbologiesByCode.put(Integer.valueOf(16), zzkm.DATA_MATRIX);
        symbologiesByCode.put(Integer.valueOf(32), zzkm.EAN_13);
        symbologiesByCode.put(Integer.valueOf(64), zzkm.EAN_8);
        symbologiesByCode.put(Integer.valueOf(128), zzkm.ITF);
        symbologiesByCode.put(Integer.valueOf(256), zzkm.QR_CODE);
        symbologiesByCode.put(Integer.valueOf(512), zzkm.UPC_A);
        symbologiesByCode.put(Integer.valueOf(1024), zzkm.UPC_E);
        symbologiesByCode.put(Integer.valueOf(2048), zzkm.PDF417);
        symbologiesByCode.put(Integer.valueOf(4096), zzkm.AZTEC);
    }
}
