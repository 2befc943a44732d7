package unnamed;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;

/**
 * The process-wide Koin container that a KoinComponent uses unless it says otherwise. The first
 * call starts a global Koin application when none is running yet, so modules can be loaded into
 * it; later calls return the same container.
 */
public final class GlobalKoin {
    private GlobalKoin() {
    }

    public static synchronized Koin get() {
        Koin koin = GlobalContext.INSTANCE.getOrNull();
        if (koin == null) {
            koin = GlobalContext.INSTANCE.startKoin(KoinApplication.Companion.init()).getKoin();
        }
        return koin;
    }
}
