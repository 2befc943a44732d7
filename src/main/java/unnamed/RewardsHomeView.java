package unnamed;

/**
 * The rewards home page as its presenter sees it: besides loading and errors, the notice shown
 * while the watch is disconnected and the dialogs for a failed enrolment and for the end of the
 * service.
 */
public interface RewardsHomeView extends LoadingErrorView {
    void setBluetoothVisibility(int visibility);

    void showEOSDialog();

    void showEnrollFailDialog();
}
