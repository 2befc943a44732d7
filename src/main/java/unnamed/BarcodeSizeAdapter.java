/*
 * Adapts a wrapped zzq object to the BarcodeSize interface, reporting its zza field as the width
 * and its zzd field as the height.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode.zzq;

public final class BarcodeSizeAdapter implements BarcodeSize {
    public final zzq barcode;

    public BarcodeSizeAdapter(zzq barcode) {
        this.barcode = barcode;
    }

    @Override
    public final int getWidth() {
        return this.barcode.zza;
    }

    @Override
    public final int getHeight() {
        return this.barcode.zzd;
    }
}
