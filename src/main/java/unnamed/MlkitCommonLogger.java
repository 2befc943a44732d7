/*
 * Holds an MlKitContext together with a zzjb instance that is taken from zzjo.zza("common") when
 * the object is created.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_common.zzjb;
import com.google.android.gms.internal.mlkit_common.zzjo;
import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class MlkitCommonLogger {
    public final MlKitContext delegate;
    public final zzjb logger = zzjo.zza("common");

    public MlkitCommonLogger(MlKitContext delegate) {
        this.delegate = delegate;
    }
}
