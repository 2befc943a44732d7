/*
 * Creates BarcodeScannerImpl instances from an executor key: each gets the ScannerTask that
 * ScannerTaskCache returns for that key, the executor ExecutorSelector picks for the key's
 * executor, and a zzlo value made from the library name; createDefaultScanner uses the key from
 * BarcodeScannerImpl.j().
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode.zzlo;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

public final class BarcodeScannerFactory {
    public final ScannerTaskCache scanners;
    public final ExecutorSelector modelManager;

    public BarcodeScannerFactory(ScannerTaskCache scanners, ExecutorSelector modelManager) {
        this.scanners = scanners;
        this.modelManager = modelManager;
    }

    public final BarcodeScannerImpl createDefaultScanner() {
        return createScanner(BarcodeScannerImpl.j());
    }

    public final BarcodeScannerImpl createScanner(ExecutorKey executorKey) {
        return new BarcodeScannerImpl(executorKey, (ScannerTask) this.scanners.get(executorKey), this.modelManager.selectExecutor(executorKey.getExecutor()), zzlo.zza(BarcodeMappings.getLibraryName()));
    }
}
