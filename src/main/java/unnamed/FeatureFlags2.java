package unnamed;

/**
 * Switches of the stored-data encryption. The values of the wallet database and preferences move
 * from the old software cipher to the keystore (AKS) and JCA ciphers once those are usable.
 */
public final class FeatureFlags2 {
    private FeatureFlags2() {
    }

    /**
     * True while the keystore and JCA ciphers set up at start work: values are then written and
     * read with them, and old values are migrated to them. After a keystore failure
     * (IntegrityStatusCode.DEVICE_INTEGRITY_FAILED_ERROR_AKS) the old cipher stays in use.
     */
    public static boolean supportAKSMigration() {
        return IntegrityStatusProvider.getStatus() != IntegrityStatusCode.DEVICE_INTEGRITY_FAILED_ERROR_AKS;
    }
}
