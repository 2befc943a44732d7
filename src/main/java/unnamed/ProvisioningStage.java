package unnamed;

/**
 * Stages of the app set-up as PropertyStore2.getStage stores them: from COMPLETED on, the account
 * is provisioned (see StatusCodes: 2 active, 3 a card registered).
 */
public class ProvisioningStage {
    public static final int COMPLETED = 2;

    private ProvisioningStage() {
    }
}
