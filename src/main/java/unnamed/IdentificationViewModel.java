package unnamed;

/**
 * The view model of the bank validation screens (identity check, reference account snapshot).
 * It is the SEPA flow of {@link SepaViewModel} with the step moves the screens make.
 */
public class IdentificationViewModel extends SepaViewModel {

    public IdentificationViewModel() {
        super();
    }

    /**
     * Stores the step as the current onboarding step and moves the flow to it.
     */
    public void updateStep(ApplicationStep step) {
        SolarisPreferences.getInstance().setCurrentStep(step);
        flowController.setCurrent(step);
    }

    /**
     * Moves the flow to the step without storing it; the caller has stored it already.
     */
    public void goToStep(ApplicationStep step) {
        flowController.setCurrent(step);
    }

    /**
     * A snapshot flow that renews an earlier snapshot keeps that snapshot's id as the pending one,
     * which also silences the web bridge's event logging.
     */
    public void setPreviousSnapshot(String snapshotId) {
        setPendingId(snapshotId);
    }
}
