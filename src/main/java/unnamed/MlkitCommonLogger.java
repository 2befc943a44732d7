package unnamed;

import com.google.android.gms.internal.mlkit_common.zzjb;
import com.google.android.gms.internal.mlkit_common.zzjo;

/**
 * Keeps the delegate and a logger obtained once per instance for "common".
 */
public final class MlkitCommonLogger {
    public final Dependency2 delegate;
    public final zzjb logger = zzjo.zza("common");

    public MlkitCommonLogger(Dependency2 delegate) {
        this.delegate = delegate;
    }
}
