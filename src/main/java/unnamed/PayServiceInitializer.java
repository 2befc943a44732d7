package unnamed;

/**
 * Connects the UI process to the payment framework service (binds SspayService through
 * PfService) once per process.
 */
public class PayServiceInitializer {
    private static boolean sInitialized;

    public static synchronized void initialize() {
        if (sInitialized) {
            return;
        }
        PfService.getInstance().bind(AppContextHolder.getContext());
        sInitialized = true;
    }
}
